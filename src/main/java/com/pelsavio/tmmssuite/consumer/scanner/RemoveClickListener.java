/*
 * Removes one detected threat from the scan result list when its remove button is tapped. While
 * the scan agent is active, the click is refused with a toast. Otherwise the detection is loaded
 * by key from ScanResultDatabase and handled by result type. For type 1, the system uninstall
 * screen opens for the package in the label, unless ScanMapLookup has an entry for the item's
 * path. For type 2, the file named by the label is deleted and its database row is dropped.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelsavio.tmmssuite.antimalware.model.ScanItem;
import com.pelsavio.tmmssuite.antimalware.scan.ScanAgent;
import com.pelsavio.tmmssuite.antimalware.scan.ScanMapLookup;
import com.pelsavio.tmmssuite.antimalware.scan.ScanResultDatabase;
import com.pelsavio.tmmssuite.tracker.Tracker;
import com.pelsavio.tool.heartbleeddetector.R;

import java.io.File;

class RemoveClickListener implements View.OnClickListener {

    /**
     * position is the detection key used by ScanResultDatabase; ResultTreeAdapter passes the child
     * cursor's column 0 value here, not a list index.
     */
    RemoveClickListener(final ScanResultActivity activity, final Context ctx,
            int position) {
        this.activity = activity;
        this.position = position;
        this.context = ctx;
    }

    /**
     * Returns the text before the first '|', trimmed. For example, "/sdcard/a.apk | extra" gives
     * "/sdcard/a.apk". A string without '|' comes back whole and trimmed, and null input gives
     * null.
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

    private void removeItem(int position) {
        ScanItem item = ScanResultDatabase.getInstance(context).loadDetection(
                position);

        if (item != null) {
            int scanResultType = item.getResultType();
            String packageName = item.getLabel();
            Log.d(ScanResultActivity.logTag, "in removeItem position = "
                    + position + " scanResultType = " + scanResultType
                    + " packageName = " + packageName);
            if (scanResultType == 1) {
				String fullPath = item.getName();
				String path = extractPath(fullPath);
                // A non-null entry means ScanMapLookup knows this path, and then no uninstall
                // screen is started.
                Object locationInfo = ScanMapLookup.lookupEntry(path);

                if (locationInfo == null) {
                    // ACTION_DELETE with a package: URI only opens the system uninstall prompt;
                    // the detection row is not removed here.
                    Intent intent = new Intent(Intent.ACTION_DELETE, Uri
                            .parse("package:" + packageName));
                    activity.startActivity(intent);
                }
            } else if (scanResultType == 2) {
                // delete this sdcard's virus file
                deleteFile(item.getLabel(), position);
                // The adapter is notified whether or not deleteFile removed the row.
                activity.threatAdapter.notifyDataSetChanged();
            } else {
                Log.e(ScanResultActivity.logTag,
                        "In removeItem, UNKONW scan result malware location type("
                                + scanResultType + ").");
            }
        }
    }

    /**
     * The label holds the file path, and one leading space is stripped before use. The detection
     * row is deleted only after File.delete succeeds, so a failed delete keeps the entry listed. A
     * path that is not a regular file, such as a missing file or a directory, is skipped without
     * any log.
     */
    private void deleteFile(String label, int position) {
        String filePath = label;

        if (label.charAt(0) == ' ') {
            filePath = label.substring(1);
        }

        File file = new File(filePath);

        if (file != null && file.isFile()) {
            Log.d(ScanResultActivity.logTag, file.getAbsolutePath());

            if (file.delete()) {
                Log.d(ScanResultActivity.logTag, "Delete file success: "
                        + label);
                ScanResultDatabase.getInstance(context).deleteDetection(
                        position);
            } else {
                Log.e(ScanResultActivity.logTag, "Fail to delete file: "
                        + label);
            }

        }
    }

    private Context context;

    @Override
    public void onClick(View view) {
        Tracker.trackEvent(context.getApplicationContext(),
                Tracker.TYPE_BUTTON_CLICK, activity.trackerName,
                "RemoveMalware", 1);
        // Try to remove this item
        if (ScanAgent.getInstance() != null
                && ScanAgent.getInstance().isActive()) {
            // show toast, not allow to delete, it is scanning
            Toast.makeText(context, R.string.scanning_disable_delete,
                    Toast.LENGTH_SHORT).show();
        } else {
            removeItem(position);
        }
    }

    private int position = 0;
    final ScanResultActivity activity;

}
