/*
 * Queued task that sends one event with fixed arguments through the tracker's shared analytics
 * tracker.
 */
package com.pelsavio.tmmssuite.tracker;

class ActivityTask implements Runnable {
    final Tracker tracker;

    ActivityTask(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.getAnalyticsTracker().trackEvent("", "", "", 0); 
    }  
}
