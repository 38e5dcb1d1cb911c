/*
 * The stored activity is only passed on as the Context that BrowserLauncher uses to build the link
 * URL and start the viewer.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.view.View;

import com.pelsavio.tmmssuite.util2.BrowserLauncher;

/**
 * Opens the "PromoteTitle" web page from the promotion title.
 */
class PromoteTitleClickListener implements View.OnClickListener {

    PromoteTitleClickListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BrowserLauncher.open(activity, "PromoteTitle");
    }

    final ScanResultActivity activity;
}
