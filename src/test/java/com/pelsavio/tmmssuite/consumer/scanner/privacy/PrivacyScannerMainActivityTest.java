/*
 * Robolectric tests for PrivacyScannerMainActivity, the privacy scanner's main screen. Until the
 * EULA flag is set, the screen shows its own licence dialog, so every test after the first stores
 * the flag before opening it. With the flag set, the tests click its rows and buttons and check
 * the status text and background, the switches stored in ScanPreferences, and the intents for
 * links, history and scanning. They also check that notifications are cancelled before a scan and
 * that a conflict dialog appears while a ScanAgent scan is running.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelsavio.tmmssuite.HelpActivity;
import com.pelsavio.tmmssuite.antimalware.scan.ScanAgent;
import com.pelsavio.tmmssuite.antimalware.scan.ScanAgentTest.Gate;
import com.pelsavio.tmmssuite.antimalware.settings.ScanPreferences;
import com.pelsavio.tmmssuite.consumer.login.ui.LandingPage;
import com.pelsavio.tmmssuite.consumer.scanner.ScanSummaryHistoryActivity;
import com.pelsavio.tmmssuite.consumer.scanner.ScanningActivity;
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
public class PrivacyScannerMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs through resume, so any licence dialog is already showing.
     */
    private PrivacyScannerMainActivity open() {
        return Robolectric.buildActivity(PrivacyScannerMainActivity.class).setup().get();
    }

    private String text(PrivacyScannerMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void licenceDialogGuardsTheScreenOpenedDirectly() {
        PrivacyScannerMainActivity refused = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Here the negative button refuses and the neutral button opens the licence text, unlike
        // LandingPage, where neutral declines.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SettingsPrefs.isEulaAccepted());
        assertTrue(refused.isFinishing());

        // EULA button, Back from the licence text, Decline at LandingPage: nothing stays open.
        PrivacyScannerMainActivity read = open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent help = shadowOf(read).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // Opening the licence text also finishes this screen; the flow continues through
        // HelpActivity and then LandingPage.
        assertTrue(read.isFinishing());
        ActivityController<HelpActivity> text = Robolectric.buildActivity(HelpActivity.class, help).setup();
        // Recreation destroys and rebuilds the help screen but is expected to start nothing,
        // unlike the teardown below.
        text.recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Back followed by teardown is expected to start LandingPage, which shows the licence
        // dialog again.
        text.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        text.pause().stop().destroy();
        Intent landing = shadowOf(text.get()).getNextStartedActivity();
        assertEquals(LandingPage.class.getName(), landing.getComponent().getClassName());
        LandingPage page = Robolectric.buildActivity(LandingPage.class, landing).setup().get();
        // Declining there finishes LandingPage without opening anything and leaves the flag unset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(SettingsPrefs.isEulaAccepted());

        PrivacyScannerMainActivity accepted = open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsPrefs.isEulaAccepted());
        // Accepting here keeps the screen open, whereas LandingPage finishes after opening the
        // scanner.
        assertFalse(accepted.isFinishing());

        // The reset clears the remembered dialog, so the null check shows that the stored flag
        // stops a new one from appearing.
        ShadowAlertDialog.reset();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void statusFollowsRealTimeSwitchAndNetwork() {
        SettingsPrefs.setEulaAccepted(true);
        PrivacyScannerMainActivity activity = open();
        // With default settings the test expects real-time scanning on and a network present,
        // shown as protected with the enabled background.
        assertEquals(app.getString(R.string.status_protected), text(activity, R.id.privacyscan_status));
        assertEquals(R.drawable.bg_scanner_enabled, shadowOf(activity.findViewById(R.id.privacy_status_layout)
                .getBackground()).getCreatedFromResId());

        // Clicking the row toggles real-time scanning off, which turns the status to risk.
        activity.findViewById(R.id.ly_privacy_realtime_scan).performClick();
        assertEquals(app.getString(R.string.status_risk), text(activity, R.id.privacyscan_status));
        assertEquals(app.getString(R.string.antimalware_desc_unprotected_byscan),
                text(activity, R.id.privacyscan_rt_scan_status));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline, and real-time scanning is switched back
        // on through ScanPreferences. The risk status on the new screen therefore comes from the
        // network alone and is shown with the disconnected background.
        shadowOf(cm).setActiveNetworkInfo(null);
        ScanPreferences.getInstance().put(ScanPreferences.privacyRtScan, true);
        PrivacyScannerMainActivity offline = open();
        assertEquals(app.getString(R.string.status_risk), text(offline, R.id.privacyscan_status));
        assertEquals(R.drawable.bg_scanner_disconnected, shadowOf(offline.findViewById(R.id.privacy_status_layout)
                .getBackground()).getCreatedFromResId());
    }

    @Test
    public void linksOpenTheBrowserWithTheirKeys() {
        SettingsPrefs.setEulaAccepted(true);
        PrivacyScannerMainActivity activity = open();
        activity.findViewById(R.id.privacyscan_more_info).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The more-info link carries target MARS1 and locale EN-US as query parameters.
        assertEquals("MARS1", intent.getData().getQueryParameter("target"));
        assertEquals("EN-US", intent.getData().getQueryParameter("locale"));
        activity.findViewById(R.id.privacyscan_tmms).performClick();
        assertEquals("DownTMMS", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("target"));
    }

    @Test
    public void switchesAreStoredAndSurviveARestart() {
        SettingsPrefs.setEulaAccepted(true);
        // The stored count "3" is formatted into the real-time result text, and the history count
        // is 0 because no summaries are stored.
        SettingsPrefs.setPrivacyCnt("3");
        ActivityController<PrivacyScannerMainActivity> controller =
                Robolectric.buildActivity(PrivacyScannerMainActivity.class).setup();
        PrivacyScannerMainActivity activity = controller.get();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.privacy_indicator);
        // The indicator holds one tab, the privacy scan page.
        assertEquals(1, tabs.getChildCount());
        assertEquals(app.getString(R.string.scan_4privacy), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(String.format(app.getString(R.string.privacy_rt_scan_result), "3"),
                text(activity, R.id.realtime_scan_result));
        assertEquals(String.format(app.getString(R.string.privacy_history_count), 0),
                text(activity, R.id.history_result_count));

        // Two clicks: real-time goes from on to off and SD card from off to on, and both values
        // are written to ScanPreferences.
        activity.findViewById(R.id.ly_privacy_realtime_scan).performClick();
        activity.findViewById(R.id.ly_privacy_sdcard_scan).performClick();
        assertEquals(app.getString(R.string.disabled), text(activity, R.id.realtime_scan_result));
        assertEquals(app.getString(R.string.privacy_sdcard_switch_text), text(activity, R.id.tv_sdcard_scan_desc));
        assertFalse((Boolean) ScanPreferences.getInstance().get(ScanPreferences.privacyRtScan));
        assertTrue((Boolean) ScanPreferences.getInstance().get(ScanPreferences.privacySdCardScan));

        controller.pause().stop().destroy();
        // A new instance reads the switches back from ScanPreferences; one more SD card click
        // turns it off again.
        PrivacyScannerMainActivity restarted = open();
        assertFalse(((CheckBox) restarted.findViewById(R.id.cb_realtime_scan)).isChecked());
        assertTrue(((CheckBox) restarted.findViewById(R.id.cb_sdcard_scan)).isChecked());
        restarted.findViewById(R.id.ly_privacy_sdcard_scan).performClick();
        assertEquals(app.getString(R.string.disabled), text(restarted, R.id.tv_sdcard_scan_desc));
    }

    @Test
    public void historyRowOpensThePrivacyScanHistory() {
        SettingsPrefs.setEulaAccepted(true);
        open().findViewById(R.id.layout_history).performClick();
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanSummaryHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The default of 1 differs from the expected 2, so a missing extra would fail the check.
        assertEquals(2, history.getIntExtra("scan_summary_risk_type", 1));
    }

    @Test
    public void pageChangesReachTheSettingsListener() {
        SettingsPrefs.setEulaAccepted(true);
        PrivacyScannerMainActivity activity = open();
        // The indicator view is itself the page change listener: scroll state 1 (dragging) shows
        // the tab divider, and 0 (idle) hides it.
        ViewPager.OnPageChangeListener indicator =
                (ViewPager.OnPageChangeListener) activity.findViewById(R.id.privacy_indicator);
        indicator.onPageScrollStateChanged(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_tab_divider).getVisibility());
        indicator.onPageScrollStateChanged(0);
        assertEquals(View.GONE, activity.findViewById(R.id.ly_tab_divider).getVisibility());
    }

    @Test
    public void scanNowClearsNotificationsAndOpensTheScanningScreen() {
        SettingsPrefs.setEulaAccepted(true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications, with ids 30000 and 32222, are posted before the screen opens, and
        // scan now is expected to cancel both.
        Notification notification = new Notification.Builder(app, "c").setSmallIcon(R.drawable.icon_notification).build();
        nm.notify(30000, notification);
        nm.notify(32222, notification);
        PrivacyScannerMainActivity activity = open();
        activity.findViewById(R.id.btn_scan_now).performClick();
        assertEquals(0, shadowOf(nm).size());
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanningActivity.class.getName(), scan.getComponent().getClassName());
        // The static launchedForScan flag is expected to be set when scan now opens the scanning
        // screen.
        assertTrue(ScanningActivity.launchedForScan);
    }

    @Test
    public void scanNowWhileAScanWithoutSdCardRunsShowsTheConflict() throws InterruptedException {
        SettingsPrefs.setEulaAccepted(true);
        PrivacyScannerMainActivity activity = open();
        // Gate comes from ScanAgentTest. The click falls between awaitHeld and releaseAndAwaitEnd,
        // so it happens after startScan returned true and before the release.
        Gate gate = new Gate(false);
        assertTrue(ScanAgent.getInstance().startScan(app, 1, 2));
        gate.awaitHeld();
        activity.findViewById(R.id.btn_scan_now).performClick();
        gate.releaseAndAwaitEnd();
        // Scan now is refused while the scan runs: nothing is started, and the conflict dialog is
        // shown instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.scan_conflict_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
