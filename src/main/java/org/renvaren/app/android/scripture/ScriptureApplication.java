/*
 * Application that builds one ScriptureLibrary when the process starts and hands it out to
 * activities. The library is made from a config and a small book collection written in code. The
 * config sets the features, layout direction, interface strings, theme colours and CSS-like styles
 * that popups and builders read through ScriptureConfig. createBook turns compact verse strings
 * into numbered chapters.
 */
package org.renvaren.app.android.scripture;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.renvaren.app.android.common.components.ScripturePanel;
import org.renvaren.app.lib.scripture.config.ColorDefinitions;
import org.renvaren.app.lib.scripture.config.PropertyList;
import org.renvaren.app.lib.scripture.config.ScriptureConfig;
import org.renvaren.app.lib.scripture.model.Book;
import org.renvaren.app.lib.scripture.model.BookCollection;
import org.renvaren.app.lib.scripture.model.Chapter;
import org.renvaren.app.lib.scripture.model.ScriptureLibrary;

public class ScriptureApplication extends Application
{
    private ScriptureLibrary library;

    @Override
    public void onCreate() {
        super.onCreate();
        // List order fixes each book's index, which the B-n select links and onBookSelected rely
        // on. Genesis with 0-31,1-25,1-24,,1-30-31 becomes chapters 1 to 5 with chapter 4 empty,
        // and the Glossary's empty string still yields one empty chapter.
        library = new ScriptureLibrary(createConfig(), new BookCollection(Arrays.asList(
            createBook("Genesis", "The Book of Genesis", "Gen", "OT", "BookOT", true, false, "0-31,1-25,1-24,,1-30-31"),
            createBook("Exodus", "The Book of Exodus", "Exo", "OT", "BookOT", false, false, "1-22,1-25,1-22"),
            createBook("Matthew", "The Gospel of Matthew", "Mat", "NT", "BookNT", false, false, "1-25,1-23,1-17"),
            createBook("Mark", "The Gospel of Mark", "Mrk", "NT", "", false, false, "1-45,1-28"),
            createBook("Glossary", "Glossary", "Glo", "XX", "", false, true, ""))));
    }

    public ScriptureLibrary getLibrary() {
        return library;
    }

    public boolean isCustomBookSelect() {
        // True only for the exact value custom; the config here sets list, so it is false.
        return "custom".equals(library.getConfig().getFeatures().getString("book-select"));
    }

    public ScripturePanel createScripturePanel(ScriptureLibrary library, Activity activity) {
        return new ScripturePanel(activity);
    }

    private static ScriptureConfig createConfig() {
        ScriptureConfig config = new ScriptureConfig();
        PropertyList features = config.getFeatures();
        // Boolean features are read with Boolean.parseBoolean, so only true in any case enables
        // one; book-show-glossary false keeps the Glossary out of the book select.
        features.setProperty("book-select", "list");
        features.setProperty("book-group-titles", "true");
        features.setProperty("book-show-glossary", "false");
        features.setProperty("show-verse-numbers", "true");
        features.setProperty("show-verse-selector", "true");
        features.setProperty("hide-empty-chapters", "false");
        // Chooses which theme column of the colour definitions getPropertyValue uses; Night would
        // pick the darker values.
        features.setProperty("color-theme", "Normal");
        // 0 means left to right; BasePopup treats only 1 as right to left.
        config.getLayoutProperties().setProperty("layout-direction", "0");

        PropertyList strings = config.getInterfaceStrings();
        // Book group titles use the key Book_Group_ plus the book's group, as built by
        // Book.getGroupTitle.
        strings.setProperty("Chapter_Introduction_Title", "Introduction");
        strings.setProperty("Chapter_Introduction_Symbol", "i");
        strings.setProperty("Book_Group_OT", "Old Testament");
        strings.setProperty("Book_Group_NT", "New Testament");
        strings.setProperty("Book_Group_XX", "Other");

        ColorDefinitions colors = config.getColorDefinitions();
        // Each colour name has one value per theme, looked up by name and the color-theme feature.
        colors.addColor("BookOT", "Normal", "#f2dfb8");
        colors.addColor("BookOT", "Night", "#5c4a2a");
        colors.addColor("BookNT", "Normal", "#c9def2");
        colors.addColor("BookNT", "Night", "#2a405c");
        colors.addColor("PopupBackground", "Normal", "#ffffff");
        colors.addColor("PopupBackground", "Night", "#202020");

        // Names a colour definition rather than a colour, so the selector background is #ffffff in
        // Normal and #202020 in Night.
        config.addStyle("ui.selector", "background-color: PopupBackground");
        // Numbers are read with getIntProperty; BookSelectBuilder uses the book-grid width and
        // height as CSS pixels, 56 by 48 here.
        config.addStyle("ui.button.book-list", "height: 40; background-color: #ffffff; color: #202020; font-size: 18");
        config.addStyle("ui.button.book-grid", "width: 56; height: 48; background-color: #e0e0e0; color: #202020; font-size: 16; font-weight: bold");
        config.addStyle("ui.text.book-group-title", "height: 30; color: #505050; font-size: 14; font-style: italic");
        config.addStyle("ui.button.chapter-number", "width: 50; height: 50; background-color: #e3eaf2; color: #202020; font-size: 18");
        config.addStyle("ui.button.chapter-intro", "height: 35; background-color: #b8cce0; color: #202020; font-size: 16");
        config.addStyle("ui.button.verse-number", "width: 50; height: 50; background-color: #e8f2e0; color: #202020; font-size: 18");
        config.addStyle("ui.selector.tabs", "background-color: #3f51b5; color: #ffffff");
        config.addStyle("body.footnote", "background-color: #fff8dc");
        return config;
    }

    /**
     * @param verses each chapter's verses, comma separated, as first-last (the last may be a
     *               bridge, e.g. "1-30-31"); an empty entry is a chapter without verses
     */
    private static Book createBook(String name, String longName, String abbreviation, String group, String colorName,
                                   boolean introduction, boolean glossary, String verses) {
        List<Chapter> chapters = new ArrayList<>();
        // The -1 limit keeps empty entries, including trailing ones, so each comma still counts a
        // chapter.
        for (String range : verses.split(",", -1)) {
            // The limit of 2 splits only at the first hyphen: 1-30-31 gives first 1 and last
            // 30-31.
            String[] parts = range.split("-", 2);
            // Chapters are numbered by position from 1 with empty entries included, so later
            // chapters keep their numbers.
            chapters.add(parts.length == 2
                ? new Chapter(chapters.size() + 1, null, parts[0], parts[1])
                : new Chapter(chapters.size() + 1, null, null, null));
        }
        return new Book(name, longName, abbreviation, group, colorName, introduction, glossary, chapters);
    }
}
