/*
 * Dialog button handler that records the EULA as declined, dismisses the dialog and then finishes
 * the privacy scanner activity, so declining closes the whole screen.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.content.DialogInterface;

import com.pelsavio.tmmssuite.settings.SettingsPrefs;

class DisableScanDialogListener implements DialogInterface.OnClickListener {
    DisableScanDialogListener(PrivacyScannerMainActivity privacyScannerMainActivity) {
        this.activity = privacyScannerMainActivity;
    }

    final PrivacyScannerMainActivity activity;

    public void onClick(DialogInterface dialog, int i) {
        SettingsPrefs.setEulaAccepted(false);
        dialog.dismiss();
        this.activity.finish();
    }
}
