/*
 * Pager adapter over a fixed pair of views and titles taken from the popup layout.
 */
package org.renvaren.app.android.scripture.adapter;

import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import org.renvaren.app.android.scripture.R;

/**
 * The two pages of the select popup, the chapter grid and the verse grid, which the layout
 * already holds inside the pager.
 */
public class SelectPagerAdapter extends PagerAdapter
{
    private final View[] pages;
    private final String[] titles;

    public SelectPagerAdapter(View popupView) {
        Resources resources = popupView.getResources();
        // Both views are found by id in popupView; their order makes page 0 the chapters and page
        // 1 the verses, matching the titles.
        pages = new View[] { popupView.findViewById(R.id.scrollView1), popupView.findViewById(R.id.scrollView2) };
        titles = new String[] { resources.getString(R.string.chapter), resources.getString(R.string.verse) };
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is returned without being added to the container and serves as its own key,
        // which isViewFromObject checks by identity.
        return pages[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
