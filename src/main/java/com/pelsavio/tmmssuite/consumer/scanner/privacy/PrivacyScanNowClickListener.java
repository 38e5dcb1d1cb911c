/*
 * Starts a manual privacy scan from the status fragment's Scan Now button. After tracking the
 * click, it either shows a conflict dialog because a manual scan is already running, or clears
 * notifications and launches ScanningActivity. The launch flag and scan options are set as static
 * state on ScanningActivity before the intent is sent; the intent itself carries no extras.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;

import com.pelsavio.tmmssuite.antimalware.scan.ScanAgent;
import com.pelsavio.tmmssuite.antimalware.scan.ScanStatusHelper;
import com.pelsavio.tmmssuite.antimalware.settings.ScanPreferences;
import com.pelsavio.tmmssuite.antimalware.ui.NotificationHelper;
import com.pelsavio.tmmssuite.consumer.scanner.ScanningActivity;
import com.pelsavio.tmmssuite.tracker.Tracker;

class PrivacyScanNowClickListener implements View.OnClickListener {
    PrivacyScanNowClickListener(PrivacyStatusFragment privacyStatusFragment) {
        this.fragment = privacyStatusFragment;
    }

    final PrivacyStatusFragment fragment;

    public void onClick(View view) {
        Tracker.trackEvent(this.fragment.appContext, Tracker.TYPE_BUTTON_CLICK, this.fragment.getActivity().getClass().getSimpleName(), "ScanNow", 1);
        if (this.fragment.isManualScanRunning()) {
            // Nothing else runs in this branch, so a second manual scan is never started while one
            // is running.
            ScanStatusHelper.showConflictDialog(this.fragment.activity, 7);
        } else {
            // the network info is queried but not used
            ((ConnectivityManager) this.fragment.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            NotificationHelper.cancelNotifications(this.fragment.appContext);
            Log.d(PrivacyStatusFragment.logTag, "No, no conflict,startActivity:ScanningActivity.");
            ScanningActivity.launchedForScan = true;
            // Options are OPTION_APPS alone, or OPTION_APPS | OPTION_SDCARD when privacySdCardScan
            // is true. The unboxing requires that preference to be stored as a non-null Boolean.
            ScanningActivity.setScanOptions(((Boolean) ScanPreferences.getInstance().get(ScanPreferences.privacySdCardScan)).booleanValue() ? ScanAgent.OPTION_APPS | ScanAgent.OPTION_SDCARD : ScanAgent.OPTION_APPS, ScanAgent.SCAN_TYPE_PRIVACY);
            Intent intent = new Intent(this.fragment.getActivity(), ScanningActivity.class);
            // With SINGLE_TOP, a ScanningActivity already at the top of its task gets the intent
            // instead of being stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.fragment.startActivity(intent);
        }
    }
}
