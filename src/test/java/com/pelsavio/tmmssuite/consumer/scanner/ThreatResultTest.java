/*
 * Robolectric tests for ScanResultActivity's threat result, opened with SCAN_TYPE_TAG 1, and for
 * the ScanResultDatabase behind it. detection() inserts rows through ScanProvider's threat
 * detection table, and the activity lists them in one expandable group. Each row's remove button
 * does one of three things: it starts the uninstaller, shows the clean tool label for a system
 * app, or deletes a scanned file together with its row.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelsavio.tmmssuite.antimalware.db.ScanProvider;
import com.pelsavio.tmmssuite.antimalware.scan.ScanResultDatabase;
import com.pelsavio.tool.heartbleeddetector.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThreatResultTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The provider returns the new row's URI; its last path segment is the row id, which is used
     * later to check that the row was deleted.
     */
    private int detection(String threatType, String label, int resultType, String name) {
        ContentValues v = new ContentValues();
        v.put("ThreatType", threatType);
        v.put("Label", label);
        v.put("ResultType", resultType);
        v.put("Name", name);
        return Integer.parseInt(app.getContentResolver()
                .insert(ScanProvider.getUri(ScanProvider.TABLE_THREAT_DETECTION), v).getLastPathSegment());
    }

    private View removeRow(ExpandableListView list, int child) {
        // A null convertView makes the adapter inflate a fresh row for group 0; the row is
        // returned so the caller can inspect it after the click.
        View row = list.getExpandableListAdapter().getChildView(0, child, false, null, list);
        row.findViewById(R.id.btn_remove_item).performClick();
        return row;
    }

    @Test
    public void listsDetectionsAndRemovesEachKind() throws Exception {
        PrivacyResultTest.install(app, "com.example.bad", 1);
        PrivacyResultTest.install(app, "com.example.sys", 1);
        File bad = PrivacyResultTest.file(app, "bad.apk");
        // App detections use result type 1, with the package as label and "path | name" as name.
        // The file detection below uses result type 2, with the file path after a leading space as
        // label.
        detection("Trojan", "com.example.bad", 1, "/data/app/bad.apk | Bad");
        detection("Trojan", "com.example.sys", 1, "/system/app/sys.apk | Sys");
        detection("Trojan", "com.example.gone", 1, "/data/app/gone.apk | Gone");
        int fileId = detection(app.getString(R.string.adware), " " + bad.getPath(), 2, "bad.apk");

        Intent start = new Intent(app, ScanResultActivity.class).putExtra(ScanResultActivity.SCAN_TYPE_TAG, 1);
        ScanResultActivity a = Robolectric.buildActivity(ScanResultActivity.class, start).setup().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.threat_scan_result_expand_list);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        // the uninstalled app's detection is dropped on resume
        assertEquals(1, ad.getGroupCount());
        // Three remain: the two installed apps and the file.
        assertEquals(3, ad.getChildrenCount(0));
        assertEquals(app.getString(R.string.findnumber) + "3",
                ((TextView) ad.getGroupView(0, true, null, list).findViewById(R.id.tv_risk_name)).getText().toString());
        // Clicking position 0 of the list expands group 0.
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));

        removeRow(list, 0);
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.bad", uninstall.getDataString());

        // The app under /system/app gets the clean tool label instead of an uninstall intent.
        View sys = removeRow(list, 1);
        assertEquals(View.VISIBLE, sys.findViewById(R.id.tv_clean_tool_label).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        removeRow(list, 2);
        // Removing the file detection deletes both the file and its database row.
        assertFalse(bad.exists());
        assertNull(ScanResultDatabase.getInstance(app).loadDetection(fileId));

        // The adware link is expected to be visible and to open an ACTION_VIEW intent.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_adware_link).getVisibility());
        a.findViewById(R.id.tv_adware_link).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void groupCursorHasARowOnlyWhileDetectionsExist() {
        ScanResultDatabase db = ScanResultDatabase.getInstance(app);
        // queryCounts has no row while the table is empty, and one row after a single insert.
        assertEquals(0, db.queryCounts().getCount());
        int id = detection("Trojan", "/sdcard/x.apk", 2, "x.apk");
        assertEquals(1, db.queryCounts().getCount());
        // The only detection is a Trojan, so no adware detection exists.
        assertFalse(db.hasDetection(app.getString(R.string.adware)));
        db.deleteDetection(id);
        assertEquals(0, db.getDetectionCount());
        assertNull(db.loadDetection(id));
    }
}
