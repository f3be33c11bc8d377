/*
 * Static helpers for screen size in pixels, lenient colour parsing and shrinking text to fit a
 * width.
 */
package org.renvaren.app.android.common.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import org.renvaren.app.lib.common.util.StringUtils;

public class DisplayUtils
{
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int parseColor(String color, int defaultColor) {
        // Null, empty and unparseable strings all yield defaultColor instead of an exception.
        if (StringUtils.isEmpty(color))
            return defaultColor;
        try {
            return Color.parseColor(color);
        }
        catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * Shrinks the text size until the text fits the width
     */
    public static void fitText(TextView textView, int width) {
        String text = textView.getText().toString();
        float size = textView.getTextSize();
        // Sizes are in pixels and drop one pixel per step, stopping at 1 even if the text is still
        // too wide; text 120 px wide at size 20 with width 100 keeps shrinking until measureText
        // reports at most 100.
        while (size > 1 && textView.getPaint().measureText(text) > width) {
            size--;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
