/*
 * A ScrollView that forwards every scroll position change to one ScrollViewListener, passing
 * itself with the new and old offsets.
 */
package org.renvaren.app.android.common.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView
{
    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Runs after the base class has updated its state; a listener must be set before the first
        // scroll, since it is called without a check.
        scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }
}
