/*
 * Per-row view cache that ScanSummaryHistoryAdapter.newView stores as the row's tag, read back in
 * bindView and onItemClick.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.widget.ImageView;
import android.widget.TextView;

class ScanSummaryViewHolder {

    ScanSummaryViewHolder(ScanSummaryHistoryActivity activity) {
        this.activity = activity;
    }

    ImageView icon;
    TextView timeView;
    TextView infoView;
    final ScanSummaryHistoryActivity activity;
    int summaryId;
}
