/*
 * Key listener for the license dialog that treats back or search as a decline: it dismisses the
 * dialog, saves the terms as not accepted and finishes the landing page.
 */
package com.pelsavio.tmmssuite.consumer.login.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.pelsavio.tmmssuite.settings.SettingsPrefs;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final LandingPage landingPage;

    BackKeyListener(LandingPage landingPage) {
        this.landingPage = landingPage;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
                || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            SettingsPrefs.setEulaAccepted(false);
            landingPage.finish();
        }
        // Returns false for every key, so the event is left unconsumed.
        return false;
    }
}
