package com.pelsavio.tmmssuite.consumer.scanner;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Keeps the threat list's group open: a click on the header opens a closed group and never
 * closes it.
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    GroupClickListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        if (!parent.isGroupExpanded(groupPosition)) {
            parent.expandGroup(groupPosition);
        }
        // Returning true consumes the click, so the list's own toggle never runs and an open group
        // is never closed by its header.
        return true;
    }

    final ScanResultActivity activity;
}
