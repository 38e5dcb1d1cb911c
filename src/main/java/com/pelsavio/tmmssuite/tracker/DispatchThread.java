/*
 * Single background thread that takes tasks from the tracker's event queue and runs them one at a
 * time, in the order they were added.
 */
package com.pelsavio.tmmssuite.tracker;

import android.util.Log;

class DispatchThread extends Thread {
    final Tracker tracker;

    DispatchThread(Tracker tracker) {
        super("TrackerThread");
        this.tracker = tracker;
    }

    @Override
    public void run() {
        while (true) {
            try {
                // take blocks until a task is queued; an interrupt is only logged, and the loop
                // goes back to waiting.
                Runnable task = (Runnable) tracker.eventQueue.take();
                // A runtime exception thrown by a task escapes the loop and ends this thread.
                task.run();
            } catch (InterruptedException e) {
                Log.i(Tracker.TAG, e.toString());
            }
        }
    }
}
