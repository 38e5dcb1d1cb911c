/*
 * Builds a tabbed pager for the privacy settings, with a tab indicator bound to the pager and one
 * options fragment as its only page. The selected tab index survives recreation through the
 * saved-state bundle. onSaveInstanceState writes it, and onActivityCreated reads it back before
 * setupPager applies it.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelsavio.tmmssuite.consumer.pagerindicator.PageIndicator;
import com.pelsavio.tmmssuite.consumer.pagerindicator.TabPageIndicator;
import com.pelsavio.tmmssuite.util2.LogTags;
import com.pelsavio.tool.heartbleeddetector.R;

import java.util.ArrayList;

public class PrivacySettingFragment extends SherlockFragment {
    private static final String logTag = LogTags.getTag(PrivacySettingFragment.class);

    private ViewPager viewPager = null;
    private PrivacySettingPagerAdapter pagerAdapter = null;
    PageIndicator indicator = null;
    /**
     * Created once and then reused, so later setupPager calls keep the same page fragments.
     */
    ArrayList fragments = null;
    private int currentTab = 0;

    private void setupPager() {
        if (null == fragments) {
            fragments = new ArrayList<SherlockFragment>();
            fragments.add(new PrivacyOptionFragment());
        }

        viewPager = (ViewPager) getActivity().findViewById(R.id.privacy_vPager);
        // A new adapter is made each time the pager is set up, using the fragment's own manager.
        pagerAdapter = new PrivacySettingPagerAdapter(this, getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator = (TabPageIndicator) getActivity().findViewById(R.id.privacy_indicator);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new PrivacySettingPageChangeListener(this));

        // Reset tab index action
        Log.d(logTag, "setCurrentItem = " + currentTab);
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(logTag, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Reset to 0 first, so a start with no saved state, or without the key, opens the first
        // tab.
        currentTab = 0;

        // Restore index
        if (null != savedInstanceState) {
            // -1 marks a missing key, since pager indexes are never negative. For example, a saved
            // 0 restores tab 0, while no entry keeps the reset value.
            int index = savedInstanceState.getInt("tab_index", -1);
            if (index != -1) {
                currentTab = savedInstanceState.getInt("tab_index");
                Log.d(logTag, "currentItem = " + currentTab);
            }
        }

        setupPager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(logTag, "onCreateView");
        return inflater.inflate(R.layout.privacy_setting_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(logTag, "mPager.getCurrentItem() = " + viewPager.getCurrentItem());
        // Reads the index from the pager, so it must run after setupPager has created the pager.
        outState.putInt("tab_index", viewPager.getCurrentItem());
    }

    @Override
    public void onStart() {
        Log.d(logTag, "onStart");
        super.onStart();
    }

}
