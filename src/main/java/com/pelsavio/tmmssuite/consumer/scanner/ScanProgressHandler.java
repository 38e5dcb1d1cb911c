/*
 * Runs scan events for ScanningActivity, switching on msg.what. Code 2 refreshes the UI, and -1
 * resets the counters and progress bars to zero. Codes 3 (normal finish) and 4 (error stop) detach
 * the activity from the scan agent and open ScanResultActivity unless cancelFlag is set. They then
 * reset the shared flags and the activity state and finish the activity. Other codes are ignored.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelsavio.tmmssuite.antimalware.scan.ScanAgent;
import com.pelsavio.tool.heartbleeddetector.R;

@SuppressLint("HandlerLeak")
class ScanProgressHandler extends Handler {

    ScanProgressHandler(ScanningActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        // The static agent must exist before cases 3 and 4 call removeObserver on it, for example
        // after ResumeScanDialogListener set it to null.
        if (ScanningActivity.scanAgent == null) {
            ScanningActivity.scanAgent = ScanAgent.getInstance();
        }

        switch (msg.what) {
        case 2: // progress update
            activity.refreshUi();
            break;
        case -1: // scan started
            activity.statusText.setText(R.string.scan_initializing);
            activity.setPathsText(activity.pathText,
                    String.format(activity.progressFormat, activity.totalFiles));
            activity.foundText.setText(String.format("%d", 0));

            activity.progressView.setMainProgress(0);
            activity.progressView.setSubProgress(0);

            // This formatCount text replaces the plain "0" set just above.
            activity.foundText.setText(activity.formatCount(
                    R.string.findnumber, 0));
            activity.scanCountText.setText(activity.formatCount(
                    R.string.scannumber, 0));
            activity.riskCountText.setText(activity.formatCount(
                    R.string.privacy_risk_found, 0));
            break;
        case 3: // scan completed normally
            ScanningActivity.scanAgent.removeObserver(activity);

            Log.d(ScanningActivity.logTag, "scan finish, IsCancelFlag: "
                    + ScanningActivity.cancelFlag);
            // cancelFlag is true only after ResumeScanDialogListener ran; in that case the screen
            // closes without showing results.
            if (ScanningActivity.cancelFlag == false) {
                // set UI to show scan result
                Intent intent = new Intent(activity, ScanResultActivity.class);
                activity.startActivity(intent);
            }
            // The flags are static and outlive this activity, so they go back to their defaults
            // before finish; the next scan then starts with no pending cancel or progress state.
            ScanningActivity.cancelFlag = false;
            activity.stopped = false;
            ScanningActivity.progressFlag = false;
            activity.resetState();
            activity.finish();
            break;
        case 4: // scan stopped by an error
            // The error case differs from case 3 only by this toast and the log text.
            Toast.makeText(activity.getApplicationContext(),
                    R.string.privacy_error_stop, Toast.LENGTH_LONG).show();
            ScanningActivity.scanAgent.removeObserver(activity);
            Log.d(ScanningActivity.logTag,
                    "UI_ERROR_STOPPED_SHOW_RESULT, scan finish, IsCancelFlag: "
                            + ScanningActivity.cancelFlag);
            if (ScanningActivity.cancelFlag == false) {
                // set UI to show scan result
                Intent intent = new Intent(activity, ScanResultActivity.class);
                activity.startActivity(intent);
            }
            ScanningActivity.cancelFlag = false;
            activity.stopped = false;
            ScanningActivity.progressFlag = false;
            activity.resetState();
            activity.finish();

            break;
        default:
            break;
        }
    }


    final ScanningActivity activity;
}
