/*
 * Tests the chapter popup. When the verse selector is on, it has a chapter tab and a verse tab.
 * Picking a chapter there moves the pager to the verse tab and changes the popup's height. Verse 0
 * stands for the chapter introduction, and hiding empty chapters removes them from the list.
 */
package org.renvaren.app.android.scripture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChapterSelectTest extends PopupTestBase
{
    /**
     * Flattens a two-level layout into one list of labels: first each row in order, then each
     * button in that row. So the labels from two rows of three come out as six, in reading order.
     */
    private List<String> labels(View popupView, int rowsId) {
        List<String> labels = new ArrayList<>();
        ViewGroup rows = popupView.findViewById(rowsId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++)
                labels.add(((TextView) row.getChildAt(j)).getText().toString());
        }
        return labels;
    }

    @Test
    public void chapterTapWithoutVerseSelectorMakesChapterCurrent() {
        config.getFeatures().setProperty("show-verse-selector", "false");
        View popupView = tap(R.id.chapters);
        // With the selector off there are no tabs, so a chapter tap chooses the chapter directly.
        assertNull(popupView.findViewById(R.id.tabs));
        tap(find(popupView, "3"));
        assertFalse(popup().isShowing());
        assertEquals("Genesis 3", reference());
    }

    @Test
    public void verseTabShowsTappedChaptersVersesAndVerseTapMakesReference() {
        // Makes Genesis 3 current, so the verse tab first shows that chapter's labels before any
        // chapter is tapped.
        activity.onChapterSelected(3);
        View popupView = tap(R.id.chapters);
        assertEquals(24, labels(popupView, R.id.rows2).size());
        int chapterHeight = popup().getHeight();

        tap(find(popupView, "2"));
        ViewPager pager = popupView.findViewById(R.id.pager);
        // Page 1 of the pager is the verse tab.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(25, labels(popupView, R.id.rows2).size());
        assertNotEquals(chapterHeight, popup().getHeight());

        // The verse button is found by id 1005 and carries the label "5".
        View verse = popupView.findViewById(R.id.rows2).findViewById(1005);
        assertEquals("5", ((TextView) verse).getText().toString());
        tap(verse);
        assertFalse(popup().isShowing());
        assertEquals("Genesis 2:5", reference());
    }

    @Test
    public void introductionVerseZeroEmptyChaptersBridgesAndTabs() {
        activity.onVerseSelected(1, 3);
        assertEquals("Genesis 1:3", reference());
        // Verse 0, the chapter introduction, reports the chapter.
        tap(find(tap(R.id.chapters).findViewById(R.id.rows2), "i"));
        assertEquals("Genesis 1", reference());

        View popupView = tap(R.id.chapters);
        List<String> chapters = labels(popupView, R.id.rows1);
        assertEquals("Introduction", chapters.get(0));
        // Chapter 4 is listed here; it vanishes once empty chapters are hidden, as the last
        // assertion shows.
        assertTrue(chapters.contains("4"));

        // A bridge "30-31" ends the verse grid at 31.
        tap(find(popupView, "5"));
        List<String> verses = labels(popupView, R.id.rows2);
        assertEquals("31", verses.get(verses.size() - 1));

        // Going back to the chapter tab restores its height.
        int verseHeight = popup().getHeight();
        // The tab strip is the first child of the tabs view, and child 0 of the strip is the
        // chapter tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) popupView.findViewById(R.id.tabs)).getChildAt(0);
        tap(strip.getChildAt(0));
        assertNotEquals(verseHeight, popup().getHeight());

        tap(find(popupView, "Introduction"));
        assertEquals("Genesis Introduction", reference());

        config.getFeatures().setProperty("hide-empty-chapters", "true");
        chapters = labels(tap(R.id.chapters), R.id.rows1);
        // Only chapter 4 is dropped, so it is the empty one.
        assertEquals("[Introduction, 1, 2, 3, 5]", chapters.toString());
    }
}
