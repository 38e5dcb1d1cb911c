package com.pelsavio.tmmssuite.consumer.scanner;

import android.view.View;

import com.pelsavio.tmmssuite.util2.BrowserLauncher;

/**
 * Opens the "MARS1" web page from the more-info link of a privacy result.
 */
class MoreInfoClickListener implements View.OnClickListener {

    MoreInfoClickListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // "MARS1" is the link key that BrowserLauncher puts into the page address.
        BrowserLauncher.open(activity, "MARS1");
    }

    final ScanResultActivity activity;
}
