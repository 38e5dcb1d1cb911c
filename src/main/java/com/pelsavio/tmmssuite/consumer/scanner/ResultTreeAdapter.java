/*
 * Binds the threat section of the scan result screen as a two-level list whose cursors all come
 * from activity.threatScanner. Group rows come from queryCounts and children from
 * queryDetections(true). Each group header shows the row count of a separate
 * queryDetections(false) cursor. Each child row picks an icon by result type and shows the clean
 * tool label for installed apps that ScanMapLookup knows. It also styles a multi-line name and
 * attaches a RemoveClickListener keyed by the detection's key column.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorTreeAdapter;
import android.widget.TextView;

import com.pelsavio.tmmssuite.antimalware.model.ScanItem;
import com.pelsavio.tmmssuite.antimalware.scan.ScanMapLookup;
import com.pelsavio.tmmssuite.antimalware.scan.ScanResultDatabase;
import com.pelsavio.tool.heartbleeddetector.R;

@SuppressWarnings("deprecation")
class ResultTreeAdapter extends ResourceCursorTreeAdapter {

    public ResultTreeAdapter(ScanResultActivity activity, Context context,
            Cursor cursor, int groupLayout, int childLayout) {
        super(context, cursor, groupLayout, childLayout);

        this.activity = activity;

    }

    /**
     * Uses the same split rule as RemoveClickListener.extractPath: the text before the first '|',
     * trimmed, or null for null input.
     */
    private String extractPath(String fullName) {
        String path = null;
        if (null != fullName) {
            String[] items = fullName.split("\\|");
            if (null != items && items.length > 0) {
                if (null != items[0]) {
                    path = items[0].trim();
                }
            }
        }
        return path;
    }

    /**
     * Swaps in a fresh queryCounts cursor as the group cursor, so the list is rebuilt from the
     * current database state, for example after an item was removed.
     */
    public void refreshCursor() {

        Cursor cursor = activity.threatScanner.queryCounts();
        changeCursor(cursor);
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor,
            boolean isLastChild) {
        ImageView icon = (ImageView) view.findViewById(R.id.img_file_icon);
        Button removeButton = (Button) view
                .findViewById(R.id.btn_remove_item);
        // These are fixed column indexes of the queryDetections(true) cursor: 0 key, 2 label, 3
        // result type and 4 display name. They must follow that query's column order.
        int itemKeyPosition = 0;
        int itemResultTypePosition = 3;
        int itemLabelPosition = 2;
        int itemNamePosition = 4;
        TextView itemName = (TextView) view
                .findViewById(R.id.scan_result_item_name);
        TextView itemInfo = (TextView) view
                .findViewById(R.id.scan_result_item_info);
        TextView tvCleanToolLabel = (TextView) view
                .findViewById(R.id.tv_clean_tool_label);
        // The label is hidden first because child views are reused; only type 1 rows with a
        // ScanMapLookup entry turn it back on.
        tvCleanToolLabel.setVisibility(View.GONE);

        int itemKey = cursor.getInt(itemKeyPosition);
        int itemResultType = cursor.getInt(itemResultTypePosition);
        String itemLabel = cursor.getString(itemLabelPosition);
        String displayName = cursor.getString(itemNamePosition);

        // For type 1, the label is a package name, used to fetch the installed app's icon from
        // PackageManager.
        if (itemResultType == 1) {
            PackageManager pm = activity.getPackageManager();

            try {
                icon.setBackgroundDrawable(pm.getApplicationIcon(itemLabel));
            } catch (PackageManager.NameNotFoundException e) {
                // the package may already have been uninstalled
                e.printStackTrace();
                icon.setBackgroundResource(R.drawable.icon_risk);
            }

			// The full record is loaded by key only to read its name, whose part before '|' is the
			// path looked up in ScanMapLookup.
			ScanItem record = ScanResultDatabase.getInstance(activity).loadDetection(itemKey);
			String fullPath = record.getName();
			String path = extractPath(fullPath);
            if (null != ScanMapLookup.lookupEntry(path)) {
                tvCleanToolLabel.setVisibility(View.VISIBLE);
            } else {
                tvCleanToolLabel.setVisibility(View.GONE);
            }

        } else if (itemResultType == 2) {
            icon.setBackgroundResource(R.drawable.icon_sd_card);
        } else {
            icon.setBackgroundResource(R.drawable.icon_risk);
        }

        // For example, in "Foo\n12 KB" the first line has length 3, so characters 3 to 9 (the
        // newline and second line) get 0.875 size and the darthgrey color, while "Foo" keeps the
        // normal style.
        Spannable span = new SpannableString(displayName);
        String[] lines = displayName.split("\\n");
        if (lines.length > 1) {
            int nameSize = lines[0].length();
            span.setSpan(new RelativeSizeSpan(0.875f), // RelativeSizeSpan:Changes
                                                       // the size of the span
                    nameSize, displayName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(activity.getResources()
                    .getColor(R.color.darthgrey)), nameSize,
                    displayName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemName.setText(span);
        } else {
            itemName.setText(displayName);
        }
        itemInfo.setVisibility(View.GONE);

        // A new listener is attached on every bind, so a reused button always acts on this row's
        // key; activity serves as both the activity and the context.
        removeButton.setOnClickListener(new RemoveClickListener(activity,
                activity, itemKey));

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

        // The count comes from a separate query, not the group cursor, and that cursor is closed
        // right after counting on every group bind.
        Cursor detectionCursor = activity.threatScanner.queryDetections(false);
        int countNumber = detectionCursor.getCount();
        detectionCursor.close();

        expandIcon.setVisibility(View.GONE);
        groupName.setText(activity.getString(R.string.findnumber)
                + String.valueOf(countNumber));
    }

    /**
     * The group cursor is ignored: every group gets the same queryDetections(true) children.
     */
    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        return activity.threatScanner.queryDetections(true);
    }

    final ScanResultActivity activity;
}
