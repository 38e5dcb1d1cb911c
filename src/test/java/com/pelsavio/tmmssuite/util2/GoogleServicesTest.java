/*
 * Checks that isMarketAppAvailable answers true only once com.android.vending resolves a market
 * details intent for this app. A resolver from another package does not count.
 */
package com.pelsavio.tmmssuite.util2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleServicesTest {
    @Test
    public void marketCountsOnlyComAndroidResolvers() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow returns resolvers only for an equal intent, and the final assertion shows
        // this one matches the intent the method queries.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        assertFalse(GoogleServices.isMarketAppAvailable(app));

        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, resolver("org.other.store"));
        assertFalse(GoogleServices.isMarketAppAvailable(app));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, resolver("com.android.vending"));
        assertTrue(GoogleServices.isMarketAppAvailable(app));
    }

    private static ResolveInfo resolver(String packageName) {
        // Only activityInfo.packageName is filled, and the assertions show that it is enough for
        // the check.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        return info;
    }
}
