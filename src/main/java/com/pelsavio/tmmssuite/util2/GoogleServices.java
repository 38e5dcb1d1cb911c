/*
 * Answers two device questions through PackageManager. isGoogleServicesPresent needs both the
 * Google services framework package and a "com.google" account authenticator. It caches the answer
 * in a static field for the life of the process, so later calls skip the lookups.
 * isMarketAppAvailable checks for a system activity that can open this app's market page.
 */
package com.pelsavio.tmmssuite.util2;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Iterator;
import java.util.List;

public class GoogleServices {
	/**
	 * Null means not checked yet; otherwise it holds the answer returned by every later call.
	 */
	private static Boolean cachedGoogleCheck = null;
	
	public static final boolean isGoogleServicesPresent(Context ctx) {
		
		if (null != cachedGoogleCheck) {
			return cachedGoogleCheck;
		}
		
		PackageManager pm = ctx.getPackageManager();

		// look up the Google services framework package
		boolean foundGsf;
		try {
			foundGsf = pm.getPackageInfo("com.google.android.gsf", PackageManager.GET_SERVICES) != null;
		} catch (Exception e) {
			cachedGoogleCheck = false;
			return false;
		}

		// look for a Google account authenticator
		AccountManager accManager = AccountManager.get(ctx);
		boolean foundGoogle = false;
		AuthenticatorDescription[] authenticators = accManager.getAuthenticatorTypes();
		if (authenticators != null) {
			for (AuthenticatorDescription authenticator : authenticators) {
				if ("com.google".equals(authenticator.type)) {
					foundGoogle = true;
				}
			}
		}

		if (foundGsf && foundGoogle) {
			cachedGoogleCheck = true;
		} else {
			cachedGoogleCheck = false;
		}
		
		return cachedGoogleCheck;
	}
	
    public static boolean isMarketAppAvailable(Context context) {
        List<ResolveInfo> pkgAppsList = null;
        
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The URI names this app's own package, so it asks whether something can open its store
        // page.
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));

        try {
            pkgAppsList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            Iterator<ResolveInfo> iterator = pkgAppsList.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = iterator.next();

                // Only handlers whose package starts with "com.android" count; the first one
                // returns true. An empty list or any exception falls through to false.
                if (resolveInfo.activityInfo.packageName.startsWith("com.android")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
