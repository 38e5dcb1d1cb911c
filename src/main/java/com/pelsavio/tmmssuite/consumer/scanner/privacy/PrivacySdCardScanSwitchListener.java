/*
 * Handles the SD card switch on the privacy option fragment. It saves the new value under
 * ScanPreferences.privacySdCardScan, logs a customize event and rewrites the fragment's
 * description text. That stored flag is what the Scan Now handler reads when deciding whether to
 * add OPTION_SDCARD.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelsavio.tmmssuite.antimalware.settings.ScanPreferences;
import com.pelsavio.tmmssuite.tracker.Tracker;
import com.pelsavio.tool.heartbleeddetector.R;

class PrivacySdCardScanSwitchListener implements CompoundButton.OnCheckedChangeListener {
    PrivacySdCardScanSwitchListener(PrivacyOptionFragment privacyOptionFragment) {
        this.fragment = privacyOptionFragment;
    }

    final PrivacyOptionFragment fragment;

    /**
     * Saves the SD card scan flag, then tracks it and updates the description. The event name and
     * the text both follow sdcardCheckBox.isChecked() rather than checked.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        ScanPreferences.getInstance().put(ScanPreferences.privacySdCardScan, Boolean.valueOf(checked));
        Tracker.trackEvent(this.fragment.appContext, Tracker.TYPE_CUSTOMIZE, this.fragment.getActivity().getClass().getSimpleName(), this.fragment.sdcardCheckBox.isChecked() ? "PrivacySDCardScan_ChangedTo_Enabled" : "PrivacySDCardScan_ChangedTo_Disabled", 1);
        TextView descView = this.fragment.sdcardDescView;
        boolean isChecked = this.fragment.sdcardCheckBox.isChecked();
        // The description starts as the SD card text and is replaced by the disabled string only
        // when the checkbox reads unchecked.
        int textResId = R.string.privacy_sdcard_switch_text;
        if (!isChecked) {
            textResId = R.string.disabled;
        }
        descView.setText(textResId);
    }
}
