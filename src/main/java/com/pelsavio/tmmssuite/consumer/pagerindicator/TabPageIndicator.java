/*
 * Horizontal strip of equal-width text tabs kept in step with a ViewPager. setViewPager builds one
 * tab per adapter page and registers this view as the pager's page listener. Each page selection
 * then marks the matching tab, and every pager callback is forwarded to the optional listener
 * given through setOnPageChangeListener. Tapping a tab moves the pager to that page, which comes
 * back here as onPageSelected.
 */
package com.pelsavio.tmmssuite.consumer.pagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page, titled by the adapter's page title; a tap selects its page.
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // This replaces any listener already set on the pager, so other code must listen through
        // setOnPageChangeListener instead.
        pager.setOnPageChangeListener(this);
        // Clears the tabs of an earlier pager, so a second call rebuilds the strip rather than
        // appending to it.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 16, 0, 16);
            tab.setOnClickListener(new TabClickListener(i));
            // Width 0 with weight 1 splits the row evenly among all tabs.
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Marks the pager's current page now; after this the tabs only follow later selections.
        setCurrentTab(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void setCurrentTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // One tab ends up selected when position is in range; an out-of-range position leaves
            // none selected.
            getChildAt(i).setSelected(i == position);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        setCurrentTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private class TabClickListener implements View.OnClickListener {
        final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }
}
