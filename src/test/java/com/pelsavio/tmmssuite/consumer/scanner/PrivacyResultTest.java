/*
 * Robolectric tests for ScanResultActivity in its privacy result mode, which is selected by
 * storing last scan type 2 before each build. Helpers seed the inputs the screen reads: install()
 * adds a package to the shadow PackageManager, file() creates an empty file, and record() stores a
 * ScanRecord in MarsRecordStore, while TrustedAppDao supplies the approve list. The tests then
 * check the status title, the risk groups of the expandable list, the intents sent from rows and
 * links, and how resume drops records whose app or file has gone. install() and file() are static
 * so that ThreatResultTest can reuse them.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelsavio.tmmssuite.antimalware.db.TrustedAppDao;
import com.pelsavio.tmmssuite.antimalware.mars.MarsRecordStore;
import com.pelsavio.tmmssuite.antimalware.scan.ScanRecord;
import com.pelsavio.tmmssuite.consumer.scanner.privacy.PrivacyAppDetailActivity;
import com.pelsavio.tmmssuite.settings.SettingsPrefs;
import com.pelsavio.tool.heartbleeddetector.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrivacyResultTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * versionName is derived from the code, so install(app, pkg, 7) gives "1.7"; records also use
     * versionCode 7, so an app installed with 7 matches them.
     */
    static void install(Application app, String pkg, int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.versionName = "1." + versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    static File file(Application app, String name) throws IOException {
        File f = new File(app.getFilesDir(), name);
        // Opening and closing the stream creates an empty file, or truncates an existing one, so
        // the path exists when the screen checks it.
        new FileOutputStream(f).close();
        return f;
    }

    private void record(String name, String pkg, String path, boolean isPackage, int rating) {
        ScanRecord r = new ScanRecord();
        r.appName = name;
        r.packageName = pkg;
        r.filePath = path;
        r.isPackage = isPackage;
        // Fixed at 7 to match install(..., 7) and the version-7 TrustedAppDao entry in the
        // grouping test.
        r.versionCode = 7;
        // One leak entry in path=library form; the grouping test expects it to be passed through
        // unchanged as KEY_LEAK_BITS.
        r.leakInfo.leakBits = "lib/armeabi/libssl.so=OpenSSL 1.0.1e";
        // The rating picks the group: in these tests 3 lands under "High risk", 2 under "Medium
        // risk", and 0 forms no group.
        r.leakInfo.rating = rating;
        MarsRecordStore.getInstance(app).addRecord(r);
    }

    private ActivityController<ScanResultActivity> open() {
        // The activity reads the scan type while it is built, so the type must be stored first; a
        // controller is returned so tests can drive pause and resume.
        SettingsPrefs.setLastScanType(2);
        return Robolectric.buildActivity(ScanResultActivity.class).setup();
    }

    private static ExpandableListAdapter groups(ScanResultActivity a) {
        return ((ExpandableListView) a.findViewById(R.id.privacy_scan_result_expand_list))
                .getExpandableListAdapter();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void statusTitleFollowsPrivacyState() {
        int[][] cases = { { 0, R.string.scan_result_privacy_ok },
                { 1, R.string.privacy_risk_found_desc }, { 2, R.string.scan_result_incomplete } };
        // With 5 stored, the count view reads "Scanned: 5".
        SettingsPrefs.setLastPrivacyScanNum(5);
        assertEquals("Scanned: 5", text(open().get().getWindow().getDecorView(), R.id.tv_scan_result_file_num));
        // Each case pairs a privacy status with its title resource: 0 gives OK, 1 gives risk found
        // and 2 gives incomplete. The description line shows only for status 1.
        for (int[] c : cases) {
            SettingsPrefs.setLastPrivacyStatus(c[0]);
            ScanResultActivity a = open().get();
            assertEquals(app.getString(c[1]), text(a.getWindow().getDecorView(), R.id.tv_scan_result_title));
            assertEquals(c[0] == 1, a.findViewById(R.id.tv_scan_result_description).getVisibility() == View.VISIBLE);
        }
        // Once heartbleed is enabled, the title is heartbleed_sys for statuses 0 and 1 alike, in
        // place of the per-status titles.
        SettingsPrefs.setHeartbleedEnabled(true);
        for (int state = 0; state < 2; state++) {
            SettingsPrefs.setLastPrivacyStatus(state);
            ScanResultActivity a = open().get();
            assertEquals(app.getString(R.string.heartbleed_sys), text(a.getWindow().getDecorView(), R.id.tv_scan_result_title));
        }
    }

    @Test
    public void groupsRecordsByRiskLevelAndOpensTheirDetails() throws IOException {
        install(app, "com.example.high", 7);
        install(app, "com.example.trusted", 7);
        String apk = file(app, "medium.apk").getPath();
        // Three records are rated 3, 2 and 0, but only two groups appear, so the rating-0 record
        // is not listed. The medium record is a package file that exists on disk, so resume keeps
        // it without any installed package.
        record("High", "com.example.high", "/data/app/high.apk", false, 3);
        record("Medium", "com.example.medium", apk, true, 2);
        record("Trusted", "com.example.trusted", "/data/app/trusted.apk", false, 0);
        // Trusting the high app at version 7 does not hide it: its row still shows, and its intent
        // carries KEY_FROM_APPROVE_LIST true.
        TrustedAppDao.getInstance(app).addApp("com.example.high", 7, "1.7", "High", "/data/app/high.apk", "", 3);

        ScanResultActivity a = open().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.privacy_scan_result_expand_list);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        assertEquals(2, ad.getGroupCount());
        assertEquals("High risk (1)", text(ad.getGroupView(0, false, null, list), R.id.tv_risk_name));
        assertEquals("Medium risk (1)", text(ad.getGroupView(1, false, null, list), R.id.tv_risk_name));

        View high = ad.getChildView(0, 0, false, null, list);
        assertEquals("High", text(high, R.id.scan_result_item_name));
        // The row's click listener starts PrivacyAppDetailActivity with the record's fields as
        // extras; an installed app (isPackage false) is sent as type "APP".
        high.performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyAppDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("com.example.high", i.getStringExtra("KEY_PACKAGE_NAME"));
        assertEquals("/data/app/high.apk", i.getStringExtra("KEY_FILE_PATH"));
        assertEquals("lib/armeabi/libssl.so=OpenSSL 1.0.1e", i.getStringExtra("KEY_LEAK_BITS"));
        assertEquals("APP", i.getStringExtra("KEY_TYPE"));
        assertEquals(3, i.getIntExtra("KEY_RATING", 0));
        assertTrue(i.getBooleanExtra("KEY_FROM_APPROVE_LIST", false));

        // The package-file record is sent as type "PACKAGE" with its real path, and it is not on
        // the approve list.
        ad.getChildView(1, 0, false, null, list).performClick();
        i = shadowOf(app).getNextStartedActivity();
        assertEquals("PACKAGE", i.getStringExtra("KEY_TYPE"));
        assertEquals(apk, i.getStringExtra("KEY_FILE_PATH"));
        assertFalse(i.getBooleanExtra("KEY_FROM_APPROVE_LIST", false));
    }

    @Test
    public void resumeDropsRecordsOfRemovedAppsAndFiles() throws IOException {
        install(app, "com.example.kept", 7);
        record("Kept", "com.example.kept", "/data/app/kept.apk", false, 3);
        record("Gone", "com.example.gone", "/data/app/gone.apk", false, 3);
        // Of the four records, only Kept (installed) and KeptFile (file created) survive the first
        // resume inside setup(): Gone has no package, and GoneFile was never written.
        record("KeptFile", "com.example.f", file(app, "kept.apk").getPath(), true, 2);
        record("GoneFile", "com.example.f", new File(app.getFilesDir(), "gone.apk").getPath(), true, 2);

        ActivityController<ScanResultActivity> c = open();
        ExpandableListAdapter ad = groups(c.get());
        assertEquals(2, ad.getGroupCount());
        // One child each: the rating-3 group holds Kept, and the rating-2 group holds KeptFile.
        assertEquals(1, ad.getChildrenCount(0));
        assertEquals(1, ad.getChildrenCount(1));

        shadowOf(app.getPackageManager()).removePackage("com.example.kept");
        // Pausing and resuming runs the check again, so removing the package drops Kept and its
        // group, leaving only the group with id 2.
        c.pause().resume();
        assertEquals(1, groups(c.get()).getGroupCount());
        assertEquals(2, groups(c.get()).getGroupId(0));
    }

    @Test
    public void combinedResultSwitchesListWithNavigation() {
        // Scan type 3 with FROM_SCANNER_PRIVACY opens the combined result on the privacy list;
        // choosing navigation item 0 is expected to hide that list.
        SettingsPrefs.setLastScanType(3);
        Intent i = new Intent(app, ScanResultActivity.class)
                .putExtra(ScanResultActivity.INIT_PARAM, ScanResultActivity.FROM_SCANNER_PRIVACY);
        ScanResultActivity a = Robolectric.buildActivity(ScanResultActivity.class, i).setup().get();
        // The idle runs work posted while the activity and its navigation were set up, before
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.privacy_scan_result_expand_list).getVisibility());
        a.getSupportActionBar().setSelectedNavigationItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.privacy_scan_result_expand_list).getVisibility());
    }

    @Test
    public void linksOpenTheBrowserAndRateFallsBackToTheStorePage() {
        // Status 1, the risk-found state, is the one used here for the link buttons.
        SettingsPrefs.setLastPrivacyStatus(1);
        ScanResultActivity a = open().get();
        a.findViewById(R.id.btn_buy_now).performClick();
        // Each link is a browser intent, told apart by its target query parameter.
        assertEquals("MoreTool", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("target"));
        a.findViewById(R.id.tv_scan_result_more_info).performClick();
        assertEquals("MARS1", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("target"));
        a.findViewById(R.id.btn_recommend_rate).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        // The rate button is expected to open playStoreUrl followed by the app's package name, as
        // a browsable intent.
        assertEquals(a.playStoreUrl + app.getPackageName(), rate.getDataString());
        assertTrue(rate.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
