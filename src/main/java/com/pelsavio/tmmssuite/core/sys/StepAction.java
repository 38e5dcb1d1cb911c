/*
 * Performs one StateMachine transition per execute, then re-registers itself under the next
 * state's name. Returning true keeps the worker thread alive.
 */
package com.pelsavio.tmmssuite.core.sys;

import com.pelsavio.tmmssuite.core.base.Action;

class StepAction extends Action {
    final StateMachine machine;

    StepAction(StateMachine machine) {
        this.machine = machine;
    }

    @Override
    public boolean execute() {
        if (machine.advance()) {
          machine.executor.register(machine.stateNames[machine.current],
              machine
                            .getStepAction());
        }
        return true;
    }

}
