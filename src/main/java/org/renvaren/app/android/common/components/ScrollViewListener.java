/*
 * Callback for ObservableScrollView with the new and previous scroll offsets.
 */
package org.renvaren.app.android.common.components;

public interface ScrollViewListener
{
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
