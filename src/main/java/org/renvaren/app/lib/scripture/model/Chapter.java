/*
 * Holds one chapter's number, an optional title, and its first and last verse kept as written
 * text. Once built, nothing in the class changes it. Keeping verses as text lets a bridge such as
 * "30-31" stand unchanged.
 */
package org.renvaren.app.lib.scripture.model;

import org.renvaren.app.lib.common.util.StringUtils;

public class Chapter
{
    private final int number;
    private final String title;
    private final String firstVerse;
    private final String lastVerse;

    /**
     * @param lastVerse the last verse as written, e.g. "31" or the bridge "30-31"
     */
    public Chapter(int number, String title, String firstVerse, String lastVerse) {
        this.number = number;
        this.title = title;
        this.firstVerse = firstVerse;
        this.lastVerse = lastVerse;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Always gives ASCII digits, e.g. 12 gives "12"; NumberSystem.format can rewrite them into
     * another digit set.
     */
    public String getNumberString() {
        return Integer.toString(number);
    }

    public boolean hasTitle() {
        return StringUtils.isNotEmpty(title);
    }

    public String getTitle() {
        return title;
    }

    public String getFirstVerse() {
        return firstVerse;
    }

    public String getLastVerse() {
        return lastVerse;
    }

    /**
     * Only lastVerse is checked: a chapter with a firstVerse but an empty or null lastVerse counts
     * as having no verses.
     */
    public boolean hasVerses() {
        return StringUtils.isNotEmpty(lastVerse);
    }
}
