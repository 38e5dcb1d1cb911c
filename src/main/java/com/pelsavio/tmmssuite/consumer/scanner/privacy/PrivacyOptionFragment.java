/*
 * Holds the real-time scan and SD-card scan switches and a history row for the privacy scanner.
 * When the activity is created, it finds its views in the activity and sets both checkboxes from
 * the stored scan preferences. Only then does it attach the listeners. On each resume it rewrites
 * the result texts from the checkbox states, the stored privacy count and the history count.
 * refreshStatusFragment asks the status fragment in the same activity to redraw itself.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelsavio.tmmssuite.antimalware.settings.ScanPreferences;
import com.pelsavio.tmmssuite.antimalware.db.ScanHistoryDao;
import com.pelsavio.tmmssuite.settings.SettingsPrefs;
import com.pelsavio.tmmssuite.util2.CheckBoxRow;
import com.pelsavio.tool.heartbleeddetector.R;

public class PrivacyOptionFragment extends SherlockFragment {

    /**
     * Set in onActivityCreated, which the fragment lifecycle runs before onResume reads it.
     */
    Context appContext = null;
    private SherlockFragmentActivity activity = null;

    private RelativeLayout realtimeLayout;
    CheckBox realtimeCheckBox;
    TextView realtimeResultView;

    private RelativeLayout sdcardLayout;
    CheckBox sdcardCheckBox;
    TextView sdcardDescView;

    private LinearLayout historyLayout;
    private TextView historyCountView;

    private void setupListeners() {
        CheckBoxRow row = new CheckBoxRow(realtimeLayout, realtimeCheckBox);
        row.bindClickToggle();
        realtimeCheckBox.setOnCheckedChangeListener(new PrivacyRtScanSwitchListener(this));

        new CheckBoxRow(sdcardLayout, sdcardCheckBox).bindClickToggle();
        sdcardCheckBox.setOnCheckedChangeListener(new PrivacySdCardScanSwitchListener(this));

        historyLayout.setOnClickListener(new PrivacyHistoryClickListener(this));
    }

    final void refreshStatusFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The lookup and cast assume a PrivacyStatusFragment sits in the privacy_status_fragment
        // container of the hosting activity. It is looked up on each call, not cached.
        PrivacyStatusFragment statusFrag = (PrivacyStatusFragment) fm
                .findFragmentById(R.id.privacy_status_fragment);
        statusFrag.refreshStatus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        activity = getSherlockActivity();

        appContext = activity.getApplicationContext();

        realtimeCheckBox = (CheckBox) activity.findViewById(R.id.cb_realtime_scan);
        realtimeLayout = (RelativeLayout) activity.findViewById(R.id.ly_privacy_realtime_scan);

        sdcardCheckBox = (CheckBox) activity.findViewById(R.id.cb_sdcard_scan);
        sdcardLayout = (RelativeLayout) activity.findViewById(R.id.ly_privacy_sdcard_scan);

        realtimeResultView = (TextView) activity.findViewById(R.id.realtime_scan_result);
        historyCountView = (TextView) activity.findViewById(R.id.history_result_count);
        sdcardDescView = (TextView) activity.findViewById(R.id.tv_sdcard_scan_desc);

        historyLayout = (LinearLayout) activity.findViewById(R.id.layout_history);

        // The value is unboxed, so this preference must hold a non-null Boolean.
        realtimeCheckBox.setChecked((Boolean) ScanPreferences.getInstance().get(
                ScanPreferences.privacyRtScan));

        sdcardCheckBox.setChecked((Boolean) ScanPreferences.getInstance().get(
                ScanPreferences.privacySdCardScan));

        // Listeners are set after the checkboxes take their stored values, so this initial
        // setChecked does not reach them.
        setupListeners();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment and its fields across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_option_fragment, container, false);
    }

    @Override
    public void onResume() {
        // Prefs are initialised on every resume, before getPrivacyCnt is read.
        SettingsPrefs.init(appContext);

        // The text follows the checkbox state, not the preference directly. For example, when
        // checked with a count of 3, the format string receives 3.
        if (realtimeCheckBox.isChecked()) {
            String resultText = String.format(getString(R.string.privacy_rt_scan_result),
                    SettingsPrefs.getPrivacyCnt());
            realtimeResultView.setText(resultText);
        } else {
            realtimeResultView.setText(R.string.disabled);
        }

        sdcardDescView.setText(sdcardCheckBox.isChecked() ? R.string.privacy_sdcard_switch_text
                : R.string.disabled);

        // The history count is read from the database on each resume, so it reflects histories
        // added while the fragment was paused.
        String historyText = String.format(getString(R.string.privacy_history_count),
                ScanHistoryDao.getInstance(appContext).getHistoryCount());
        historyCountView.setText(historyText);

        super.onResume();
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
