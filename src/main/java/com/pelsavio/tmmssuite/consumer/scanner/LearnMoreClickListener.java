/*
 * Holds the ScanResultActivity only as the Context that BrowserLauncher needs to build the link
 * and start the browser.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.view.View;

import com.pelsavio.tmmssuite.util2.BrowserLauncher;

/**
 * Opens the "LearnMore" web page from the learn-more button.
 */
class LearnMoreClickListener implements View.OnClickListener {

    LearnMoreClickListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BrowserLauncher.open(activity, "LearnMore");
    }

    final ScanResultActivity activity;
}
