package com.pelsavio.tmmssuite.consumer.pagerindicator;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is current and passes its page changes on.
 */
public interface PageIndicator {
    void setViewPager(ViewPager viewPager);

    /**
     * The indicator holds the pager's page-change callbacks itself and passes each one to this
     * listener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
