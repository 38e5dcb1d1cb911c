/*
 * Closes the scanning screen without calling stopScan: it re-enables the scan agent, detaches this
 * activity as its observer, clears cancelFlag and finishes the activity.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.content.DialogInterface;

class StopScanDialogListener implements DialogInterface.OnClickListener {

    StopScanDialogListener(ScanningActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ScanningActivity.scanAgent != null) {
            ScanningActivity.scanAgent.setEnabled(true);
            ScanningActivity.scanAgent.removeObserver(activity);
        }
        ScanningActivity.cancelFlag = false;
        activity.finish();
    }


    final ScanningActivity activity;
}
