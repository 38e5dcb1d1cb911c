package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmssuite.consumer.scanner.ScanSummaryHistoryActivity;

/**
 * Click listener of the history row: opens the scan history of the privacy scans (risk type 2).
 */
class PrivacyHistoryClickListener implements View.OnClickListener {
    PrivacyHistoryClickListener(PrivacyOptionFragment privacyOptionFragment) {
        this.fragment = privacyOptionFragment;
    }

    final PrivacyOptionFragment fragment;

    public void onClick(View view) {
        // The view's context starts the screen, so the fragment is not needed.
        Intent intent = new Intent(view.getContext(), ScanSummaryHistoryActivity.class);
        // 2 selects the privacy scans in the history screen.
        intent.putExtra("scan_summary_risk_type", 2);
        view.getContext().startActivity(intent);
    }
}
