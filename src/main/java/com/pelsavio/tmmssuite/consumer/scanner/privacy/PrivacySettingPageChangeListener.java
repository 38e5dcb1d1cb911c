/*
 * Watches the privacy settings ViewPager. It shows the tab divider only while the user drags, and
 * it logs a tab-change event naming the page that becomes selected. Indices follow
 * PrivacySettingPagerAdapter, whose page 0 is titled Scan and page 1 trusted apps.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.support.v4.view.ViewPager;

import com.pelsavio.tmmssuite.tracker.Tracker;
import com.pelsavio.tmmssuite.util2.ViewUtil;
import com.pelsavio.tool.heartbleeddetector.R;

class PrivacySettingPageChangeListener implements ViewPager.OnPageChangeListener {
    PrivacySettingPageChangeListener(PrivacySettingFragment privacySettingFragment) {
        this.fragment = privacySettingFragment;
    }

    final PrivacySettingFragment fragment;

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * state is the pager's scroll state, not a page: the tab divider is visible only while it is
     * dragging.
     */
    public void onPageScrollStateChanged(int state) {
        ViewUtil.setViewVisible(this.fragment.getActivity(), R.id.ly_tab_divider, state == ViewPager.SCROLL_STATE_DRAGGING);
    }

    public void onPageSelected(int position) {
        String str;
        switch (position) {
            case 0:
                str = "Scan";
                break;
            case 1:
                str = "TrustedApps";
                break;
            default:
                // Any index past 1 still logs the event, with a null label.
                str = null;
                break;
        }
        Tracker.trackEvent(this.fragment.getActivity().getApplicationContext(), Tracker.TYPE_TAB_CHANGED, this.fragment.getActivity().getClass().getSimpleName(), str, 1);
    }
}
