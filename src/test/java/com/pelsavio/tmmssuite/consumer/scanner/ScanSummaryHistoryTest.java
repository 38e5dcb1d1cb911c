/*
 * Robolectric tests for ScanSummaryHistoryActivity, which lists ScanSummaryDao rows for the risk
 * type passed in the "scan_summary_risk_type" extra, newest first, and opens
 * ScanSummaryDetailActivity for a clicked row. When no row matches, the empty view is shown.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;

import com.pelsavio.tmmssuite.antimalware.db.ScanSummaryDao;
import com.pelsavio.tool.heartbleeddetector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanSummaryHistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ScanSummaryHistoryActivity open(int riskType) {
        Intent i = new Intent(app, ScanSummaryHistoryActivity.class).putExtra("scan_summary_risk_type", riskType);
        return Robolectric.buildActivity(ScanSummaryHistoryActivity.class, i).setup().get();
    }

    @Test
    public void listsSummariesOfOneRiskTypeNewestFirstAndOpensDetail() {
        ScanSummaryDao dao = ScanSummaryDao.getInstance(app);
        // The first argument is the scan time and the third is the file count. The rows listed for
        // type 2 are those whose last argument is 2 (times 1000 and 3000); the 2000 row, whose
        // last argument is 1, is left out.
        dao.addSummary(1000L, 2, 10, 1, 2);
        dao.addSummary(3000L, 1, 1, 1, 2);
        dao.addSummary(2000L, 2, 30, 0, 1);
        ScanSummaryHistoryActivity a = open(2);
        ListAdapter ad = a.getListAdapter();
        assertEquals(2, ad.getCount());
        // Column 1 holds the scan time, so position 0 is 3000 and position 1 is 1000.
        assertEquals(3000L, ((Cursor) ad.getItem(0)).getLong(1));
        assertEquals(1000L, ((Cursor) ad.getItem(1)).getLong(1));

        // Clicking position 1 sends the 1000 row: scan time 1000, file count 10 and risk type 2.
        a.getListView().performItemClick(ad.getView(1, null, a.getListView()), 1, ad.getItemId(1));
        Intent d = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanSummaryDetailActivity.class.getName(), d.getComponent().getClassName());
        assertEquals(1000L, d.getLongExtra("scan_time", 0));
        assertEquals(10, d.getIntExtra("scan_file_num", 0));
        assertEquals(2, d.getIntExtra("risk_type", 0));
    }

    @Test
    public void showsEmptyViewWithoutSummaries() {
        // This row's last argument is 1, so a type 2 list is empty.
        ScanSummaryDao.getInstance(app).addSummary(2000L, 2, 30, 0, 1);
        ScanSummaryHistoryActivity a = open(2);
        assertEquals(0, a.getListAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
    }
}
