package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.view.View;

/**
 * Click listener that does nothing. Setting it keeps the view clickable without any action on
 * click.
 */
class PrivacyOptionNoOpClickListener implements View.OnClickListener {
    PrivacyOptionNoOpClickListener(PrivacyOptionFragment privacyOptionFragment) {
        this.fragment = privacyOptionFragment;
    }

    final PrivacyOptionFragment fragment;

    public void onClick(View view) {
    }
}
