/*
 * Agree button of the license dialog: it saves acceptance before dismissing, so the next launch
 * skips the dialog, then has the landing page open the scanner.
 */
package com.pelsavio.tmmssuite.consumer.login.ui;

import android.content.DialogInterface;

import com.pelsavio.tmmssuite.settings.SettingsPrefs;

class AgreeListener implements DialogInterface.OnClickListener {
    final LandingPage landingPage;

    AgreeListener(LandingPage landingPage) {
        this.landingPage = landingPage;
    }

    public void onClick(DialogInterface dialog, int which) {
        SettingsPrefs.setEulaAccepted(true);
        dialog.dismiss();
        landingPage.proceed();
    }
}
