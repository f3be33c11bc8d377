/*
 * Drives ScriptureSelectPopup directly to check footnote display through the fragment manager.
 * Each show or dismiss is followed by idling the main looper, which runs the pending fragment
 * transactions before the test looks for the fragment tagged "popup". A second footnote must
 * replace the first instead of stacking on it.
 */
package org.renvaren.app.android.scripture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import org.junit.Test;
import org.renvaren.app.android.scripture.popup.ScriptureSelectPopup;
import org.renvaren.app.lib.scripture.model.FootnoteInfo;
import org.robolectric.shadows.ShadowLooper;

public class FootnoteTest extends PopupTestBase
{
    @Test
    public void secondFootnoteReplacesFirstAndDismissRemovesThem() {
        // The reference view is passed as the popup's anchor, and the activity's library is the
        // data source.
        ScriptureSelectPopup popup = new ScriptureSelectPopup(activity, library, activity.findViewById(R.id.reference));
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The fragment manager is set before anything is shown, because the footnote is looked up
        // as a fragment in this manager.
        popup.setFragmentManager(fragments);
        // The book list is opened first, so the footnotes are shown while another popup is already
        // open.
        popup.showBooks();

        popup.showFootnote("First note", new FootnoteInfo());
        ShadowLooper.idleMainLooper();
        Fragment first = fragments.findFragmentByTag("popup");
        popup.showFootnote("Second note", new FootnoteInfo());
        ShadowLooper.idleMainLooper();

        // The first fragment is no longer added, so it was replaced rather than kept under the
        // second.
        assertFalse(first.isAdded());
        TextView text = find(fragments.findFragmentByTag("popup").getView(), "Second note");
        // The note text is expected to get this background colour.
        assertEquals(Color.parseColor("#fff8dc"), ((ColorDrawable) text.getBackground()).getColor());

        popup.dismiss();
        ShadowLooper.idleMainLooper();
        assertNull(fragments.findFragmentByTag("popup"));
    }
}
