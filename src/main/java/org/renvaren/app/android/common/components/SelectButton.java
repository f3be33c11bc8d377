package org.renvaren.app.android.common.components;

import android.content.Context;
import android.widget.TextView;

public class SelectButton extends TextView
{
    private int backColor;
    private boolean backColorSet;

    public SelectButton(Context context) {
        super(context);
    }

    // The first colour set, when the popup builds the button, is its own; the highlight leaves it.
    @Override
    public void setBackgroundColor(int color) {
        if (!backColorSet) {
            backColor = color;
            backColorSet = true;
        }
        super.setBackgroundColor(color);
    }

    /**
     * The colour from the first setBackgroundColor call; 0 until one is made.
     */
    public int getBackColor() {
        return backColor;
    }
}
