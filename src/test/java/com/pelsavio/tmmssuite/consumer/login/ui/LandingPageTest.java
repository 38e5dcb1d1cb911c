/*
 * Robolectric tests for LandingPage, the licence gate shown before the privacy scanner. Each test
 * builds the activity with start(), drives its AlertDialog or the link inside it, and then checks
 * the EULA flag stored in SettingsPrefs together with the next activity intent. Accepting stores
 * the flag, opens PrivacyScannerMainActivity and finishes the page, so a second start in the same
 * test skips the dialog. Declining or Back stores nothing, so the next start asks again. The link
 * opens HelpActivity, and tearing that down is expected to return to LandingPage.
 */
package com.pelsavio.tmmssuite.consumer.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelsavio.tmmssuite.HelpActivity;
import com.pelsavio.tmmssuite.branding2.ResourceManager;
import com.pelsavio.tmmssuite.consumer.scanner.privacy.PrivacyScannerMainActivity;
import com.pelsavio.tmmssuite.settings.SettingsPrefs;
import com.pelsavio.tool.heartbleeddetector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() drives create, start and resume, so the licence dialog is already showing when the
     * instance is returned.
     */
    private LandingPage start() {
        return Robolectric.buildActivity(LandingPage.class).setup().get();
    }

    @Test
    public void agreeOpensScannerAndLaterStartsSkipTheDialog() {
        LandingPage page = start();
        // On this page the positive button accepts; the neutral button is the refusal checked in
        // the next test.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks reach their listener through a posted message, so the main
        // looper must be idled before the flag and intents are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsPrefs.isEulaAccepted());
        assertEquals(PrivacyScannerMainActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // Without the reset, the first page's dialog would still be the latest one, and the null
        // check below could not tell whether the second start showed a dialog.
        ShadowAlertDialog.reset();
        LandingPage again = start();
        // The accepted flag persists across activity instances within a test, so this start goes
        // straight to the scanner.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(PrivacyScannerMainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void declineOrBackRefusesAndTheNextStartAsksAgain() {
        LandingPage page = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SettingsPrefs.isEulaAccepted());
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        LandingPage second = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Back cancels the dialog, and the test expects the same outcome as Decline: no flag, the
        // page finishing, and nothing started.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(SettingsPrefs.isEulaAccepted());
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void linkOpensLicenceTextAndLeavingItReturnsToLandingPage() {
        LandingPage page = start();
        // The link is a view inside the dialog's layout with its own click listener, so no looper
        // idle is needed before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.link).performClick();
        Intent help = shadowOf(page).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        // The captured intent is reused so that HelpActivity starts with exactly what LandingPage
        // put in it.
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class, help).setup();
        HelpActivity helpActivity = controller.get();
        WebView web = (WebView) ((ViewGroup) helpActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/Eula.htm", shadowOf(web).getLastLoadedUrl());
        // Tearing down the help screen, as a user leaving the licence text would, is expected to
        // start LandingPage again.
        controller.pause().stop().destroy();
        assertEquals(LandingPage.class.getName(),
                shadowOf(helpActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brandedImagesAreCopiedOutOfThePackageAndShown() {
        LandingPage page = start();
        ImageView logo = page.findViewById(R.id.iv_about);
        // The about image is expected to carry a bitmap background, and getDrawable returns null
        // for a name that has no image, as the last assertion checks.
        assertTrue(logo.getBackground() instanceof BitmapDrawable);
        assertNotNull(ResourceManager.getInstance(app).getDrawable("ico_action_bar_tball.png"));
        assertNull(ResourceManager.getInstance(app).getDrawable("missing.png"));
    }
}
