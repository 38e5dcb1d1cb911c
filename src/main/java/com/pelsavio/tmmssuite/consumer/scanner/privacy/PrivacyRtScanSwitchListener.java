/*
 * Reacts to the real-time privacy scan switch on the option fragment. It saves the new flag in
 * ScanPreferences, has the fragment refresh its status fragment, rewrites the result line and logs
 * a customize event. It reads and writes the fragment's realtimeCheckBox, realtimeResultView and
 * appContext fields directly.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.widget.CompoundButton;

import com.pelsavio.tmmssuite.antimalware.settings.ScanPreferences;
import com.pelsavio.tmmssuite.settings.SettingsPrefs;
import com.pelsavio.tmmssuite.tracker.Tracker;
import com.pelsavio.tool.heartbleeddetector.R;

class PrivacyRtScanSwitchListener implements CompoundButton.OnCheckedChangeListener {
    PrivacyRtScanSwitchListener(PrivacyOptionFragment privacyOptionFragment) {
        this.fragment = privacyOptionFragment;
    }

    final PrivacyOptionFragment fragment;

    /**
     * Stores the new value first, so refreshStatusFragment sees it. The result text follows the
     * checkbox state, not isChecked, and the tracked event follows isChecked.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ScanPreferences.getInstance().put(ScanPreferences.privacyRtScan, Boolean.valueOf(isChecked));
        this.fragment.refreshStatusFragment();
        if (this.fragment.realtimeCheckBox.isChecked()) {
            // privacy_rt_scan_result is used as a format string, filled with the count returned by
            // SettingsPrefs.getPrivacyCnt().
            this.fragment.realtimeResultView.setText(String.format(this.fragment.getString(R.string.privacy_rt_scan_result), SettingsPrefs.getPrivacyCnt()));
        } else {
            this.fragment.realtimeResultView.setText(R.string.disabled);
        }
        String eventName = isChecked ? "PrivacyRTScan_ChangedTo_Enabled" : "PrivacyRTScan_ChangedTo_Disabled";
        // The screen name is the host activity's simple class name, so getActivity() must be
        // non-null when the switch changes.
        Tracker.trackEvent(this.fragment.appContext, Tracker.TYPE_CUSTOMIZE, this.fragment.getActivity().getClass().getSimpleName(), eventName, 1);
    }
}
