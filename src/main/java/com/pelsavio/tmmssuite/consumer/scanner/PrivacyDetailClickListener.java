/*
 * Opens PrivacyAppDetailActivity for a tapped privacy result. The ScanRecord stored as the view's
 * tag supplies the extras, and TrustedAppDao decides whether the detail screen is told the app is
 * already on the approved list.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.content.Intent;
import android.view.View;

import com.pelsavio.tmmssuite.antimalware.db.TrustedAppDao;
import com.pelsavio.tmmssuite.antimalware.scan.ScanRecord;
import com.pelsavio.tmmssuite.antimalware.ui.AppSource;
import com.pelsavio.tmmssuite.consumer.scanner.privacy.PrivacyAppDetailActivity;

class PrivacyDetailClickListener implements View.OnClickListener {

    PrivacyDetailClickListener(PrivacyResultAdapter privacyResultAdapter) {
        this.owner = privacyResultAdapter;

    }


    @Override
    public void onClick(View view) {
        // The clicked view must carry a ScanRecord as its tag; any other tag fails the cast, and a
        // null tag fails at the first field read.
        ScanRecord record = (ScanRecord)view.getTag();
        
        Intent intent = new Intent();
        intent.setClass(owner.activity, PrivacyAppDetailActivity.class); 
        intent.putExtra("KEY_APP_NAME", record.appName);
        intent.putExtra("KEY_PACKAGE_NAME", record.packageName);
		intent.putExtra("KEY_FILE_PATH", record.filePath);
        intent.putExtra("KEY_LEAK_BITS", record.leakInfo.leakBits);
        // KEY_TYPE holds the AppSource enum name as a string: PACKAGE for package-file records and
        // APP for installed apps.
        intent.putExtra("KEY_TYPE", record.isPackage ? AppSource.PACKAGE.name() : AppSource.APP.name());
        intent.putExtra("KEY_RATING", record.leakInfo.rating);
        
		TrustedAppDao dao = TrustedAppDao.getInstance(owner.activity);
		// Package-file records are matched by file path, and installed apps by package name plus
		// version code. When nothing matches, KEY_FROM_APPROVE_LIST is not put at all, so the
		// receiver sees a missing extra rather than false.
		if (record.isPackage) {
			if (dao.hasFile(record.filePath)) {
				intent.putExtra("KEY_FROM_APPROVE_LIST", true);
			}
		} else {
			if (dao.hasAppVersion(record.packageName, record.versionCode)) {
				intent.putExtra("KEY_FROM_APPROVE_LIST", true);
			}
		}
        owner.activity.startActivity(intent);
    }


    final PrivacyResultAdapter owner;
}
