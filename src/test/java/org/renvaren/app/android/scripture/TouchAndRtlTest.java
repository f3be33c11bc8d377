/*
 * Tests touch feedback on grid buttons and right-to-left layout with a collection's own digit
 * system. The touch helper sends a single event at a view's centre. Colours are read from the
 * view's ColorDrawable background.
 */
package org.renvaren.app.android.scripture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.renvaren.app.android.common.components.SelectButton;
import org.renvaren.app.lib.scripture.model.NumberSystem;

public class TouchAndRtlTest extends PopupTestBase
{
    private void touch(View view, int action) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        // The position is the centre of the view, from its on-screen location plus half its width
        // and height; both times are 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the MotionEvent pool once it has been dispatched.
        event.recycle();
    }

    private int background(View view) {
        // Throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void pressHighlightsGridButtonAndReleaseRestoresIt() {
        config.getFeatures().setProperty("book-select", "grid");
        SelectButton button = (SelectButton) find(tap(R.id.books), "Exo");
        int own = background(button);

        touch(button, MotionEvent.ACTION_DOWN);
        assertNotEquals(own, background(button));
        // While pressed, the button shows a different background but its own back colour stays as
        // it was.
        assertEquals(own, button.getBackColor());
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(own, background(button));
    }

    @Test
    public void rightToLeftCollectionLaysOutFromRightInItsOwnDigits() {
        // The collection is changed in place before the popups are built, so both popups use the
        // new settings.
        library.getCurrentBookCollection().setRightToLeft(true);
        library.getCurrentBookCollection().setNumberSystem(new NumberSystem("٠١٢٣٤٥٦٧٨٩"));
        config.getFeatures().setProperty("book-select", "grid");
        View popupView = tap(R.id.books);
        // Right to left, the first book, Gen, lies to the right of the second, Exo.
        assertTrue(find(popupView, "Gen").getLeft() > find(popupView, "Exo").getLeft());

        // The chapter labels use the collection's digits; this one is the character at index 3,
        // standing for chapter 3.
        assertNotNull(find(tap(R.id.chapters), "٣"));
    }
}
