package com.pelsavio.tmmssuite.consumer.scanner;

import com.actionbarsherlock.app.ActionBar;

/**
 * Switches a combined result between the threat list (item 0) and the privacy list (item 1).
 */
class ScanTypeNavListener implements ActionBar.OnNavigationListener {

    ScanTypeNavListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Item 0 selects result type 1 (threats). Every other item selects type 2 (privacy).
        activity.resultType = itemPosition == 0 ? 1 : 2;
        activity.updateResultView();
        return true;
    }

    final ScanResultActivity activity;
}
