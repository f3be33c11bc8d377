/*
 * Shared set-up and helpers for the Robolectric popup tests. Before each test it starts a new
 * MainActivity and takes the application's library and its config, so feature changes last for
 * that test only. The helpers tap views, run queued main-looper work, read the latest popup and
 * the reference text, and find views by exact text.
 */
package org.renvaren.app.android.scripture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.renvaren.app.lib.scripture.config.ScriptureConfig;
import org.renvaren.app.lib.scripture.model.ScriptureLibrary;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public abstract class PopupTestBase
{
    protected MainActivity activity;
    protected ScriptureLibrary library;
    protected ScriptureConfig config;

    @Before
    public void startApp() {
        // setup() takes the activity through its start-up lifecycle, so its views exist before any
        // helper uses them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        library = ((ScriptureApplication) activity.getApplication()).getLibrary();
        config = library.getConfig();
    }

    /** Taps a view and returns the content of the latest popup. */
    protected View tap(View view) {
        view.performClick();
        // Running queued main-looper work lets posted work from the click, such as showing a
        // popup, finish before the popup is read.
        ShadowLooper.idleMainLooper();
        // Returns the latest popup even when the tap closed it, so tests can still look inside its
        // view.
        return popup().getContentView();
    }

    protected View tap(int id) {
        return tap(activity.findViewById(id));
    }

    protected PopupWindow popup() {
        return Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    protected String reference() {
        return ((TextView) activity.findViewById(R.id.reference)).getText().toString();
    }

    /**
     * Searches depth first in child order and returns the first view whose whole text equals the
     * given text, or null if there is none. Partial matches do not count.
     */
    protected TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
