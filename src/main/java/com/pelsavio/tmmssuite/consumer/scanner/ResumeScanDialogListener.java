/*
 * Stops the scan when the dialog button is clicked. It disables and stops the scan agent, drops
 * the static reference, and sets cancelFlag so the later completion message does not open the
 * result screen. Nothing happens if no agent is held.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.content.DialogInterface;
import android.util.Log;

class ResumeScanDialogListener implements DialogInterface.OnClickListener {

    ResumeScanDialogListener(ScanningActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (ScanningActivity.scanAgent != null) {
            ScanningActivity.scanAgent.setEnabled(false);
            ScanningActivity.scanAgent.stopScan();
            // After this, ScanProgressHandler and CancelScanClickListener fetch
            // ScanAgent.getInstance() again when next used.
            ScanningActivity.scanAgent = null;
            ScanningActivity.cancelFlag = true;
            ScanningActivity.progressFlag = true;
            Log.e(ScanningActivity.logTag, "showProgressDlg ...");
            activity.showProgressDialog();
            Log.e(ScanningActivity.logTag, "showProgressDlg.");
        }

    }


    final ScanningActivity activity;
}
