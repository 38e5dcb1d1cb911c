/*
 * Key listener for the scan dialog that returns false for every key, so no key is consumed and the
 * dialog's default key handling still applies.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ScanDialogKeyListener implements DialogInterface.OnKeyListener {

    ScanDialogKeyListener(ScanningActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }


    final ScanningActivity activity;
}
