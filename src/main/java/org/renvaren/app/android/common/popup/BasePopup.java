/*
 * Shared base for popups anchored to a view. It holds the activity, the scripture library and one
 * PopupWindow, and gives subclasses helpers for unit conversion, interface strings, styled buttons
 * and colours. A subclass builds its content view and passes it to showPopup. It may later call
 * updateHeight or dismiss, which act only on the window that showPopup created. Styles come from
 * the library's config, so colour names resolve through the current colour theme.
 */
package org.renvaren.app.android.common.popup;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.renvaren.app.android.common.components.SelectButton;
import org.renvaren.app.android.common.util.DisplayUtils;
import org.renvaren.app.android.common.util.FontManager;
import org.renvaren.app.lib.common.style.css.Style;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.config.ScriptureConfig;
import org.renvaren.app.lib.scripture.model.ScriptureLibrary;

public abstract class BasePopup
{
    private final static int highlightColor = 0xffffc107;

    private final Activity activity;
    private final ScriptureLibrary library;
    private final View anchorView;
    private final FontManager fontManager = new FontManager();
    /**
     * Null until showPopup runs; each later call replaces it.
     */
    private PopupWindow popupWindow;

    public BasePopup(Activity activity, ScriptureLibrary library, View anchorView)
    {
        this.activity = activity;
        this.library = library;
        this.anchorView = anchorView;
    }

    protected abstract int getFontSizeLayoutId();

    protected abstract int getSeekBarId();

    protected Activity getActivity() {
        return activity;
    }

    protected ScriptureConfig getConfig() {
        return library.getConfig();
    }

    protected FontManager getFontManager() {
        return fontManager;
    }

    protected int dpToPx(int dp) {
        // Rounds to the nearest pixel: 24 dp at density 1.5 gives 36 px, while 25 dp gives 37.5,
        // rounded to 38.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    protected int pxToDp(int px) {
        // The inverse of dpToPx, also rounded: 75 px at density 2.0 gives 37.5, rounded to 38 dp.
        return Math.round(px / activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the config's interface string for key, or the key itself when it has none
     */
    protected String getString(String key) {
        String value = getConfig().getInterfaceStrings().getString(key);
        // A missing value and an empty value both fall back to the key.
        return StringUtils.isEmpty(value) ? key : value;
    }

    protected void showPopup(View view, int width, int height, int gravity) {
        // The last argument makes the window focusable, so it takes key input while shown.
        popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.showAsDropDown(anchorView, 0, 0, gravity);
    }

    protected void updateHeight(int height) {
        // A hidden or never shown popup is left alone; only the height changes and the width stays
        // as it is.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.update(popupWindow.getWidth(), height);
    }

    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    protected SelectButton createButton(int width, int height, int margin, int padding, boolean rtl) {
        SelectButton button = new SelectButton(activity);
        // The params class follows the parent the caller will add the button to: RelativeLayout
        // params for right-to-left layouts, LinearLayout params otherwise.
        ViewGroup.MarginLayoutParams params = rtl
            ? new RelativeLayout.LayoutParams(width, height)
            : new LinearLayout.LayoutParams(width, height);
        params.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(params);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    protected void applyStyle(TextView textView, Style style) {
        // Values pass through getPropertyValue, so a colour definition name becomes its colour in
        // the current theme; the result must be a colour Color.parseColor accepts.
        String background = getConfig().getPropertyValue(style, "background-color");
        if (StringUtils.isNotEmpty(background))
            textView.setBackgroundColor(Color.parseColor(background));
        String color = getConfig().getPropertyValue(style, "color");
        if (StringUtils.isNotEmpty(color))
            textView.setTextColor(Color.parseColor(color));
        int fontSize = style.getIntProperty("font-size");
        // A missing or non-numeric font-size reads as 0 and keeps the view's current size; sizes
        // are scaled pixels.
        if (fontSize > 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // The typeface and its bold or italic bits come from FontManager and are always applied,
        // even for a style without font properties.
        textView.setTypeface(fontManager.getStyleTypeface(activity, library, style),
            fontManager.getTypefaceStyle(library, style));
    }

    protected int getHighlightColor() {
        return highlightColor;
    }

    protected int getSelectorBackgroundColor() {
        // The ui.selector background may name a colour definition; white is used when the value is
        // missing or unparseable.
        return DisplayUtils.parseColor(getConfig().getStylePropertyValue("ui.selector", "background-color"), Color.WHITE);
    }

    protected int getLayoutDirection() {
        // Only the value 1 gives right to left; a missing key gives the default 0 and a
        // non-numeric value reads as 0 through toInt, both giving left to right.
        return getConfig().getLayoutProperties().getInt("layout-direction", 0) == 1
            ? View.LAYOUT_DIRECTION_RTL
            : View.LAYOUT_DIRECTION_LTR;
    }
}
