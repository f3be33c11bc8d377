/*
 * Tests the book selection popup in grid and custom HTML modes. Each test sets features before
 * tapping the books button, because the popup is built on each tap. The tests check that a choice
 * closes the popup and that the reference shows the new book at chapter 1.
 */
package org.renvaren.app.android.scripture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.renvaren.app.android.common.components.ScripturePanel;
import org.renvaren.app.android.common.components.SelectButton;

public class BookSelectTest extends PopupTestBase
{
    @Test
    public void gridShowsGroupTitlesLeavesOutGlossaryAndTapMakesBookCurrent() {
        // Grid buttons show abbreviations such as "Mrk", and group titles such as "New Testament"
        // appear in the grid.
        config.getFeatures().setProperty("book-select", "grid");
        View popupView = tap(R.id.books);
        assertNotNull(find(popupView, "New Testament"));
        assertNull(find(popupView, "Glo"));

        tap(find(popupView, "Mrk"));
        assertFalse(popup().isShowing());
        assertEquals("Mark 1", reference());

        // Setting this feature makes the glossary button appear the next time the popup is built.
        config.getFeatures().setProperty("book-show-glossary", "true");
        assertNotNull(find(tap(R.id.books), "Glo"));
    }

    @Test
    public void bookColourNameGivesThemeColourElseStyleColour() {
        config.getFeatures().setProperty("book-select", "grid");
        config.getFeatures().setProperty("color-theme", "Night");
        View popupView = tap(R.id.books);
        assertEquals(Color.parseColor("#5c4a2a"), ((SelectButton) find(popupView, "Gen")).getBackColor());
        assertEquals(Color.parseColor("#2a405c"), ((SelectButton) find(popupView, "Mat")).getBackColor());
        assertEquals(Color.parseColor("#e0e0e0"), ((SelectButton) find(popupView, "Mrk")).getBackColor());
    }

    @Test
    public void htmlSelectLinksEachShownBookAndLinkMakesBookCurrent() {
        config.getFeatures().setProperty("book-select", "custom");
        View popupView = tap(R.id.books);
        // The custom mode puts its HTML into the first child of insideView; the shadow returns the
        // last data that was loaded.
        ScripturePanel panel = (ScripturePanel) ((ViewGroup) popupView.findViewById(R.id.insideView)).getChildAt(0);
        String html = shadowOf(panel).getLastLoadDataWithBaseURL().data;
        // There are four shown books, linked B-0 to B-3 in list order, so no B-4 link exists.
        for (int i = 0; i < 4; i++)
            assertTrue(html.contains("href=\"B-" + i + "\""));
        assertFalse(html.contains("B-4"));

        // B-2 is the third book in order (Genesis, Exodus, Matthew, Mark), so following it shows
        // Matthew 1.
        shadowOf(panel).getWebViewClient().shouldOverrideUrlLoading(panel, "B-2");
        assertFalse(popup().isShowing());
        assertEquals("Matthew 1", reference());
    }
}
