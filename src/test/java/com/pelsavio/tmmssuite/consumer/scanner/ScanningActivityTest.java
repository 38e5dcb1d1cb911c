package com.pelsavio.tmmssuite.consumer.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.pelsavio.tmmssuite.antimalware.db.ScanSummaryDao;
import com.pelsavio.tmmssuite.antimalware.scan.ScanAgent;
import com.pelsavio.tmmssuite.antimalware.scan.ScanAgentTest;
import com.pelsavio.tmmssuite.antimalware.scan.ScanAgentTest.Gate;
import com.pelsavio.tmmssuite.antimalware.settings.ScanPreferences;
import com.pelsavio.tmmssuite.consumer.scanner.privacy.PrivacyScannerMainActivity;
import com.pelsavio.tmmssuite.settings.SettingsPrefs;
import com.pelsavio.tool.heartbleeddetector.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanningActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private PrivacyScannerMainActivity mainScreen() {
        SettingsPrefs.setEulaAccepted(true);
        return Robolectric.buildActivity(PrivacyScannerMainActivity.class).setup().get();
    }

    private ScanningActivity scanning(Intent intent) {
        return Robolectric.buildActivity(ScanningActivity.class, intent).setup().get();
    }

    private ScanningActivity startScan(int options) {
        // Both are static values the activity reads on creation, so they must be set before it is
        // built.
        ScanningActivity.launchedForScan = true;
        ScanningActivity.setScanOptions(options, 2);
        return scanning(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the scanning screen closes, at most 10 s. */
    private static void awaitClosed(ScanningActivity a) throws InterruptedException {
        // 1000 rounds of 10 ms cap the wait near 10 s; each round idles the main looper so results
        // posted from the scan thread are handled.
        for (int i = 0; i < 1000 && !a.isFinishing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(a.isFinishing());
    }

    private static String next(ScanningActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Gives null when nothing was started, so callers can assert that no next screen opened.
        return i == null ? null : i.getComponent().getClassName();
    }

    private int summaries() {
        // The cursor is closed before returning so repeated counts leave no open cursor behind.
        Cursor c = ScanSummaryDao.getInstance(app).querySummaries(2);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void scanNowRunsTheScanWithProgressAndOpensTheResult() throws Exception {
        // The apk carries libssl.so at 1.0.1e, the single risk this scan must report.
        ScanAgentTest.install(app, "com.example.bleed", 1, ScanAgentTest.apk(
                new File(app.getFilesDir(), "b.apk"), "lib/armeabi/libssl.so", "1.0.1e"));
        ScanPreferences.getInstance().put(ScanPreferences.privacySdCardScan, true);
        PrivacyScannerMainActivity main = mainScreen();
        main.findViewById(R.id.btn_scan_now).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanningActivity.class.getName(), intent.getComponent().getClassName());

        // The gate is made before the scan starts; the counts below are read between awaitHeld and
        // releaseAndAwaitEnd.
        Gate gate = new Gate(true);
        ScanningActivity a = scanning(intent);
        assertTrue(ScanAgent.getInstance().isSdcardEnabled());
        gate.awaitHeld();
        idle();
        // Every installed package is scanned, so the expected count comes from the package manager
        // instead of a fixed number.
        int n = app.getPackageManager().getInstalledPackages(0).size();
        assertEquals("Scanned: " + n, a.scanCountText.getText().toString());
        assertEquals("Risks found: 1", a.riskCountText.getText().toString());
        assertEquals(100, ((ProgressBar) a.progressView.getChildAt(0)).getProgress());
        gate.releaseAndAwaitEnd();
        awaitClosed(a);
        assertEquals(ScanResultActivity.class.getName(), next(a));
    }

    @Test
    public void cancelButtonStopsTheScanAndShowsAnIncompleteResult() throws Exception {
        Gate gate = new Gate(false);
        ScanningActivity a = startScan(1);
        // Cancel shows a progress dialog while the scan stops, and the result then records status
        // 2.
        a.cancelButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        gate.releaseAndAwaitEnd();
        awaitClosed(a);
        assertEquals(ScanResultActivity.class.getName(), next(a));
        assertEquals(2, SettingsPrefs.getLastPrivacyStatus());
    }

    @Test
    public void backDialogLeavesTheScanRunningOrAbandonsIt() throws Exception {
        Gate gate = new Gate(false);
        ScanningActivity a = startScan(1);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The negative button closes the screen but lets the scan run on, so one summary is still
        // written when it ends.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertTrue(ScanAgent.getInstance().isRunning());
        gate.releaseAndAwaitEnd();
        assertEquals(1, summaries());

        gate = new Gate(false);
        a = startScan(1);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button abandons the scan: no result screen opens and the summary count
        // stays at 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        gate.releaseAndAwaitEnd();
        awaitClosed(a);
        assertNull(next(a));
        assertEquals(1, summaries());
    }

    @Test
    public void packageThatIsNotAZipIsPassedOverAndAnUnreadableFileStopsTheScan() throws Exception {
        File broken = ScanAgentTest.sdcard("broken.apk");
        broken.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not a zip".getBytes("UTF-8"));
        out.close();
        // With options 5 both sd card files are counted, so the total is installed + 2; the
        // non-zip file is skipped without a toast, and z.apk's library gives status 1.
        ScanAgentTest.apk(ScanAgentTest.sdcard("z.apk"), "lib/armeabi/libssl.so", "1.0.1e");
        int installed = app.getPackageManager().getInstalledPackages(0).size();
        ScanningActivity a = startScan(5);
        awaitClosed(a);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, SettingsPrefs.getLastPrivacyStatus());
        assertEquals(installed + 2, SettingsPrefs.getLastPrivacyScanNum());

        // A link to a missing target cannot be read, which stops the scan with the error toast and
        // status 2.
        Files.createSymbolicLink(ScanAgentTest.sdcard("gone.apk").toPath(), new File("missing").toPath());
        a = startScan(5);
        awaitClosed(a);
        assertEquals(app.getString(R.string.privacy_error_stop), ShadowToast.getTextOfLatestToast());
        assertEquals(ScanResultActivity.class.getName(), next(a));
        assertEquals(2, SettingsPrefs.getLastPrivacyStatus());
    }

    @Test
    public void secondScanNowDuringAnSdCardScanShowsTheConflictDialog() throws Exception {
        Gate gate = new Gate(false);
        // A scan started straight on the agent keeps it busy, so Scan now shows the conflict
        // dialog and starts nothing.
        ScanAgent.getInstance().startScan(app, 5, 2);
        PrivacyScannerMainActivity main = mainScreen();
        main.findViewById(R.id.btn_scan_now).performClick();
        assertEquals(app.getString(R.string.scan_conflict_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        gate.releaseAndAwaitEnd();
    }
}
