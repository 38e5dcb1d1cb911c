/*
 * Checks how TrackedLauncher routes the Trigger extra. Each known trigger opens a screen and
 * carries the extras that screen needs, while an unknown or missing trigger opens nothing. The
 * launcher finishes in every case, and trigger 8 also clears notification 32222 when result_type
 * is true.
 */
package com.pelsavio.tmmssuite.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelsavio.tmmssuite.consumer.scanner.ScanResultActivity;
import com.pelsavio.tmmssuite.consumer.scanner.privacy.PrivacyScannerMainActivity;
import com.pelsavio.tool.heartbleeddetector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackedLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches with the extras and returns what it opened; it always finishes. */
    private Intent launch(Intent extras) {
        Intent intent = new Intent(app, TrackedLauncher.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Only create runs, and getNextStartedActivity gives null when the launcher started
        // nothing.
        TrackedLauncher launcher = Robolectric.buildActivity(TrackedLauncher.class, intent).create().get();
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static Intent trigger(int trigger) {
        return new Intent().putExtra("Trigger", trigger);
    }

    @Test
    public void triggersOpenTheirScreens() {
        // Trigger 1 passes the from extra through to the main screen.
        Intent main = launch(trigger(1).putExtra("from", "icon"));
        assertEquals(PrivacyScannerMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("icon", main.getStringExtra("from"));

        for (int t : new int[] {3, 4}) {
            // Triggers 3 and 4 open the main screen as a launcher entry whose flags are exactly
            // CLEAR_TOP.
            Intent blocked = launch(trigger(t));
            assertEquals(PrivacyScannerMainActivity.class.getName(), blocked.getComponent().getClassName());
            assertEquals(Intent.ACTION_MAIN, blocked.getAction());
            assertTrue(blocked.hasCategory(Intent.CATEGORY_LAUNCHER));
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, blocked.getFlags());
        }

        // Trigger 7 opens the results screen only for showtype 1, carrying display_type along.
        // With showtype 0 it opens the main screen instead.
        Intent ongoing = launch(trigger(7).putExtra("showtype", 1).putExtra("display_type", 2));
        assertEquals(ScanResultActivity.class.getName(), ongoing.getComponent().getClassName());
        assertEquals(2, ongoing.getIntExtra("display_type", 0));
        assertEquals(PrivacyScannerMainActivity.class.getName(),
                launch(trigger(7).putExtra("showtype", 0)).getComponent().getClassName());

        Intent ldp = launch(trigger(9));
        assertEquals(PrivacyScannerMainActivity.class.getName(), ldp.getComponent().getClassName());
        // Trigger 9 marks the main screen with fromWhichNtn set to 1.
        assertEquals(1, ldp.getIntExtra("fromWhichNtn", 0));

        // Unhandled triggers, and an intent with no extras at all, start nothing.
        for (int t : new int[] {2, 5, 6, 42}) {
            assertNull(launch(trigger(t)));
        }
        assertNull(launch(null));
    }

    @Test
    public void manualScanTriggerOpensResultsAndClearsTheThreatNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under id 32222 gives the launch a notification it may cancel.
        nm.notify(32222, new Notification.Builder(app, "c").setSmallIcon(R.drawable.icon_notification).build());
        Intent plain = launch(trigger(8).putExtra("display_type", 2));
        assertEquals(ScanResultActivity.class.getName(), plain.getComponent().getClassName());
        // Without result_type the results screen opens but the notification stays.
        assertEquals(1, shadowOf(nm).size());

        launch(trigger(8).putExtra("result_type", true));
        // With result_type true the notification is cleared.
        assertEquals(0, shadowOf(nm).size());
    }
}
