/*
 * Queued task that passes the tracker's debug, anonymizeIp, sampleRate and optOut values to the
 * analytics tracker, then sets the custom variables.
 */
package com.pelsavio.tmmssuite.tracker;

class ConfigureTask implements Runnable {
    final Tracker tracker;

    ConfigureTask(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.analyticsTracker.b(Tracker.debug);
        tracker.analyticsTracker.c(tracker.anonymizeIp);
        tracker.analyticsTracker.b(tracker.sampleRate);
        tracker.analyticsTracker.a(tracker.optOut);
        tracker.setCustomVars();
    }
}
