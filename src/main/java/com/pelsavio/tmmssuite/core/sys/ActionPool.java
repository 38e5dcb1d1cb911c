/*
 * Runs Action objects on worker threads, with one blocking queue per queue name and a set of
 * ActionThreads taking from each queue. The constructor builds the "**Default**" queue, and
 * addQueue adds more. register either places an action on a queue or stores the cleanup or
 * finalize action, and start launches the workers. flush waits until every worker is blocked
 * polling and every queue is empty, then stops and joins the workers, marks the pool done and runs
 * the finalize action. The queue map, thread list and done flag are kept in one DataMap, which is
 * also handed to the cleanup and finalize actions.
 */
package com.pelsavio.tmmssuite.core.sys;

import com.pelsavio.tmmssuite.core.base.Action;
import com.pelsavio.tmmssuite.core.base.ActionDispatcher;
import com.pelsavio.tmmssuite.core.base.DataKey;
import com.pelsavio.tmmssuite.core.base.DataMap;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ActionPool implements ActionDispatcher {
    private static final TimeUnit pollUnit = TimeUnit.MILLISECONDS;
    public DataKey queuesKey = new DataKey("KeyQueues");
    public DataKey threadsKey = new DataKey("KeyThreads");
    /**
     * Done flag. Only flush writes it, setting it to true, and isStopped reads it back as a
     * Boolean.
     */
    public DataKey doneKey = new DataKey("KeyDone", false); 
    public DataKey cleanupKey = new DataKey("**Cleanup**");
    public final static String CLEANUP_NAME = "**Cleanup**";
    
    public DataKey finalizeKey = new DataKey("**Finalize**");   
    public final static String FINALIZE_NAME = "**Finalize**";
    
    /**
     * queuesByName and threads are also stored in this map under queuesKey and threadsKey, so
     * actions given the map can reach them.
     */
    DataMap data;
    Map queuesByName;
    List threads;

    public ActionPool(int workerCount) {
        data = new DataMap(new Hashtable());
        queuesByName = new HashMap();
        data.set(queuesKey, queuesByName);
        threads = new LinkedList();
        data.set(threadsKey, threads);
        addQueue("**Default**", workerCount);
    }

    /**
     * Synchronized on the pool, which each ActionThread also locks while changing its waiting
     * flag. A worker that has taken an action is no longer waiting, so a running action keeps the
     * pool busy even when every queue is empty.
     */
    private synchronized boolean isIdle() {
        Iterator threadIterator = threads.iterator();

        while (threadIterator.hasNext()) {
            ActionThread t = (ActionThread) threadIterator.next();
            if (!t.isWaiting()) {
                return false;
            }
        }

        Iterator queueIterator = queuesByName.values().iterator();
 
        while (queueIterator.hasNext()) {
            BlockingQueue queue = (BlockingQueue) queueIterator.next();
            if (!queue.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void flush() {
        if (!isStopped()) {
            while (!isIdle()) {
                try {
                    if (isStopped()) {
                        return;
                    }
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A worker sees its stop request only after its current action and at most one 500 ms
            // poll.
            Iterator threadIterator = threads.iterator();
            while (threadIterator.hasNext()) {
                if (isStopped()) {
                    return;
                }
                ActionThread t = (ActionThread) threadIterator.next();
                t.flush();
            }

            threadIterator = threads.iterator();
            while (threadIterator.hasNext()) {
                ActionThread t = (ActionThread) threadIterator.next();
                do {
                    try {
                        if (isStopped()) {
                            return;
                        }
                        // Joins in 500 ms slices so that the pool being marked stopped can still
                        // end the wait.
                        t.join(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (t.isAlive());
            }
            // Set before the finalize action runs, so isStopped is already true inside it and a
            // later flush only logs.
            data.set(doneKey, true);
            Action action = (Action) data.get(finalizeKey);
            if (action != null) {
                action.setData(data);
                action.execute();
                action.release();
            }
            Logger.error("Actionpool stopped");
        } else {
            Logger.error("Actionpool is already stopped");
        }
    }

    /**
     * All workers share this one queue and are named queueName-thread-1 to N. Call this before
     * start, because only start launches threads. With zero workers, actions on the queue are
     * never taken, so flush keeps waiting. A repeated name replaces the map entry while the
     * earlier workers stay in the thread list.
     */
    public void addQueue(String queueName, int workerCount) {
        BlockingQueue queue = new LinkedBlockingQueue();

        for (int i = 0; i < workerCount; i++) {
            ActionThread t = new ActionThread(queue,
                    queueName + "-thread-" + (i + 1), 500, pollUnit, this);

            threads.add(t);
        }

        queuesByName.put(queueName, queue);
    }

    @Override
    public void register(String queueName, Action action) {
        // The two reserved names are slots, not queues: the action is stored in data and not run
        // by a worker here.
        if (queueName.equals(CLEANUP_NAME)) {
            data.set(cleanupKey, action);
            return;
        } else if (queueName.equals(FINALIZE_NAME)) {
            data.set(finalizeKey, action);
            return;
        }

        BlockingQueue queue = (BlockingQueue) queuesByName.get(queueName);
        // Unknown names fall back to the default queue, for example a StateMachine state name that
        // has no queue of its own.
        if (queue == null) {
            queue = (BlockingQueue) queuesByName.get("**Default**");
        }

        queue.add(action);
    }

    public boolean isStopped() {
        return ((Boolean)data.get(doneKey)).booleanValue();
    }

    @Override
    public void start() {
        // Register the cleanup action before start. The same instance goes to every worker and
        // runs once on each worker as it exits.
        Action cleanupAction = (Action)data.get(cleanupKey);
        if (cleanupAction != null) {
          cleanupAction.setData(data);
        }
        Iterator threadIterator = threads.iterator();
        while (threadIterator.hasNext()) {
            ActionThread actionThread = (ActionThread) threadIterator.next();
            actionThread.register(CLEANUP_NAME, cleanupAction);
            actionThread.start();
        }
    }
}
