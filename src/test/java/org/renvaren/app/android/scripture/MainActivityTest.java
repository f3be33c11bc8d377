/*
 * Checks the books popup in its default mode, where no book-select feature is set. Each row holds
 * one view showing a book's long name. Tapping a name closes the popup and moves to chapter 1 of
 * that book.
 */
package org.renvaren.app.android.scripture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.renvaren.app.android.common.components.SelectButton;

public class MainActivityTest extends PopupTestBase
{
    @Test
    public void booksListShowsLongNamesInOneColumnAndTapMakesBookCurrent() {
        // A freshly started app shows the first book's first chapter.
        assertEquals("Genesis 1", reference());
        View popupView = tap(R.id.books);

        ViewGroup rows = popupView.findViewById(R.id.rows);
        List<String> books = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            assertEquals(1, row.getChildCount());
            // Rows whose single view is not a SelectButton are skipped, so only book buttons are
            // collected, in display order.
            if (row.getChildAt(0) instanceof SelectButton)
                books.add(((TextView) row.getChildAt(0)).getText().toString());
        }
        assertEquals(Arrays.asList("The Book of Genesis", "The Book of Exodus", "The Gospel of Matthew",
            "The Gospel of Mark"), books);

        tap(find(popupView, "The Gospel of Matthew"));
        assertFalse(popup().isShowing());
        assertEquals("Matthew 1", reference());
    }
}
