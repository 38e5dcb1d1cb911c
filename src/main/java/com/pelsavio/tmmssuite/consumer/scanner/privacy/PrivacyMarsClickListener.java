/*
 * Click handler that passes the key "MARS1" to BrowserLauncher.open, using the status fragment's
 * current host activity as the context.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.view.View;

import com.pelsavio.tmmssuite.util2.BrowserLauncher;

class PrivacyMarsClickListener implements View.OnClickListener {
    PrivacyMarsClickListener(PrivacyStatusFragment privacyStatusFragment) {
        this.fragment = privacyStatusFragment;
    }

    final PrivacyStatusFragment fragment;

    public void onClick(View view) {
        BrowserLauncher.open(this.fragment.getActivity(), "MARS1");
    }
}
