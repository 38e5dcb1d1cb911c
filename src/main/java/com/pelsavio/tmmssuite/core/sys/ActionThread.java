/*
 * A worker thread that polls a shared queue with a timeout and runs each Action it gets. It stops
 * when flush asks it to or when an action returns false. A waiting flag, changed under the lock
 * object with notifyAll, tells ActionPool whether this worker is blocked in poll. The registered
 * cleanup action runs on this thread as it exits.
 */
package com.pelsavio.tmmssuite.core.sys;

import com.pelsavio.tmmssuite.core.base.Action;
import com.pelsavio.tmmssuite.core.base.ActionDispatcher;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActionThread extends Thread implements ActionDispatcher {
    
    int pollTimeoutMs;
    TimeUnit timeUnit;
    BlockingQueue queue;
    Object lock;
    AtomicBoolean stopRequested = new AtomicBoolean(false);
    AtomicBoolean waiting = new AtomicBoolean(true);
    Action cleanupAction;
    
    public ActionThread(BlockingQueue actionQueue, String threadName, int timeoutMs,TimeUnit unit, Object lockObject) {
        super(threadName);
        
        queue = actionQueue;
        pollTimeoutMs = timeoutMs;
        timeUnit = unit;
        // ActionPool passes itself as the lock, so the synchronized blocks below exclude its
        // synchronized idle check.
        lock = lockObject;
    }
    
    /**
     * Returns null after the poll timeout or on interrupt, and run then rechecks the stop flag.
     */
    private Action takeAction() {
        Action action = null;
        
        synchronized (lock) {
            waiting.set(true);
            lock.notifyAll();
        }
                
        try {
            action = (Action)queue.poll(pollTimeoutMs, timeUnit);
        } catch (InterruptedException e) {
            Logger.errorWithCause("Get interrupted", e);
        }
        
        synchronized (lock) {
            waiting.set(false);
            lock.notifyAll();
        }
        
        return action;
    }

    @Override
    public void flush() {
        stopRequested.set(true);
    }

    @Override
    public void register(String name, Action action) {
        if (name.equals(ActionPool.CLEANUP_NAME)) {
            cleanupAction = action;
        }
    }

    public boolean isWaiting() {
        return waiting.get();
    }

    @Override
    public void run() {
        // The stop flag is read only between actions, so a long action delays shutdown.
        while (!stopRequested.get()) {
            Action action = takeAction();
            
            if (action == null) {
                continue;
            }
       
            try {
                // Returning false ends this worker without waiting for a stop request; it then
                // counts as waiting, so the pool's idle check still passes.
                if (action.execute() == false) {
                    waiting.set(true);
                    break;
                }
            } catch (Exception e) {
                // Exceptions from an action are logged, and the worker moves on to its next poll.
                Logger.errorWithCause("Action " + action.getClassName() + " performed error", e);
            }
        }
        
        if (cleanupAction != null) {
            cleanupAction.execute();
        }
        
        Logger.info("Thread " + getName() + " is done.");
    }
    
    @Override
    public synchronized void start() {
        super.start();
    }
}
