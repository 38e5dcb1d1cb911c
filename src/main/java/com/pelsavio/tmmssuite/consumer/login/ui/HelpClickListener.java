/*
 * Click handler for the license link text that opens the help screen with the landing page as its
 * context.
 */
package com.pelsavio.tmmssuite.consumer.login.ui;

import android.view.View;

import com.pelsavio.tmmssuite.HelpActivity;

class HelpClickListener implements View.OnClickListener {
    final LandingPage landingPage;

    HelpClickListener(LandingPage landingPage) {
        this.landingPage = landingPage;
    }

    public void onClick(final View v) {
        HelpActivity.launch(landingPage);
    }
}
