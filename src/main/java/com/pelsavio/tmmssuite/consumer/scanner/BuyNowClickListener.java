package com.pelsavio.tmmssuite.consumer.scanner;

import android.view.View;

import com.pelsavio.tmmssuite.util2.BrowserLauncher;

/**
 * Opens the "BuyNow" web page from the buy-now button.
 */
class BuyNowClickListener implements View.OnClickListener {

    BuyNowClickListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // "BuyNow" is the link key that BrowserLauncher puts into the page address.
        BrowserLauncher.open(activity, "BuyNow");
    }

    final ScanResultActivity activity;
}
