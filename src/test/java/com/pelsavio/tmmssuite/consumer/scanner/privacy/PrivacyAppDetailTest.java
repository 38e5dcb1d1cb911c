/*
 * Robolectric tests for PrivacyAppDetailActivity, opened with the same extras that
 * ScanResultActivity sends. open() also stores a rating-3 record in MarsRecordStore, so the tests
 * can see approval clear it. Approving an app stores its package and installed version in
 * TrustedAppDao and finishes the screen; approving again from the approve list takes the trust
 * away. A package file is trusted by its path instead, and uninstalling it deletes the file.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.pelsavio.tmmssuite.antimalware.db.TrustedAppDao;
import com.pelsavio.tmmssuite.antimalware.mars.MarsRecordStore;
import com.pelsavio.tmmssuite.antimalware.scan.ScanRecord;
import com.pelsavio.tool.heartbleeddetector.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAppDetailTest {
    /**
     * Two leak entries separated by ';', so the detail list has two rows.
     */
    private static final String BITS = "lib/armeabi/libssl.so=OpenSSL 1.0.1e;lib/x86/libssl.so=OpenSSL 1.0.1f";
    private final Application app = RuntimeEnvironment.getApplication();
    private final TrustedAppDao dao = TrustedAppDao.getInstance(app);

    private PrivacyAppDetailActivity open(String pkg, String path, String type, boolean fromApproveList) {
        ScanRecord r = new ScanRecord();
        r.packageName = pkg;
        r.filePath = path;
        r.leakInfo.rating = 3;
        MarsRecordStore.getInstance(app).addRecord(r);
        Intent i = new Intent(app, PrivacyAppDetailActivity.class).putExtra("KEY_APP_NAME", "Ssl App")
                .putExtra("KEY_PACKAGE_NAME", pkg).putExtra("KEY_FILE_PATH", path).putExtra("KEY_LEAK_BITS", BITS)
                .putExtra("KEY_TYPE", type).putExtra("KEY_RATING", 3).putExtra("KEY_FROM_APPROVE_LIST", fromApproveList);
        return Robolectric.buildActivity(PrivacyAppDetailActivity.class, i).setup().get();
    }

    @Test
    public void trustingAnAppClearsItsRiskForThatVersionOnly() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.ssl";
        pi.versionCode = 7;
        pi.versionName = "1.7";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(app.getPackageManager()).installPackage(pi);

        PrivacyAppDetailActivity a = open("com.example.ssl", "/data/app/ssl.apk", "APP", false);
        // The version shown comes from the installed package: "1.7" for versionCode 7.
        assertEquals("1.7", ((TextView) a.findViewById(R.id.privacy_app_version)).getText().toString());
        assertEquals(2, a.getListAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.privacy_action_uninstall).getVisibility());
        a.findViewById(R.id.privacy_action_approve).performClick();
        // Only version 7 is trusted; version 8 is not, and nothing is stored by path for an app.
        assertTrue(dao.hasAppVersion("com.example.ssl", 7));
        assertFalse(dao.hasAppVersion("com.example.ssl", 8));
        assertFalse(dao.hasFile("/data/app/ssl.apk"));
        // Approval removes the app's risk record, so no risk level is left.
        assertEquals(0, MarsRecordStore.getInstance(app).queryRiskLevels().getCount());
        assertTrue(a.isFinishing());

        // When opened from the approve list, the same button removes the trust for version 7.
        open("com.example.ssl", "/data/app/ssl.apk", "APP", true).findViewById(R.id.privacy_action_approve).performClick();
        assertFalse(dao.hasAppVersion("com.example.ssl", 7));
    }

    @Test
    public void packageFileIsTrustedByPathAndUninstallDeletesIt() throws Exception {
        File apk = new File(app.getFilesDir(), "ssl.apk");
        new FileOutputStream(apk).close();
        PrivacyAppDetailActivity a = open("com.example.file", apk.getPath(), "PACKAGE", false);
        // For a package file, the name shown is the KEY_APP_NAME extra.
        assertEquals("Ssl App", ((TextView) a.findViewById(R.id.privacy_app_name)).getText().toString());
        a.findViewById(R.id.privacy_action_approve).performClick();
        assertTrue(dao.hasFile(apk.getPath()));
        // The path must match exactly, and no app version entry is stored for a file.
        assertFalse(dao.hasFile(apk.getPath() + ".old"));
        assertFalse(dao.hasAppVersion("com.example.file", 0));

        // For type PACKAGE, the uninstall button deletes the file itself.
        open("com.example.file", apk.getPath(), "PACKAGE", false).findViewById(R.id.privacy_action_uninstall).performClick();
        assertFalse(apk.exists());
    }
}
