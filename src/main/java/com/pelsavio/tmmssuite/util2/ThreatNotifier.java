/*
 * Keeps the latest threat status as a ThreatState and cancels the threat notification with id
 * 32222. trySetNotification decodes an integer with fromCode and stores it before checking
 * SettingsPrefs.isNotificationAllowed, so the state changes even when it returns false. It posts
 * no notification itself.
 */
package com.pelsavio.tmmssuite.util2;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.pelsavio.tmmssuite.settings.SettingsPrefs;

public class ThreatNotifier {

    public static final String logTag = LogTags.getTag(ThreatNotifier.class);
    private static ThreatState state = ThreatState.NONE;

    /**
     * Codes 0 to 7 follow ThreatState's declaration order; e.g. 4 gives SCANNOTHREAT. Any other
     * value, such as -1 or 9, falls back to NONE.
     */
    public static ThreatState fromCode(int code) {
        switch (code) {
        case 0:
            return ThreatState.NONE;
        case 1:
            return ThreatState.PROTECTED;
        case 2:
            return ThreatState.EXPIRES;
        case 3:
            return ThreatState.EXPIRED;
        case 4:
            return ThreatState.SCANNOTHREAT;
        case 5:
            return ThreatState.ONDEMAINSCAN;
        case 6:
            return ThreatState.UPDATE;
        case 7:
            return ThreatState.OTHERS;
        default:
            return ThreatState.NONE;
        }
    }

    public synchronized static void clearNotification(Context ctx) {
        Log.d(logTag, "clearNotification");
        NotificationManager notifyManager = (NotificationManager) ctx
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        notifyManager.cancel(32222);
    }

    public synchronized static void setState(ThreatState newState) {
        state = newState;
    }

    public synchronized static boolean isThreatDetected() {
        // True only for SCANNOTHREAT; every other state, including NONE, gives false.
        return state == ThreatState.SCANNOTHREAT;
    }

    public static boolean trySetNotification(Context ctx, int type) {
        Log.d(logTag, "trySetNotification: type is " + type);
        state = fromCode(type);
        if (!SettingsPrefs.isNotificationAllowed()) {
            Log.w(logTag, "Settings not allow!");
            return false;
        }

        return true;
    }
}
