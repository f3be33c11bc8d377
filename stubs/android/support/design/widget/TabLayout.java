/*
 * Stand-in for the design library's TabLayout, which no registry here serves. It holds only the
 * members that the select popup calls: a scrolling strip of tabs, each a ViewGroup holding its
 * title and an indicator bar, kept in step with a ViewPager.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView
{
    public static final int MODE_SCROLLABLE = 0;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
        void onTabUnselected(Tab tab);
        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private final int position;

        Tab(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int indicatorColor = Color.BLACK;
    private int indicatorHeight = 4;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setupWithViewPager(final ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        strip.removeAllViews();
        tabs.clear();
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout tabView = new LinearLayout(getContext());
            tabView.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setPadding(padding, padding, padding, padding);
            tabView.addView(title);
            tabView.addView(new View(getContext()));
            final int position = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(position);
                }
            });
            strip.addView(tabView);
            tabs.add(new Tab(i));
        }
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selected = pager.getCurrentItem();
        updateTabs();
    }

    private void selectTab(int position) {
        for (OnTabSelectedListener listener : listeners) {
            if (position == selected) {
                listener.onTabReselected(tabs.get(position));
            } else {
                if (selected >= 0)
                    listener.onTabUnselected(tabs.get(selected));
                listener.onTabSelected(tabs.get(position));
            }
        }
        selected = position;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup tabView = (ViewGroup) strip.getChildAt(i);
            ((TextView) tabView.getChildAt(0)).setTextColor(i == selected ? selectedTextColor : textColor);
            View indicator = tabView.getChildAt(1);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, indicatorHeight));
            indicator.setBackgroundColor(i == selected ? indicatorColor : Color.TRANSPARENT);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        textColor = normalColor;
        selectedTextColor = selectedColor;
        updateTabs();
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorColor = color;
        updateTabs();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        updateTabs();
    }

    // The strip always scrolls, which is the only mode the popup asks for.
    public void setTabMode(int mode) {
    }
}
