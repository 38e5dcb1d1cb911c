/*
 * Decline button of the license dialog: it saves the terms as not accepted, so the dialog shows
 * again on the next launch, and finishes the landing page.
 */
package com.pelsavio.tmmssuite.consumer.login.ui;

import android.content.DialogInterface;

import com.pelsavio.tmmssuite.settings.SettingsPrefs;

class DeclineListener implements DialogInterface.OnClickListener {
    final LandingPage landingPage;

    DeclineListener(LandingPage landingPage) {
        this.landingPage = landingPage;
    }

    public void onClick(DialogInterface dialog, int which) {
        SettingsPrefs.setEulaAccepted(false);
        dialog.dismiss();
        landingPage.finish();
    }
}
