/*
 * Central app settings: named styles, three property lists for features, layout and interface
 * strings, and colour definitions keyed by theme. Readers fetch a style by name and resolve its
 * properties through getPropertyValue, which swaps a colour name for its colour in the theme named
 * by the color-theme feature.
 */
package org.renvaren.app.lib.scripture.config;

import java.util.HashMap;
import java.util.Map;

import org.renvaren.app.lib.common.style.css.Style;
import org.renvaren.app.lib.scripture.model.Book;
import org.renvaren.app.lib.scripture.model.BookCollection;

public class ScriptureConfig
{
    private final Map<String, Style> styles = new HashMap<>();
    private final PropertyList features = new PropertyList();
    private final PropertyList layoutProperties = new PropertyList();
    private final PropertyList interfaceStrings = new PropertyList();
    private final ColorDefinitions colorDefinitions = new ColorDefinitions();

    public void addStyle(String name, String declarations) {
        // A second style under the same name replaces the first.
        styles.put(name, new Style(declarations));
    }

    public Style getStyle(String name, BookCollection collection) {
        return getStyle(name, collection, null);
    }

    public Style getStyle(String name, BookCollection collection, Book book) {
        Style style = styles.get(name);
        // The collection and book are not consulted; an unknown name gives an empty Style, so
        // callers never receive null.
        return style != null ? style : new Style("");
    }

    /**
     * Returns the style's value; a value that names a colour definition gives that colour in
     * the current colour theme.
     */
    public String getPropertyValue(Style style, String name) {
        String value = style.getProperty(name);
        // A missing property passes null and comes back null; PopupBackground in theme Normal
        // gives #ffffff, while #3f51b5 matches no name and is returned as is.
        String color = colorDefinitions.getColor(value, getColorTheme());
        return color != null ? color : value;
    }

    public String getStylePropertyValue(String selector, String name) {
        // Looks up the style with no collection.
        return getPropertyValue(getStyle(selector, null), name);
    }

    public PropertyList getFeatures() {
        return features;
    }

    public boolean hasFeature(String name) {
        return features.getBoolean(name);
    }

    public PropertyList getLayoutProperties() {
        return layoutProperties;
    }

    public PropertyList getInterfaceStrings() {
        return interfaceStrings;
    }

    public String getColorTheme() {
        // When unset, the theme is null, so no colour definition matches and names come back
        // unchanged.
        return features.getString("color-theme");
    }

    public ColorDefinitions getColorDefinitions() {
        return colorDefinitions;
    }

    public boolean isVerseNumbersEnabled() {
        return features.getBoolean("show-verse-numbers");
    }
}
