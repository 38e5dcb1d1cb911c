/*
 * Checks HandlerTask's life cycle on the main looper. Start runs ready, messages 1 and 2 run step
 * and then done, and cancel runs cancel and drops later messages. A failed conflict check or a
 * refusing guard diverts the start. Each action appends its name to a shared list, so the tests
 * compare the order in which actions ran and the final TaskState.
 */
package com.pelsavio.tmmssuite.core.app.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.pelsavio.tmmssuite.core.app.Guard;
import com.pelsavio.tmmssuite.core.app.TaskState;
import com.pelsavio.tmmssuite.core.base.Action;
import com.pelsavio.tmmssuite.core.base.DataKey;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandlerTaskTest {
    static final DataKey RAN = new DataKey("Ran");

    static class Record extends Action {
        final String name;
        final boolean ok;

        Record(String name, boolean ok) {
            this.name = name;
            this.ok = ok;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean execute() {
            ((List<String>) getValue(RAN)).add(name);
            return ok;
        }
    }

    static class Task extends HandlerTask {
        final List<String> ran = new ArrayList<>();

        Task() {
            // Each Record finds this list under RAN in the data it runs with, so the task's data
            // must hold it.
            data.set(RAN, ran);
            putAction(READY_ACTION, new Record("ready", true));
            putAction(STEP_ACTION, new Record("step", true));
            putAction(DONE_ACTION, new Record("done", true));
            putAction(CANCEL_ACTION, new Record("cancel", true));
            putAction(ERROR_ACTION, new Record("error", true));
        }
    }

    /**
     * Robolectric keeps the main looper paused, so posted work runs only when the test idles it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRunsReadyAndMessagesOneAndTwoRunStepAndDone() {
        Task task = new Task();
        task.start();
        assertEquals(TaskState.Running, task.getState());
        idle();
        task.postMessage(1);
        task.postMessage(2);
        idle();

        assertEquals(List.of("ready", "step", "done"), task.ran);
        assertEquals(TaskState.Done, task.getState());
    }

    @Test
    public void cancelWhileRunningRunsCancelAndLaterMessagesAreIgnored() {
        Task task = new Task();
        task.start();
        idle();
        task.cancel();
        // Canceling is reported at once. Later the cancel action runs and the state ends as
        // Cancelled, while message 1, posted after cancel, runs no step.
        assertEquals(TaskState.Canceling, task.getState());
        idle();
        task.postMessage(1);
        idle();

        assertEquals(List.of("ready", "cancel"), task.ran);
        assertEquals(TaskState.Cancelled, task.getState());
    }

    @Test
    public void failedConflictCheckRunsErrorAndARefusingRunGuardStartsNothing() {
        Task conflicting = new Task();
        // A false conflict check ends in Error with the message ErrorConflict and runs the error
        // action. The trace shows the check runs first and ready never runs.
        conflicting.putAction(HandlerTask.CHECK_CONFLICT_ACTION, new Record("conflict", false));
        conflicting.start();
        idle();
        assertEquals(TaskState.Error, conflicting.getState());
        assertEquals("ErrorConflict", conflicting.getErrorMessage());
        assertEquals(List.of("conflict", "error"), conflicting.ran);

        Task guarded = new Task();
        // A refusing Guard stored under KeyCheckRun keeps the task in Standby and runs no action
        // at all, not even ready.
        guarded.data.set("KeyCheckRun", new Guard() {
            public boolean check(String feature, String type) {
                return false;
            }
        });
        guarded.start();
        idle();
        assertEquals(TaskState.Standby, guarded.getState());
        assertEquals(List.of(), guarded.ran);
    }
}
