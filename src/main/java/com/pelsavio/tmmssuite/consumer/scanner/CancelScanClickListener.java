/*
 * Handles the cancel button on the scanning screen: it logs a click event, sets the shared static
 * flags on ScanningActivity, asks the scan agent to stop and shows the progress dialog.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.util.Log;
import android.view.View;

import com.pelsavio.tmmssuite.antimalware.scan.ScanAgent;
import com.pelsavio.tmmssuite.tracker.Tracker;

class CancelScanClickListener implements View.OnClickListener {

    CancelScanClickListener(ScanningActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Tracker.trackEvent(activity.getApplicationContext(),
                Tracker.TYPE_BUTTON_CLICK, activity.trackerName,
                "CancelScan", 1);
        // cancelFlag stays false, so if the completion message (3) arrives afterwards,
        // ScanProgressHandler still opens ScanResultActivity with what was found so far.
        ScanningActivity.cancelFlag = false;
        ScanningActivity.progressFlag = true;

        if (ScanningActivity.scanAgent == null) {
            ScanningActivity.scanAgent = ScanAgent.getInstance();
        }
        ScanningActivity.scanAgent.stopScan();
        Log.d(ScanningActivity.logTag, "Scan thread is interrupted.");
        // prevent multiple clicks
        activity.cancelButton.setClickable(false);

        activity.showProgressDialog();
    }


    final ScanningActivity activity;
}
