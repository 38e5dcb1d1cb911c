/*
 * Runs a state machine whose states and transitions come from a JSON definition and whose work for
 * each state is a prototype Action cloned on every visit. Each executed action picks its next
 * transition by storing a 1-based index under counterKey. A negative target ends the machine, runs
 * the optional "completion" action and releases the machine. execute hands the machine to an
 * ActionDispatcher, either as one LoopAction that runs all states or as a StepAction that
 * re-registers itself after each state. Set it up with loadDefinition, putAction for each state
 * name and setData before calling execute.
 */
package com.pelsavio.tmmssuite.core.sys;

import com.pelsavio.tmmssuite.core.app.Guard;
import com.pelsavio.tmmssuite.core.base.Action;
import com.pelsavio.tmmssuite.core.base.ActionDispatcher;
import com.pelsavio.tmmssuite.core.base.DataKey;
import com.pelsavio.tmmssuite.core.base.DataMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class StateMachine {

    public static final DataKey counterKey = Action.RESULT_KEY;
    Guard transitionListener;
    boolean autoRun = true;
    
    // Every machine stays referenced here until it is released
    static List instances = Collections.synchronizedList(new LinkedList());

    ActionDispatcher executor;
    DataMap data;
    String[] stateNames;
    int[][] transitions;
    Map actions;
    int initial;
    /**
     * Index into stateNames. It starts at 0, the first state in the definition.
     */
    int current;

    Action stepAction;

    public StateMachine(ActionDispatcher executor) {
        this.executor = executor;
        instances.add(this);
    }

    final Action getStepAction() {
        if (stepAction == null) {
          stepAction = new StepAction(this);
        }
        return stepAction;
    }
    private Action getLoopAction() {
        if (stepAction == null) {
          stepAction = new LoopAction(this);
        }
        return stepAction;
    }

    /**
     * Returns true only when another state follows. A failed guard check or a false execute
     * releases the machine without running completion. For example, with the definition
     * [["A",1,-1],["B",-1]] and the machine in A, a stored 1 moves to state 1 (B). A stored 2
     * yields -1, so completion runs and the machine is released.
     */
    final boolean advance() {
        boolean result = false;
        String stateName = stateNames[current];
        Action prototype = (Action) actions.get(stateName);
        Action action = (Action) prototype.clone();
        if (transitionListener != null && !transitionListener.check(action
                .getClassName(), "BeforeTransition")) {
            release();
        } else {
            action.setData(data);
            boolean execResult = action.execute();
            action.release();
            if (!execResult) {
                release();
            } else {
                // The executed action must have stored an Integer here. The key is removed
                // afterwards, so each state writes its own choice.
                int tIndex = ((Integer) data.get(counterKey)).intValue() - 1;
                current = transitions[current][tIndex];
                data.del(counterKey);
                if (current >= 0) {
                    result = true;
                }
                if (!result) {
                    runCompletion();
                    release();
                }
            }
        }
        return result;
    }

    public void execute() {
        if (autoRun) {
            scheduleLoop();
        } else {
            scheduleStep();
        }
    }

    public void setTransitionListener(Guard listener) {
        this.transitionListener = listener;
    }

    public void setData(DataMap data) {
        this.data = data;
    }

    /**
     * Expects an array of arrays, each holding a state name followed by target state indices. On a
     * parse error, both arrays are cleared and IllegalArgumentException is thrown.
     */
    public void loadDefinition(String json) {
        try {
            JSONArray jsonStates = new JSONArray(json);
            int count = jsonStates.length();
            stateNames = new String[count];
            transitions = new int[count][];
            for (int i = 0; i < count; i++) {
                JSONArray jsonState = jsonStates.getJSONArray(i);
                stateNames[i] = jsonState.getString(0);
                int transCount = jsonState.length() - 1;
                transitions[i] = new int[transCount];
                for (int t = 1; t < transCount + 1; t++) {
                    transitions[i][t - 1] = jsonState.getInt(t);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            stateNames = null;
            transitions = null;
            throw new IllegalArgumentException("\"" + json + 
              "\" is illegal statemachine definition");
        }
    }

    public void putAction(String stateName, Action action) {
        if (actions == null) {
            actions = new HashMap();
        }
        actions.put(stateName, action);
    }

    public void setAutoRun(boolean enabled) {
        autoRun = enabled;
    }

    public void scheduleStep() {
      // The state name doubles as the queue name, and ActionPool routes unknown names to its
      // default queue.
      executor.register(stateNames[current], getStepAction());
    }
    
    public void scheduleLoop() {
        executor.register(stateNames[current], getLoopAction());
    }

    /**
     * The copy shares the action map and the definition arrays but not data, so setData is needed
     * on it. Its current state starts again at 0.
     */
    public StateMachine copy() {
        StateMachine newMachine = new StateMachine(executor);
        newMachine.actions = actions;
        newMachine.stateNames = stateNames;
        newMachine.transitions = transitions;
        newMachine.transitionListener = transitionListener;
        newMachine.stepAction = null; //has reference,so can not copy
        newMachine.initial = initial;
        newMachine.autoRun = autoRun;
        return newMachine;
    }
    
    /**
     * Drops the machine's references and removes it from instances.
     */
    void release() {
        stateNames = null;
        transitions = null;
        data = null;
        stepAction = null;
        executor = null;
        transitionListener = null;
        instances.remove(this);
    }

    protected void runCompletion() {
        Action action = (Action) actions.get("completion");
        if (action != null) {
            Action completion = (Action) action.clone();
            completion.setData(data);
            completion.execute();
            completion.release();
        }
    }
}
