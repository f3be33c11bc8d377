/*
 * Holds one book's names, group, colour name, introduction and glossary flags, and its chapters in
 * order. Chapter queries either filter the list, as getNonEmptyChapters and hasVerses do, or
 * search it by chapter number.
 */
package org.renvaren.app.lib.scripture.model;

import java.util.ArrayList;
import java.util.List;

public class Book
{
    private final String name;
    private final String longName;
    private final String abbreviation;
    private final String group;
    private final String colorName;
    private final boolean introduction;
    private final boolean glossary;
    private final List<Chapter> chapters;

    public Book(String name, String longName, String abbreviation, String group, String colorName,
                boolean introduction, boolean glossary, List<Chapter> chapters) {
        this.name = name;
        this.longName = longName;
        this.abbreviation = abbreviation;
        this.group = group;
        this.colorName = colorName;
        this.introduction = introduction;
        this.glossary = glossary;
        this.chapters = chapters;
    }

    public String getName() {
        return name;
    }

    public String getLongName() {
        return longName;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Returns the key of the group's title among the interface strings
     */
    public String getGroupTitle(String group) {
        // Uses the argument, not the book's own group; OT gives Book_Group_OT.
        return "Book_Group_" + group;
    }

    public String getColorName() {
        return colorName;
    }

    public boolean isGlossary() {
        return glossary;
    }

    public boolean hasIntroduction() {
        return introduction;
    }

    public boolean hasVerses() {
        // True when at least one chapter has verses, so a book whose chapters are all empty counts
        // as having none.
        return !getNonEmptyChapters().isEmpty();
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public List<Chapter> getNonEmptyChapters() {
        // Builds a new list on every call, in chapter order.
        List<Chapter> result = new ArrayList<>();
        for (Chapter chapter : chapters) {
            if (chapter.hasVerses())
                result.add(chapter);
        }
        return result;
    }

    public Chapter getChapter(int number) {
        // Matches by chapter number, not list position, and returns null when no chapter has that
        // number.
        for (Chapter chapter : chapters) {
            if (chapter.getNumber() == number)
                return chapter;
        }
        return null;
    }

    public Chapter getFirstChapter() {
        // Null for an empty chapter list.
        return chapters.isEmpty() ? null : chapters.get(0);
    }
}
