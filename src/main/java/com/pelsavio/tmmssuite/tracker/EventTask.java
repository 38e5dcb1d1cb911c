/*
 * Queued task that records one event, first starting a new analytics session when the call that
 * queued it consumed Tracker.sessionStartNeeded.
 */
package com.pelsavio.tmmssuite.tracker;

import android.util.Log;

class EventTask implements Runnable {
    final String category;
    final String action;
    final String label;
    final int value;
    final boolean startSession;
    final Tracker tracker;

    EventTask(Tracker tracker, boolean startSession, String category, 
            String action, String label, int value) {
        this.tracker = tracker;
        this.startSession = startSession;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    @Override
    public void run() {
        // startSession is true only for the task that read sessionStartNeeded as true, so the
        // session is started before that task's event is sent, using the account id, timeout and
        // context set up by Tracker.init.
        if (this.startSession) {
            Log.v(Tracker.TAG, "start a session in event");
            tracker.getAnalyticsTracker().startNewSession(Tracker.accountId, tracker.sessionTimeout, Tracker.appContext);
        }
        tracker.getAnalyticsTracker().trackEvent(this.category, this.action, this.label, this.value);
    }
}
