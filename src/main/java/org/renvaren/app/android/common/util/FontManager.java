/*
 * Turns a config style into an Android typeface and a style bit mask, looking styles up by
 * selector in the library's current book collection.
 */
package org.renvaren.app.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import org.renvaren.app.lib.common.style.css.Style;
import org.renvaren.app.lib.scripture.model.ScriptureLibrary;

/**
 * Typefaces from a style's font-family, font-weight and font-style, taken from the system fonts
 */
public class FontManager
{
    public Typeface getTypeface(ScriptureLibrary library, String selector, Activity activity) {
        return getStyleTypeface(activity, library, getStyle(library, selector));
    }

    public void applyTypeface(ScriptureLibrary library, TextView textView, String selector, Typeface typeface) {
        textView.setTypeface(typeface, getTypefaceStyle(library, getStyle(library, selector)));
    }

    public Typeface getStyleTypeface(Context context, ScriptureLibrary library, Style style) {
        // Only font-family picks the typeface; a style without one passes null, which
        // Typeface.create maps to the default family.
        return Typeface.create(style.getProperty("font-family"), Typeface.NORMAL);
    }

    public int getTypefaceStyle(ScriptureLibrary library, Style style) {
        int typefaceStyle = Typeface.NORMAL;
        // Only the exact values bold and italic count, so 700 or oblique stay NORMAL; with both
        // set the bits combine to BOLD_ITALIC.
        if ("bold".equals(style.getProperty("font-weight")))
            typefaceStyle |= Typeface.BOLD;
        if ("italic".equals(style.getProperty("font-style")))
            typefaceStyle |= Typeface.ITALIC;
        return typefaceStyle;
    }

    private Style getStyle(ScriptureLibrary library, String selector) {
        // A selector without a style gives an empty Style, so every property reads as null.
        return library.getConfig().getStyle(selector, library.getCurrentBookCollection());
    }
}
