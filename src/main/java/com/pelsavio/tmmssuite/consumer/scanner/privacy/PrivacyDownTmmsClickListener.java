/*
 * Click handler that passes the key "DownTMMS" to BrowserLauncher.open, using the status
 * fragment's current host activity as the context.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.view.View;

import com.pelsavio.tmmssuite.util2.BrowserLauncher;

class PrivacyDownTmmsClickListener implements View.OnClickListener {
    PrivacyDownTmmsClickListener(PrivacyStatusFragment privacyStatusFragment) {
        this.fragment = privacyStatusFragment;
    }

    final PrivacyStatusFragment fragment;

    public void onClick(View view) {
        BrowserLauncher.open(this.fragment.getActivity(), "DownTMMS");
    }
}
