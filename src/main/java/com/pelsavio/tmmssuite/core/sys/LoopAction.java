/*
 * Drives a StateMachine through every transition inside one execute call. Returning true keeps the
 * ActionThread running afterwards.
 */
package com.pelsavio.tmmssuite.core.sys;

import com.pelsavio.tmmssuite.core.base.Action;

class LoopAction extends Action {
    final StateMachine machine;

    LoopAction(StateMachine stateMachine) {
        machine = stateMachine;
    }

    @Override
    public boolean execute() {
        while (machine.advance()) {
            //do nothing
        }
        return true;
    }

}
