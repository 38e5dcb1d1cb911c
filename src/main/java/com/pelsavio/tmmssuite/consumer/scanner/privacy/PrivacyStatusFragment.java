/*
 * Shows whether the privacy scanner currently protects the device and wires the more-info,
 * download and scan-now controls. Views are found in the host activity in onActivityCreated. Each
 * resume then colours the status background by current connectivity and calls refreshStatus.
 * refreshStatus reports protected only when real-time scanning is enabled and the network checker
 * sees a network; PrivacyOptionFragment also calls it. isManualScanRunning combines a
 * shared-preference flag with the scan agent's own state.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelsavio.tmmssuite.antimalware.settings.ScanPreferences;
import com.pelsavio.tmmssuite.antimalware.scan.ScanAgent;
import com.pelsavio.tmmssuite.util2.LogTags;
import com.pelsavio.tmmssuite.util2.NetworkChecker;
import com.pelsavio.tool.heartbleeddetector.R;

public class PrivacyStatusFragment extends SherlockFragment {
    final static String logTag = LogTags.getTag(PrivacyStatusFragment.class);

    private TextView statusText;
    private TextView moreInfoView;
    private TextView tmmsView;
    private TextView rtScanStatusView;

    /**
     * Set in onActivityCreated and read by refreshStatus and isManualScanRunning, so neither may
     * run before it.
     */
    Context appContext = null;
    Activity activity = null;

    private ImageView statusIconView;
    private Button scanNowButton;
    private LinearLayout statusLayout = null;

    private void bindClickListeners() {
        moreInfoView.setOnClickListener(new PrivacyMarsClickListener(this));

        tmmsView.setOnClickListener(new PrivacyDownTmmsClickListener(this));

        scanNowButton.setOnClickListener(new PrivacyScanNowClickListener(this));
    }

    /**
     * This is true only when the shared status is "Running" and the scan agent reports a scan
     * running; it is false when there is no agent or the key is absent (defaulting to "N/A").
     */
    final boolean isManualScanRunning() {
        boolean scanRunning = false;
        // The preference flag alone is not enough: a status left as "Running" with no live agent,
        // or with an idle one, still gives false.
        String KEY = "KEY_MANUAL_SCAN_STATUS";
        String VAL = "Running";
        SharedPreferences p = appContext.getSharedPreferences("SCAN_AU_SHARED",
                Context.MODE_PRIVATE);
        String status = p.getString(KEY, "N/A");
        if (status.equals(VAL)) {
            ScanAgent agent = ScanAgent.getInstance();
            if (agent != null) {
                scanRunning = agent.isRunning();
            }
        }
        return scanRunning;
    }

    private boolean isNetworkAvailable() {
        boolean isAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // With no connectivity service, the network is reported as unavailable.
        if (cm == null) {
            return isAvailable;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            // A network that is available but not connected gives false.
            isAvailable = activeNetwork.isAvailable() && activeNetwork.isConnected();
            Log.w(logTag, "Netowrk status is " + isAvailable);
        }
        return isAvailable;
    }

    private void updateStatusBackground() {
        if (!isNetworkAvailable()) {
            // The background only shows connectivity; the real-time scan state is shown by the
            // texts set in refreshStatus.
            statusLayout
                    .setBackgroundResource(R.drawable.bg_scanner_disconnected);
        } else {
            statusLayout
                    .setBackgroundResource(R.drawable.bg_scanner_enabled);
        }
    }

    public void refreshStatus() {
        // status
        NetworkChecker checker = new NetworkChecker(appContext);

        // The value is unboxed, so this preference must hold a non-null Boolean.
        Boolean rtScan = (Boolean) ScanPreferences.getInstance().get(
                ScanPreferences.privacyRtScan);
        // Both conditions decide the status. For example, scanning on with no network still shows
        // the risk text and the unprotected description.
        if (rtScan && checker.isNetworkAvailable()) {
            statusText.setText(R.string.status_protected);
            rtScanStatusView.setText(R.string.privacy_rt_scan_enabled_desc);
        } else {
            statusText.setText(R.string.status_risk);
            rtScanStatusView.setText(R.string.antimalware_desc_unprotected_byscan);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        activity = getActivity();
        appContext = activity.getApplicationContext();

        statusLayout = (LinearLayout) activity.findViewById(R.id.privacy_status_layout);

        statusText = (TextView) activity.findViewById(R.id.privacyscan_status);

        moreInfoView = (TextView) activity.findViewById(R.id.privacyscan_more_info);

        tmmsView = (TextView) activity.findViewById(R.id.privacyscan_tmms);

        rtScanStatusView = (TextView) activity
                .findViewById(R.id.privacyscan_rt_scan_status);

        scanNowButton = (Button) activity.findViewById(R.id.btn_scan_now);

        statusIconView = (ImageView) activity.findViewById(R.id.privacyscan_status_icon);

        // Listeners are bound only after the lookups above, because bindClickListeners uses all
        // three views it attaches to.
        bindClickListeners();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_status_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The background is refreshed only on resume, while refreshStatus can also be called from
        // outside.
        updateStatusBackground();
        refreshStatus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
