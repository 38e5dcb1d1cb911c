package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.content.DialogInterface;

import com.pelsavio.tmmssuite.HelpActivity;

class EulaDialogListener implements DialogInterface.OnClickListener {
    EulaDialogListener(PrivacyScannerMainActivity privacyScannerMainActivity) {
        this.activity = privacyScannerMainActivity;
    }

    final PrivacyScannerMainActivity activity;

    /**
     * Opens the licence text.
     */
    public void onClick(DialogInterface dialog, int i) {
        HelpActivity.launch(this.activity);
    }
}
