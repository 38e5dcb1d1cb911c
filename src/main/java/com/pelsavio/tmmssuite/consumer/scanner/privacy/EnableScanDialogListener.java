/*
 * Dialog button handler that records the EULA as accepted and dismisses the dialog; unlike the
 * decline handler, it leaves the privacy scanner activity open.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.content.DialogInterface;

import com.pelsavio.tmmssuite.settings.SettingsPrefs;

class EnableScanDialogListener implements DialogInterface.OnClickListener {
    EnableScanDialogListener(PrivacyScannerMainActivity privacyScannerMainActivity) {
        this.activity = privacyScannerMainActivity;
    }

    final PrivacyScannerMainActivity activity;

    public void onClick(DialogInterface dialog, int i) {
        SettingsPrefs.setEulaAccepted(true);
        dialog.dismiss();
    }
}
