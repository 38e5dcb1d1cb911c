/*
 * Checks ActionRunner's shared data and how it runs actions by class name: a missing class is
 * skipped, and a false result calls the action's handleError. It also checks that a one-worker
 * ActionPool still stops on flush.
 */
package com.pelsavio.tmmssuite.core.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.pelsavio.tmmssuite.core.app.AppKeys;
import com.pelsavio.tmmssuite.core.base.Action;
import com.pelsavio.tmmssuite.core.base.DataKey;
import com.pelsavio.tmmssuite.core.base.DataMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionRunnerTest {
    static final DataKey RAN = new DataKey("Ran");
    static final DataKey HANDLED = new DataKey("Handled");

    public static class Passes extends Action {
        @Override
        public boolean execute() {
            putValue(RAN, getClassName());
            return true;
        }
    }

    public static class Fails extends Action {
        @Override
        public boolean execute() {
            return false;
        }

        @Override
        public void handleError() {
            putValue(HANDLED, true);
        }
    }

    @Test
    public void appStartRunsItsInitActionAgainstTheSharedData() throws Exception {
        // Nothing is set up here, so the app's version name must already be in ActionRunner's data
        // once Robolectric has created the application.
        Application app = RuntimeEnvironment.getApplication();

        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ActionRunner.getData(AppKeys.FULL_VERSION));
    }

    @Test
    public void runActionsSkipsMissingClassesAndHandlesFalseResults() {
        DataMap shared = new DataMap();
        // Replacing the shared data lets the test read back what the actions below write.
        ActionRunner.setData(shared);

        assertNull(ActionRunner.createAction("no.such.Action"));
        assertFalse(ActionRunner.runAction(null));
        // The unknown name yields no action and the run goes on, so both the write from Fails'
        // handleError and the write from Passes land in shared.
        ActionRunner.runActions(new String[] {"no.such.Action", Fails.class.getName(), Passes.class.getName()});

        assertEquals(true, shared.get(HANDLED));
        assertEquals(Passes.class.getName(), shared.get(RAN));
    }

    @Test
    public void poolFlushEndsAfterAnActionEndsItsWorker() throws InterruptedException {
        final ActionPool pool = new ActionPool(1);
        pool.register("**Default**", new Fails());
        pool.start();
        // Flush runs on a daemon thread that is joined for at most 5 seconds, so a flush that
        // never returns fails the assertion instead of hanging the test run.
        Thread flush = new Thread(new Runnable() {
            public void run() {
                pool.flush();
            }
        });
        flush.setDaemon(true);
        flush.start();
        flush.join(5000);
        assertTrue(pool.isStopped());
    }
}
