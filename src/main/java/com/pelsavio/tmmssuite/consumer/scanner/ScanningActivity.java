package com.pelsavio.tmmssuite.consumer.scanner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.pelsavio.tmmssuite.antimalware.scan.ScanAgent;
import com.pelsavio.tmmssuite.antimalware.scan.ScanObserver;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;
import com.pelsavio.tmmssuite.tracker.Tracker;
import com.pelsavio.tmmssuite.util2.LogTags;
import com.pelsavio.tool.heartbleeddetector.R;

/**
 * Shows a running scan: what is being checked, the counts and two progress bars. It starts the
 * scan set by setScanOptions when opened for one, or follows the one already running. The scan
 * agent's events reach the screen as ScanProgressHandler messages: -1 started, 2 progress,
 * 3 finished, 4 stopped by an error.
 */
public class ScanningActivity extends TrackedActivity implements ScanObserver {

    static final String logTag = LogTags.getTag(ScanningActivity.class);

    private static final int DIALOG_STOP_SCAN = 1;

    /**
     * This is static, so every instance of the screen shares the agent it last fetched.
     */
    static ScanAgent scanAgent = null;

    /**
     * True once the user abandoned the scan through the back dialog, so no result screen opens
     * when it ends.
     */
    static boolean cancelFlag = false;

    /**
     * True while a stop asked for by the user is pending and the progress dialog shows.
     */
    static boolean progressFlag = false;

    /**
     * Set by the screen that opens this one to start a new scan; cleared when the scan starts.
     */
    public static boolean launchedForScan = false;

    /**
     * These defaults, installed apps and a privacy scan, apply until setScanOptions is called.
     */
    private static int scanOptions = ScanAgent.OPTION_APPS;
    private static int scanType = ScanAgent.SCAN_TYPE_PRIVACY;

    String trackerName = null;

    Button cancelButton;
    TextView statusText;
    TextView pathText;
    TextView foundText;
    TextView scanCountText;
    TextView riskCountText;
    ScanProgressView progressView;

    /** Format of the number of items to scan, shown until the first item. */
    String progressFormat;
    int totalFiles = 0;

    /** True once the user stopped the scan shown here; the screen waits for its end. */
    boolean stopped = false;

    private ScanProgressHandler handler;
    private ProgressDialog progressDialog = null;

    /**
     * Options (1 installed apps, 4 package files on the storage) and type (2 privacy) of the
     * next scan started by this screen.
     */
    public static void setScanOptions(int options, int type) {
        scanOptions = options;
        scanType = type;
    }

    /**
     * Page names of Tracker's list: 1 threat scan, 2 privacy scan, both bits both.
     */
    private static String pageName(int type) {
        // For example, type 3 gives BothScan, type 1 gives ThreatScan, and 2 or 0 fall through to
        // PrivacyScan.
        if ((type & 1) != 0 && (type & 2) != 0) {
            return "ScanningActivity_BothScan";
        } else if ((type & 1) != 0) {
            return "ScanningActivity_ThreatScan";
        }
        return "ScanningActivity_PrivacyScan";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanning);
        getSupportActionBar().setTitle(R.string.privacyscan_enty);

        // The page name is fixed at creation, so a later request through onNewIntent keeps this
        // name.
        trackerName = pageName(scanType);
        progressFormat = getString(R.string.scan_progress_format);

        statusText = (TextView) findViewById(R.id.tv_scan_status);
        pathText = (TextView) findViewById(R.id.tv_scan_path);
        progressView = (ScanProgressView) findViewById(R.id.scan_progress);
        foundText = (TextView) findViewById(R.id.tv_scan_found);
        scanCountText = (TextView) findViewById(R.id.tv_scan_count);
        riskCountText = (TextView) findViewById(R.id.tv_scan_risk_count);
        cancelButton = (Button) findViewById(R.id.btn_cancel_scan);
        cancelButton.setOnClickListener(new CancelScanClickListener(this));

        // The handler must exist before startOrFollowScan, which may post message 3 at once.
        handler = new ScanProgressHandler(this);
        startOrFollowScan();
    }

    /**
     * SINGLE_TOP brings a new Scan Now request to the screen already on top.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent, so getIntent returns the new request.
        setIntent(intent);
        if (launchedForScan) {
            startOrFollowScan();
        }
    }

    /**
     * Starts the requested scan, or follows the running one (a request made while a scan runs
     * joins it). A screen opened after its scan ended goes straight to the result.
     */
    private void startOrFollowScan() {
        // The observer is added before startScan, so the first events of a new scan reach this
        // screen.
        scanAgent = ScanAgent.getInstance();
        scanAgent.addObserver(this);
        if (launchedForScan) {
            // The flag is cleared before starting, so a later onNewIntent does not start the scan
            // a second time.
            launchedForScan = false;
            cancelFlag = false;
            // False means a scan was already running. This screen follows that scan and its
            // options, not the ones requested.
            if (!scanAgent.startScan(this, scanOptions, scanType)) {
                Log.d(logTag, "A scan is running already, following it.");
            }
        } else if (!scanAgent.isRunning()) {
            // Nothing was requested and nothing runs, so message 3 takes the screen straight to
            // the finished path. The return skips the refresh.
            handler.sendEmptyMessage(3);
            return;
        }
        refreshUi();
        // progressFlag is static, so a stop still pending from an earlier instance shows its
        // dialog here again.
        if (progressFlag) {
            showProgressDialog();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Tracker.isEnabled()) {
            Tracker.getInstance().trackPage(trackerName);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the observer stops new events, and clearing the handler drops queued ones, so
        // no message reaches a destroyed screen.
        ScanAgent.getInstance().removeObserver(this);
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Back while the scan runs asks whether to stop it (Yes) or leave it running (No).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held key opens one dialog. There is no dialog once the scan
        // is stopping or no longer running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !stopped
                && ScanAgent.getInstance().isRunning()) {
            showDialog(DIALOG_STOP_SCAN);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_STOP_SCAN) {
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.scanning_back_dialog_title)
                    .setMessage(R.string.scanning_back_dialog_msg)
                    .setPositiveButton(R.string.scanning_back_dialog_yes,
                            new ResumeScanDialogListener(this))
                    .setNegativeButton(R.string.scanning_back_dialog_no,
                            new StopScanDialogListener(this))
                    .setOnKeyListener(new ScanDialogKeyListener(this))
                    .create();
        }
        return super.onCreateDialog(id);
    }

    // Observer events arrive on the scan thread; the handler runs them on the main thread.

    @Override
    public void onScanStarted(int total) {
        totalFiles = total;
        // -1 is the started message.
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void onScanProgress(String item, int scanned, int risks) {
        // refreshUi reads the agent's latest counts, so one pending update is enough.
        if (!handler.hasMessages(2)) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onScanFinished() {
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onScanError(String item) {
        Log.e(logTag, "Scan stopped by an error at " + item);
        // 4 is the error message.
        handler.sendEmptyMessage(4);
    }

    /**
     * Shows the agent's current item, counts and progress.
     */
    void refreshUi() {
        // Falls back to the shared agent when startOrFollowScan has not yet stored one.
        ScanAgent agent = scanAgent != null ? scanAgent : ScanAgent.getInstance();
        int total = agent.getTotal();
        int scanned = agent.getScannedCount();
        int risks = agent.getRiskCount();
        // The agent's total replaces the value that onScanStarted stored.
        totalFiles = total;

        statusText.setText(stopped ? R.string.scan_stopping : R.string.scan_scanning);
        String item = agent.getCurrentItem();
        // Before the first item the path line shows progressFormat filled with the total.
        setPathsText(pathText, item != null ? item : String.format(progressFormat, total));
        foundText.setText(formatCount(R.string.findnumber, total));
        scanCountText.setText(formatCount(R.string.scannumber, scanned));
        riskCountText.setText(formatCount(R.string.privacy_risk_found, risks));
        // Integer percent, e.g. 37 of 120 gives 30. A total of 0 gives 0 instead of dividing by
        // zero.
        progressView.setMainProgress(total > 0 ? scanned * 100 / total : 0);
        progressView.setSubProgress(agent.getSubProgress());
    }

    /**
     * Clears what a stop left on the screen before it closes or follows another scan.
     */
    void resetState() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        totalFiles = 0;
        stopped = false;
        // The cancel button takes clicks again.
        cancelButton.setClickable(true);
    }

    /**
     * Tells the user that the scan is stopping; it stays until the scan's end arrives.
     */
    void showProgressDialog() {
        // stopped also blocks the back dialog and makes refreshUi show the stopping status.
        stopped = true;
        statusText.setText(R.string.scan_stopping);
        // The dialog is built once and then reused for every stop.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.scan_stopping));
            progressDialog.setIndeterminate(true);
            // Not cancelable, so back cannot dismiss it while the scan is stopping.
            progressDialog.setCancelable(false);
        }
        // A finishing screen has no window left to show the dialog on.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * A path or package name; the view's middle ellipsis keeps both ends of a long path.
     */
    void setPathsText(TextView view, String text) {
        // Null shows as empty text.
        view.setText(text != null ? text : "");
    }

    /**
     * The label of resId followed by n, e.g. "Scanned: 12".
     */
    String formatCount(int resId, int n) {
        // Plain concatenation, so the label must carry its own separator, e.g. "Scanned: " plus
        // 12.
        return getString(resId) + n;
    }
}
