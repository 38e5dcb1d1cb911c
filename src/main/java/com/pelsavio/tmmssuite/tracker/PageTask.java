/*
 * Queued task for one page view. It may first start a session, and then, when trackActivities is
 * on, looks up the page's path in the tracker's page-name table and passes that path to the
 * analytics tracker. Pages missing from the table are logged only in debug mode.
 */
package com.pelsavio.tmmssuite.tracker;

import android.util.Log;

class PageTask implements Runnable {
    final String pageName;
    final boolean startSession;

    final Tracker tracker;

    PageTask(Tracker tracker, boolean startSession, String pageName) {
        this.tracker = tracker;
        this.startSession = startSession;
        this.pageName = pageName;
    }

    @Override
    public void run() {
        if (this.startSession) {
            Log.v(Tracker.TAG, "start a session in track activity");
            tracker.getAnalyticsTracker().startNewSession(Tracker.accountId, tracker.sessionTimeout, Tracker.appContext);       
            // With page tracking off, a session start is followed by the same fixed event that
            // ActivityTask sends.
            if (!tracker.trackActivities) { 
                tracker.getAnalyticsTracker().trackEvent("", "", "", 0);      
            }
        }
        if (tracker.trackActivities) {
            // A name that is not a key in the table gives null, and nothing is sent for this page.
            String name = Tracker.getPageName(this.pageName);        
            if (name != null) {       
                tracker.getAnalyticsTracker().a(name);
            } else {
                if(Tracker.debug)
                    Log.e(Tracker.TAG, "page: " + this.pageName + " is not in tracked page list");
            }

            // The lookup is repeated here, so an unknown page logs a null path.
            if(Tracker.debug)
                Log.v(Tracker.TAG, "In Page, pagename = " + Tracker.getPageName(this.pageName));
         }

    }
}
