/*
 * Expandable list adapter for privacy scan records, fed by the activity's privacyScanner. The
 * group cursor has one row per risk level, with its RiskLevel and RecordCount columns, and each
 * expanded group gets a child cursor of that level's records. Group headers show the level name,
 * the count and an up or down arrow. Child rows show one record's name and icon and carry the
 * record as the view tag.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorTreeAdapter;
import android.widget.TextView;

import com.pelsavio.tmmssuite.antimalware.scan.ScanRecord;
import com.pelsavio.tool.heartbleeddetector.R;

import java.io.File;

/**
 * Privacy results grouped by risk level: the groups come from MarsRecordStore.queryRiskLevels,
 * the children of a group are the records of its level.
 */
@SuppressWarnings("deprecation")
class PrivacyResultAdapter extends ResourceCursorTreeAdapter {

    public PrivacyResultAdapter(ScanResultActivity activity, Context context,
            Cursor cursor, int groupLayout, int childLayout) {
        super(context, cursor, groupLayout, childLayout);

        this.activity = activity;

    }

    public void refreshCursor() {

        // changeCursor closes the previous cursor, so callers must not keep using the old one.
        Cursor cursor = activity.privacyScanner.queryRiskLevels();
        changeCursor(cursor);
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor,
            boolean isLastChild) {
        ImageView icon = (ImageView) view.findViewById(R.id.img_file_icon);
        TextView itemName = (TextView) view
                .findViewById(R.id.scan_result_item_name);

        ScanRecord record = activity.privacyScanner.toRecord(cursor);

        String name = record.appName;
        // Name fallback: appName, else the file's last path segment (e.g. /sdcard/x/app.apk gives
        // app.apk), else the package name, which may itself be null.
        if (name == null || name.length() == 0) {
            name = record.filePath != null ? new File(record.filePath).getName()
                    : record.packageName;
        }
        itemName.setText(name);

        // A package file whose app is installed shows that app's icon too.
        Drawable appIcon = null;
        if (record.packageName != null) {
            PackageManager pm = activity.getPackageManager();
            try {
                // A package name that is not installed throws here, which leaves the fallback icon
                // in place.
                appIcon = pm.getApplicationIcon(record.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                appIcon = null;
            }
        }
        if (appIcon != null) {
            icon.setBackgroundDrawable(appIcon);
        } else {
            // With no installed app icon, a package file gets the storage icon and any other
            // record the risk icon.
            icon.setBackgroundResource(record.isPackage ? R.drawable.icon_sd_card
                    : R.drawable.icon_risk);
        }

        // PrivacyDetailClickListener reads the record back from the tag.
        view.setTag(record);
        // Rebinding replaces both the tag and the listener, so a recycled row never points at its
        // earlier record.
        view.setOnClickListener(new PrivacyDetailClickListener(this));
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor,
            boolean isExpanded) {
        TextView groupName = (TextView) view.findViewById(R.id.tv_risk_name);

        ImageView expandIcon = (ImageView) view
                .findViewById(R.id.result_expand_icon);

        RelativeLayout layout = (RelativeLayout) view
                .findViewById(R.id.scan_result_group_header_layout);
        layout.setBackgroundResource(R.drawable.divider_threat);

        int level = cursor.getInt(cursor.getColumnIndex("RiskLevel"));
        int count = cursor.getInt(cursor.getColumnIndex("RecordCount"));

        int levelName;
        // Levels of 3 and above read high, 2 reads medium, and anything lower, including 0 or
        // negative, reads low.
        if (level >= 3) {
            levelName = R.string.privacy_rating_high;
        } else if (level == 2) {
            levelName = R.string.privacy_rating_medium;
        } else {
            levelName = R.string.privacy_rating_low;
        }

        expandIcon.setVisibility(View.VISIBLE);
        expandIcon.setImageResource(isExpanded ? android.R.drawable.arrow_up_float
                : android.R.drawable.arrow_down_float);
        // privacy_risk_group is a format string that takes the level name and the count; for
        // example, level 2 with 4 records fills in the medium name and 4.
        groupName.setText(activity.getString(R.string.privacy_risk_group,
                activity.getString(levelName), count));
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // Each expansion runs a fresh records query for the group's level.
        int level = groupCursor.getInt(groupCursor.getColumnIndex("RiskLevel"));
        return activity.privacyScanner.queryRecords(level);
    }

    final ScanResultActivity activity;
}
