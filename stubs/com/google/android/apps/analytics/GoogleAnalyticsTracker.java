package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the analytics library's tracker: the members Tracker calls, logging what they
 * are given and sending nothing (an analytics service is not rebuilt here).
 */
public class GoogleAnalyticsTracker {
    private static final String TAG = "GoogleAnalyticsTracker";
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    /** Debug switch. */
    public void b(boolean debug) {
        i.a().a(debug);
    }

    /** Anonymise IP switch. */
    public void c(boolean anonymizeIp) {
        Log.v(TAG, "anonymizeIp " + anonymizeIp);
    }

    /** Sample rate in percent. */
    public void b(int sampleRate) {
        Log.v(TAG, "sampleRate " + sampleRate);
    }

    /** Opt-out switch. */
    public void a(boolean optOut) {
        Log.v(TAG, "optOut " + optOut);
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        // This only logs, where the library would start a session dispatching queued hits every
        // dispatchPeriod seconds.
        Log.v(TAG, "session " + accountId + " every " + dispatchPeriod + " s");
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.v(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
    }

    /** Tracks a page view. */
    public void a(String page) {
        Log.v(TAG, "page " + page);
    }

    public void setCustomVar(int index, String name, String value, int scope) {
        Log.v(TAG, "var " + index + " " + name + "=" + value + " scope " + scope);
    }
}
