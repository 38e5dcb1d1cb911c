/*
 * Checks StateMachine, which runs the action stored under each state's name through an
 * ActionDispatcher and picks the next state from that action's result. A machine that ends
 * normally runs its completion action. A false result or a vetoed transition ends it without one,
 * and either way the machine leaves the static instances list. A separate test checks that an
 * ActionPool flush drains every queue and runs cleanup before a single finalize.
 */
package com.pelsavio.tmmssuite.core.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pelsavio.tmmssuite.core.app.Guard;
import com.pelsavio.tmmssuite.core.base.Action;
import com.pelsavio.tmmssuite.core.base.ActionDispatcher;
import com.pelsavio.tmmssuite.core.base.DataKey;
import com.pelsavio.tmmssuite.core.base.DataMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {
    static final DataKey TRACE = new DataKey("Trace");

    /** Records its name, sets its result (0: none) and returns ok. */
    static class Step extends Action {
        final String name;
        final int result;
        final boolean ok;

        Step(String name, int result, boolean ok) {
            this.name = name;
            this.result = result;
            this.ok = ok;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean execute() {
            ((List<String>) getValue(TRACE)).add(name);
            if (result > 0) {
                setResult(result);
            }
            return ok;
        }
    }

    static class Count extends Action {
        final AtomicInteger count;

        Count(AtomicInteger count) {
            this.count = count;
        }

        @Override
        public boolean execute() {
            count.incrementAndGet();
            return true;
        }
    }

    /** "a" picks its 2nd transition (to "b"); "b" keeps the default result 1, whose target ends the machine. */
    private static StateMachine machine(ActionDispatcher executor, boolean aSucceeds, List<String> trace) {
        StateMachine m = new StateMachine(executor);
        // Traced through this definition, a sets result 2 and so picks its second target, 1, which
        // is the index of b. The result of b stays 1, whose target -1 ends the machine, so
        // completion runs next.
        m.loadDefinition("[[\"a\", -1, 1], [\"b\", -1]]");
        m.putAction("a", new Step("a", 2, aSucceeds));
        m.putAction("b", new Step("b", 0, true));
        m.putAction("completion", new Step("completion", 0, true));
        DataMap data = new DataMap();
        data.set(TRACE, trace);
        // The Steps read the trace list through the data the machine is given.
        m.setData(data);
        return m;
    }

    @Test
    public void loopAndStepModeWalkByResultsToCompletionOnThePool() throws Exception {
        for (boolean loop : new boolean[] {true, false}) {
            ActionPool pool = new ActionPool(1);
            // Pool workers append to the list while the test thread polls its size, so the list is
            // synchronized.
            List<String> trace = Collections.synchronizedList(new ArrayList<String>());
            StateMachine m = machine(pool, true, trace);
            m.setAutoRun(loop);
            m.execute();
            pool.start();
            // flush may see a worker idle between two steps, so wait for the end first
            for (long end = System.currentTimeMillis() + 5000; trace.size() < 3 && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }
            pool.flush();

            assertEquals("loop=" + loop, List.of("a", "b", "completion"), trace);
            // A finished machine removes itself from the static instances list.
            assertFalse(StateMachine.instances.contains(m));
        }
    }

    @Test
    public void falseResultOrVetoEndsWithoutCompletionAndBadDefinitionsThrow() {
        // This dispatcher runs each action on the calling thread as soon as it is registered, so
        // the assertions right after execute see the finished run.
        ActionDispatcher inline = new ActionDispatcher() {
            public void flush() {
            }

            public void register(String name, Action action) {
                action.execute();
            }

            public void start() {
            }
        };
        List<String> failed = new ArrayList<>();
        StateMachine m = machine(inline, false, failed);
        m.execute();
        // The action for a returns false, so the run stops after it, with no b and no completion.
        assertEquals(List.of("a"), failed);
        assertFalse(StateMachine.instances.contains(m));

        final List<String> vetoed = new ArrayList<>();
        m = machine(inline, true, vetoed);
        m.setTransitionListener(new Guard() {
            public boolean check(String feature, String type) {
                // The guard allows a transition only while the trace is empty. Once a has logged
                // itself, the move to b is refused and the machine ends without completion.
                return vetoed.isEmpty();
            }
        });
        m.setAutoRun(false);
        m.execute();
        assertEquals(List.of("a"), vetoed);
        assertFalse(StateMachine.instances.contains(m));

        StateMachine bad = new StateMachine(inline);
        // A transition target that is not a number makes the definition invalid.
        assertThrows(IllegalArgumentException.class, () -> bad.loadDefinition("[[\"a\", \"x\"]]"));
    }

    @Test
    public void flushDrainsEveryQueueStopsTheWorkersAndRunsFinalizeOnce() {
        final AtomicInteger ran = new AtomicInteger();
        final AtomicInteger cleanups = new AtomicInteger();
        final List<Integer> atFinalize = new ArrayList<>();
        final ActionPool pool = new ActionPool(1);
        // A second queue is added here. The unknown queue name below is still accepted, since all
        // four counts run.
        pool.addQueue("second", 1);
        for (String queue : new String[] {"second", "unknown", "**Default**", "second"}) {
            pool.register(queue, new Count(ran));
        }
        pool.register(ActionPool.CLEANUP_NAME, new Count(cleanups));
        pool.register(ActionPool.FINALIZE_NAME, new Action() {
            public boolean execute() {
                atFinalize.add(ran.get());
                atFinalize.add(cleanups.get());
                return true;
            }
        });
        pool.start();
        pool.flush();
        pool.flush();

        assertTrue(pool.isStopped());
        // Finalize saw all 4 counted actions and 2 cleanup runs, so it ran after both. Its two
        // entries show that the second flush, on a stopped pool, did not run it again.
        assertEquals(List.of(4, 2), atFinalize);
    }
}
