/*
 * Posts and cancels the ongoing protection notification under id 30000 and tracks one process-wide
 * ProtectionState. The state methods and cancelNotification are synchronized on the class.
 * trySetNotification stops if notifications are disallowed or a scan is running. Otherwise it
 * cancels the old notification when the state changes into PROTECTED. It then posts a notification
 * that cannot be dismissed; tapping it opens TrackedLauncher with the given showtype.
 */
package com.pelsavio.tmmssuite.util2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelsavio.tmmssuite.settings.SettingsPrefs;
import com.pelsavio.tmmssuite.tracker.TrackedLauncher;
import com.pelsavio.tool.heartbleeddetector.R;

public class ScanNotification {

    public static final String logTag = LogTags.getTag(ScanNotification.class);

    private static ProtectionState state = ProtectionState.NONE;

    public synchronized static void cancelNotification(Context ctx) {
        NotificationManager notifyManager = (NotificationManager) ctx
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        
        // The id must match the one passed to notify in trySetNotification.
        notifyManager.cancel(30000);
    }

    public synchronized static void setState(ProtectionState newState) {
        state = newState;
    }

    public synchronized static boolean isScanning() {
    	return state==ProtectionState.SCANNING;
    }

    public static boolean trySetNotification(Context ctx, int showtype) {
        // isNotificationAllowed always returns false, so this method currently returns false.
        if (!SettingsPrefs.isNotificationAllowed()) {
            Log.w(logTag, "Settings not allow!");
            return false;
        }

        // While state is SCANNING the ongoing notification is left as it is.
        if (isScanning()) {
            return false;
        }

        // clear the old notification when entering the protected state
        if (!transitionTo(ProtectionState.PROTECTED, false)) {
            // transitionTo has already stored PROTECTED here. When the state was already
            // PROTECTED, the old notification is kept, and the notify below replaces it under the
            // same id.
            cancelNotification(ctx);
        }

        NotificationManager notificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.icon_notification,
                ctx.getString(R.string.notification_ongoing), 0L);

        // notification should not be cleared
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        Intent notificationIntent = new Intent(ctx,
                TrackedLauncher.class);
        notificationIntent.putExtra("showtype", showtype);
        notificationIntent.putExtra(TrackedLauncher.triggerKey,
                TrackedLauncher.triggerOngoingNotification);
        // NEW_TASK is required because ctx may not be an Activity; CLEAR_TOP reuses an existing
        // TrackedLauncher instance on the task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_UPDATE_CURRENT updates the extras of the existing pending intent with request code
        // 0, so the latest showtype wins.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(ctx, ctx.getString(R.string.notification_ongoing),
                ctx.getString(R.string.notification_ongoing_desc), contentIntent);

        notificationManager.notify(30000,
                notification);

        return true;
    }

    /**
     * Returns true if newState already equals state. Otherwise it returns false and stores
     * newState unless update is true. Example: from NONE, transitionTo(PROTECTED, false) stores
     * PROTECTED and returns false, and a second call returns true; with update true, NONE stays
     * and false is returned.
     */
    public synchronized static boolean transitionTo(ProtectionState newState,
            boolean update) {
        if (newState != state) {
            if (!update)
                setState(newState);
            return false;
        }
        return true;
    }
}
