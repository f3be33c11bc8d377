/*
 * Stores colour values per colour name and theme and looks them up by both.
 */
package org.renvaren.app.lib.scripture.config;

import java.util.HashMap;
import java.util.Map;

public class ColorDefinitions
{
    // colour name -> colour theme -> colour
    private final Map<String, Map<String, String>> colors = new HashMap<>();

    public void addColor(String name, String theme, String color) {
        // Adding the same name and theme again replaces the earlier colour.
        colors.computeIfAbsent(name, key -> new HashMap<>()).put(theme, color);
    }

    public String getColor(String name, String theme) {
        Map<String, String> themes = colors.get(name);
        // Null when either the name or the theme is unknown.
        return themes == null ? null : themes.get(theme);
    }
}
