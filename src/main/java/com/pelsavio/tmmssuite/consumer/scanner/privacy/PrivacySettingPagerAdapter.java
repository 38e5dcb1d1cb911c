/*
 * Feeds the privacy settings pager from the owning PrivacySettingFragment's fragments list. The
 * count and the items are read from that list on every call, so they follow its current contents.
 * As a FragmentStatePagerAdapter, it may destroy off-screen pages and keep only their saved state.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelsavio.tool.heartbleeddetector.R;

public class PrivacySettingPagerAdapter extends FragmentStatePagerAdapter {
    final PrivacySettingFragment fragment;

    public PrivacySettingPagerAdapter(PrivacySettingFragment privacySettingFragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragment = privacySettingFragment;
    }

    public int getCount() {
        return this.fragment.fragments.size();
    }

    public Fragment getItem(int position) {
        // The list element is cast to Fragment; the pager asks only for positions below
        // getCount().
        return (Fragment) this.fragment.fragments.get(position);
    }

    /**
     * Titles alternate by parity: even pages are Scan, odd pages are Trusted apps. The default
     * branch is unreachable for non-negative position.
     */
    public CharSequence getPageTitle(int position) {
        switch (position % 2) {
            case 0:
                return this.fragment.getActivity().getString(R.string.scan_4privacy);
            case 1:
                return this.fragment.getActivity().getString(R.string.privacy_trusted_app);
            default:
                return "Error";
        }
    }
}
