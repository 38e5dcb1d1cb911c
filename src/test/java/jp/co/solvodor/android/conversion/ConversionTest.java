/*
 * Runs the app's background entries under Robolectric. Boot and install-referrer broadcasts go to
 * the app's own package, and the conversion service is started through service controllers. Each
 * test checks the results in the SDK's stored files, the shadow log, the shadow alarm manager, and
 * the services or activities that were started. The fifteen-minute conversion state is kept in
 * files and carries across calls: once it is marked complete, boot starts no service.
 */
package jp.co.solvodor.android.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelsavio.tmmssuite.core.app.AppKeys;
import com.pelsavio.tmmssuite.core.sys.ActionRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The manifest's background entries: boot, install referrer, and the conversion service. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Setting the package keeps the broadcast inside this app's receivers. Idling the main looper
     * delivers it before the caller asserts.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bootRunsTheInitActionsAndRestartsThePendingConversion() {
        ActionRunner.putData(AppKeys.FULL_VERSION, "old");
        // The init actions replace the stale stored version. The conversion is not yet complete,
        // so the service is started.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("1.0.1", ActionRunner.getData(AppKeys.FULL_VERSION));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ConversionService.class.getName(), service.getComponent().getClassName());

        // Once the fifteen-minute conversion is marked complete, the next boot starts no service.
        new MultipleConversion(new BaseAdManager(app)).completeFifteenMinCv();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void installReferrerIsStoredAndItsConversionHandedOn() {
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm source=ad"));
        assertEquals("utm source=ad", new BaseAdManager(app).getXuid());
        String logged = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Constants.LOG_TAG)) {
            // Keeps the last logged message that contains the conversion path, or "" if there is
            // none, so a failing assertion shows it.
            logged = item.msg.contains("/p/cv?") ? item.msg : logged;
        }
        // The referrer is form-encoded: the space becomes + and = becomes %3D.
        assertTrue(logged, logged.contains("http://localhost/p/cv?_app=heartbleeddetector&_xuid=utm+source%3Dad"));
        assertTrue(logged, logged.endsWith("&_xevent=install&_xtid=utm+source%3Dad"));
    }

    @Test
    public void serviceWaitsFifteenMinutesThenSendsOnceAndStops() {
        MultipleConversion setup = new MultipleConversion(new BaseAdManager(app));
        setup.addParam("campaign", "spring sale");
        setup.startConversionService();
        // Starting the service stores the added params, form-encoded, in the fifteen-minute file.
        assertEquals("campaign=spring+sale", Util.loadValue(app, "fifteenMinCv", "params"));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        long before = System.currentTimeMillis();
        ServiceController<ConversionService> first = Robolectric.buildService(ConversionService.class).create();
        first.startCommand(0, 1);
        assertNotNull(Util.loadValue(app, Constants.FILE_START_TIME, "start_time"));
        long at = shadowAlarms.getNextScheduledAlarm().triggerAtTime;
        // 900000 ms is fifteen minutes, so the first start only schedules an alarm at least that
        // far ahead.
        assertTrue(at >= before + 900000);
        assertFalse(new BaseAdManager(app).isFifteenMinCvCompleted());

        // Moving the start time back 900001 ms, one past fifteen minutes, makes the next start
        // find the wait over. It then sends, clears the alarm and stops itself.
        Util.saveValue(app, Constants.FILE_START_TIME, "start_time", String.valueOf(before - 900001));
        ServiceController<ConversionService> later = Robolectric.buildService(ConversionService.class).create();
        later.startCommand(0, 2);
        assertTrue(new BaseAdManager(app).isFifteenMinCvCompleted());
        assertNull(shadowAlarms.getNextScheduledAlarm());
        assertTrue(shadowOf(later.get()).isStoppedBySelf());
    }

    @Test
    public void openBrowserJoinsEncodedParamsAndDefaultsTheRule() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        MultipleConversion conversion = new MultipleConversion(new BaseAdManager(activity));
        conversion.addParam("a", "x y");
        conversion.addParam("n", 5);
        conversion.addParam("", "dropped");
        // An empty rule falls back to "default" in _rurl.
        conversion.openBrowser("");
        Uri url = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("/p/ls", url.getPath());
        assertEquals("x y", url.getQueryParameter("a"));
        assertEquals("5", url.getQueryParameter("n"));
        assertEquals("default", url.getQueryParameter("_rurl"));
        // getQueryParameter decodes the value, while the raw URL keeps the space as +.
        assertTrue(url.toString(), url.toString().contains("a=x+y"));
    }
}
