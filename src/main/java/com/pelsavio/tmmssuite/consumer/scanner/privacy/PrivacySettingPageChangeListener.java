package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.support.v4.view.bi;

import com.pelsavio.tmmssuite.tracker.Tracker;
import com.pelsavio.tmmssuite.util2.ViewUtil;
import com.pelsavio.tool.heartbleeddetector.R;

class PrivacySettingPageChangeListener implements bi {
    PrivacySettingPageChangeListener(PrivacySettingFragment privacySettingFragment) {
        this.fragment = privacySettingFragment;
    }

    final PrivacySettingFragment fragment;

    public void a(int i, float f, int i2) {
    }

    /**
     * i is the pager's scroll state (0 idle, 1 dragging, 2 settling), not a page: the tab divider
     * is visible only while it is 1.
     */
    public void b(int i) {
        ViewUtil.setViewVisible(this.fragment.getActivity(), R.id.ly_tab_divider, i == 1);
    }

    /**
     * Page 0 is tracked as "Scan" and page 1 as "TrustedApps". Any other index sends a null event
     * name.
     */
    public void a(int i) {
        String str;
        switch (i) {
            case 0:
                str = "Scan";
                break;
            case 1:
                str = "TrustedApps";
                break;
            default:
                str = null;
                break;
        }
        Tracker.trackEvent(this.fragment.getActivity().getApplicationContext(), Tracker.TYPE_TAB_CHANGED, this.fragment.getActivity().getClass().getSimpleName(), str, 1);
    }
}
