/*
 * Handles the uninstall button. Installed apps are sent to the system uninstall screen for their
 * package, package files are deleted from disk, and the detail activity closes in every case.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelsavio.tmmssuite.antimalware.ui.AppSource;
import com.pelsavio.tmmssuite.tracker.Tracker;

import java.io.File;

class UninstallClickListener implements View.OnClickListener {
    final PrivacyAppDetailActivity activity;

    UninstallClickListener(PrivacyAppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uninstall
        Tracker.trackEvent(activity.getApplicationContext(),
                Tracker.TYPE_BUTTON_CLICK, activity.getClass().getSimpleName(),
                "Uninstall", 1);
        // Branches on the entry's source, not the type string. A source that is neither APP nor
        // PACKAGE only logs the event and closes.
        if (activity.appInfo.source == AppSource.APP) {
            Uri uri = Uri.parse("package:" + activity.packageName);
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            activity.startActivity(intent);
        } else if (activity.appInfo.source == AppSource.PACKAGE) {
            // Delete the package file
            File file = new File(activity.filePath);
            if (file.exists())
                file.delete();
        }
        activity.finish();
    }
}
