/*
 * Keeps the result activity just to serve as the Context for BrowserLauncher, which builds the
 * localised link and starts the browser.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.view.View;

import com.pelsavio.tmmssuite.util2.BrowserLauncher;

/**
 * Opens the "MoreTool" web page from the more-tools button.
 */
class MoreToolClickListener implements View.OnClickListener {

    MoreToolClickListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BrowserLauncher.open(activity, "MoreTool");
    }

    final ScanResultActivity activity;
}
