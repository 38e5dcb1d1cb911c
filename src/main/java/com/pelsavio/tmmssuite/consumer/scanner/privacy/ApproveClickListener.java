/*
 * Handles the approve button on the app detail screen by toggling whether the shown item is in the
 * trusted-app store. When the screen came from scan results, it adds the item and then resets that
 * item's risk level in the record store. When it came from the approve list, it removes the item.
 * Either way it logs a click event, shows a short toast and closes the activity. Installed apps
 * and other items use different store methods, chosen by comparing the activity's type string with
 * the APP source name.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.pelsavio.tmmssuite.antimalware.db.TrustedAppDao;
import com.pelsavio.tmmssuite.antimalware.mars.MarsRecordStore;
import com.pelsavio.tmmssuite.antimalware.ui.AppSource;
import com.pelsavio.tmmssuite.tracker.Tracker;
import com.pelsavio.tool.heartbleeddetector.R;

class ApproveClickListener implements View.OnClickListener {
    final PrivacyAppDetailActivity activity;

    ApproveClickListener(PrivacyAppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.fromApproveList) {
            // Add to trusted app db
            Tracker.trackEvent(activity.getApplicationContext(),
                    Tracker.TYPE_BUTTON_CLICK, activity.getClass().getSimpleName(),
                    "TrustThisApp", 1);
            // Installed apps are stored with the version code and name that only the package
            // manager can supply; other items are stored without them.
            if (activity.type.compareTo(AppSource.APP.name()) == 0) {
                PackageManager pm = activity.getPackageManager();
                PackageInfo info = null;
                try {
                    info = pm.getPackageInfo(activity.packageName, 0);
                } catch (Exception e) {
                    Toast.makeText(activity.getApplicationContext(),
                            R.string.privacy_unable_to_add_approve, Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                    return;
                }
                TrustedAppDao.getInstance(activity).addApp(activity.packageName,
                        info.versionCode, info.versionName, activity.appInfo.label,
                        activity.filePath, activity.leakBits,
                        activity.rating);
            } else {
                TrustedAppDao.getInstance(activity).addPackage(activity.packageName,
                        activity.appInfo.label, activity.filePath,
                        activity.leakBits, activity.rating);
            }

            Toast.makeText(activity.getApplicationContext(),
                    R.string.privacy_approve_added, Toast.LENGTH_SHORT).show();

            // Update db
            MarsRecordStore mrs = MarsRecordStore.getInstance(activity
                    .getApplicationContext());
            // Reset the risk level of the record
            mrs.updateRiskLevel(activity.filePath, 0);
            activity.finish();
        } else {
            // From approve list : remove from trusted list
            Tracker.trackEvent(activity.getApplicationContext(),
                    Tracker.TYPE_BUTTON_CLICK, activity.getClass().getSimpleName(),
                    "RemoveFromTrustedApps", 1);
            // The removal key follows the item kind: apps are removed by package name, other items
            // by file path.
            if (activity.type.compareTo(AppSource.APP.name()) == 0) {
                TrustedAppDao.getInstance(activity).removeApp(activity.packageName);
            } else {
                TrustedAppDao.getInstance(activity).removeFile(activity.filePath);
            }
            Toast.makeText(activity.getApplicationContext(),
                    R.string.privacy_approve_removed, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }
}
