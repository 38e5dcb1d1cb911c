/*
 * Opens a browser page when the more-info text on the detail screen is tapped, passing a fixed key
 * to the shared browser launcher.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.view.View;

import com.pelsavio.tmmssuite.util2.BrowserLauncher;

class MoreInfoClickListener implements View.OnClickListener {
    final PrivacyAppDetailActivity activity;

    MoreInfoClickListener(PrivacyAppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BrowserLauncher.launch(activity, "MARS1");
    }
}
