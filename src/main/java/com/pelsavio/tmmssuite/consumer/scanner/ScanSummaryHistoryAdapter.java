/*
 * Lists past scan summaries of one risk type from ScanSummaryDao and opens a detail screen for a
 * tapped row. The SimpleCursorAdapter base gets no column mapping. newView builds a
 * ScanSummaryViewHolder for each row view, and bindView fills its time and info text from the
 * ScanTime, ScanType and ScannedFileNum columns. The adapter is also the list's item click
 * listener: a click moves the cursor to that position and copies five columns into intent extras
 * for ScanSummaryDetailActivity. The cursor is kept in a field so that requeryCursor and
 * resetCursor reuse the same query.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.pelsavio.tmmssuite.antimalware.db.ScanSummaryDao;
import com.pelsavio.tmmssuite.consumer.antispam.RelativeDateFormat;
import com.pelsavio.tool.heartbleeddetector.R;

import java.sql.Date;

class ScanSummaryHistoryAdapter extends SimpleCursorAdapter implements
        AdapterView.OnItemClickListener {

    public ScanSummaryHistoryAdapter(ScanSummaryHistoryActivity activity,
            Context context, int layout, int riskType) {
        // The base class starts with a null cursor and empty from/to arrays, so it binds nothing
        // itself; all binding happens in bindView.
        super(context, layout, null, new String[] {}, new int[] {});
        this.activity = activity;
        cursor = ScanSummaryDao.getInstance(
                activity.getApplicationContext()).querySummaries(riskType);
        resetCursor();
    }

    /**
     * Moves the adapter's cursor to the clicked position and copies ScanTime, ScannedFileNum,
     * RiskFileNum, RiskType and ScanType into extras; these column names must match the summary
     * query.
     */
    private void openDetail(int position) {
        final Cursor cursor = this.getCursor();
        cursor.moveToPosition(position);
        Intent intent = new Intent();
        final Context context = activity.getApplicationContext();
        intent.setClass(context, ScanSummaryDetailActivity.class);
        final long scanTime = cursor.getLong(cursor
                .getColumnIndex("ScanTime"));
        final int scanFileNumber = cursor.getInt(cursor
                .getColumnIndex("ScannedFileNum"));
        final int foundRisk = cursor.getInt(cursor
                .getColumnIndex("RiskFileNum"));
        final int riskType = cursor.getInt(cursor
                .getColumnIndex("RiskType"));
        final int scanType = cursor.getInt(cursor
                .getColumnIndex("ScanType"));
        intent.putExtra("scan_time", scanTime);
        intent.putExtra("scan_file_num", scanFileNumber);
        intent.putExtra("scan_found_risk", foundRisk);
        intent.putExtra("risk_type", riskType);
        intent.putExtra("scan_type", scanType);
        activity.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScanSummaryViewHolder viewHolder = (ScanSummaryViewHolder) view.getTag();
        // A view with no holder was not built by newView, so a click on it is ignored.
        if (viewHolder == null) {
            return;
        }
        openDetail(position);
    }

    /**
     * Re-runs the stored query in place only while that cursor is open, then notifies the
     * activity's historyAdapter.
     */
    public void requeryCursor() {
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.requery();
        }
        activity.historyAdapter.notifyDataSetChanged();
    }

    /**
     * Reattaches the stored cursor; the constructor calls this to install the query result.
     */
    public void resetCursor() {
        changeCursor(cursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ScanSummaryViewHolder viewHolder = (ScanSummaryViewHolder) view
                .getTag();
        final long scanTime = cursor.getLong(cursor
                .getColumnIndex("ScanTime"));
        final int scanType = cursor.getInt(cursor
                .getColumnIndex("ScanType"));
        final int scannedFileNum = cursor
                .getInt(cursor
                        .getColumnIndex("ScannedFileNum"));

        // set date
        viewHolder.timeView.setText(RelativeDateFormat.format(context,
                new Date(scanTime)));

        // set info
        String info;
        // ScanType 1 shows only the real-time scan text. Any other value shows the manual scan
        // text, a separator and the scan_summary_info format filled with the scanned file count.
        if (scanType == 1) {
            info = activity.getString(R.string.realtimescan);
        } else {
            info = activity.getString(R.string.manualscanlog)
                    + activity.getString(R.string.log_sep);
            info = info
                    + String.format(
                            activity.getString(R.string.scan_summary_info),
                            scannedFileNum);
        }
        viewHolder.infoView.setText(info);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);

        ScanSummaryViewHolder viewHolder = new ScanSummaryViewHolder(
                activity);
        viewHolder.timeView = (TextView) view
                .findViewById(R.id.tv_summary_time);
        viewHolder.infoView = (TextView) view
                .findViewById(R.id.tv_summary_info);
        viewHolder.icon = (ImageView) view
                .findViewById(R.id.scan_summary_detail);

        // summaryId is read from _id only when the view is created; bindView does not update it.
        viewHolder.summaryId = cursor.getInt(cursor
                .getColumnIndex("_id"));

        view.setTag(viewHolder);
        return view;
    }

    private Cursor cursor;
    final ScanSummaryHistoryActivity activity;
}
