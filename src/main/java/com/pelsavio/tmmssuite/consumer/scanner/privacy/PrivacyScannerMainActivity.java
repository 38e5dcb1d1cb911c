/*
 * Hosts the privacy scanner's main screen: a status fragment and a settings fragment, each placed
 * into its own container. The fragments are added only on a fresh start, because after recreation
 * the fragment manager restores them. Until the EULA is accepted, each creation shows a licence
 * dialog that cannot be cancelled, with three buttons handled by separate listeners.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelsavio.tmmssuite.settings.SettingsPrefs;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;
import com.pelsavio.tool.heartbleeddetector.R;

public class PrivacyScannerMainActivity extends TrackedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_main);
        getSupportActionBar().setTitle(R.string.privacyscan_enty);

        // Adding the fragments on every create would stack a second copy of each over the restored
        // ones.
        if (savedInstanceState == null) {
            Fragment newFragStatus = new PrivacyStatusFragment();
            Fragment newFragSetting = new PrivacySettingFragment();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.privacy_status_fragment, newFragStatus)
                    .add(R.id.privacy_setting_fragment, newFragSetting).commit();
        }
        if (!SettingsPrefs.isEulaAccepted()) {
            // This id must match the case in onCreateDialog. The managed dialog is built on first
            // show and then reused by the activity.
            showDialog(50);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
        case 50:
            dialog = new AlertDialog.Builder(PrivacyScannerMainActivity.this)
                    .setTitle(R.string.license_agreement)
                    .setMessage(getResources().getString(R.string.accept_eula_link))
                    .setCancelable(false)
                    .setNegativeButton(R.string.scanning_back_dialog_no, new DisableScanDialogListener(this))
                    .setNeutralButton(R.string.eula, new EulaDialogListener(this))
                    .setPositiveButton(R.string.scanning_back_dialog_yes, new EnableScanDialogListener(this))
                    .create();
            break;

        default:
            dialog = null;
            break;
        }
        return dialog;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
