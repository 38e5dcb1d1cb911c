package com.pelsavio.tmmssuite.consumer.scanner;

import android.view.View;

import com.pelsavio.tmmssuite.util2.BrowserLauncher;

/**
 * Opens the "Adware" web page from the adware link under the threat list.
 */
class AdwareLinkClickListener implements View.OnClickListener {

    AdwareLinkClickListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // "Adware" is the link key; BrowserLauncher URL-encodes it into the page address.
        BrowserLauncher.open(activity, "Adware");
    }

    final ScanResultActivity activity;
}
