package com.pelsavio.tmmssuite.tracker;

import com.pelsavio.tmmssuite.core.sys.Logger;

import java.util.Stack;

/**
 * Records a path of step chars so the current operation can be reconstructed. index_actual is the
 * current position and index_farthest the deepest recorded one; they differ after backToStep moves
 * back.
 */
public class StepTracker {

	private static StepTracker instance = new StepTracker();
	
	// Step chars kept in the stack:
	// 'A' - 'N'  start points, they clear the stack
	// 'A' - 'C'  start points of an account operation
	// 'q' - 't'  flag chars, consecutive flag chars replace each other
	// '0', '1'   may be saved repeatedly
	
	private static Stack steps = new Stack();
	private static boolean flagBack = false;
	private static int index_actual = -1; // actual index in Stack
	private static int index_farthest = -1; // previous farthest index that records into Stack
	private static boolean accountCheckOmitted = false; // whether Acccount signed-in check is omitted
	
	private static char peekLast() {
		// no last element
		if (steps.isEmpty()) {
			return ' ';
		} else {
			return ((Character)steps.lastElement()).charValue();
		}
	}
	
	private static char stepAt(int index) {
		if (steps.isEmpty() || index < 0 || index > steps.size()-1) {
			return ' ';
		} else {
			return ((Character)steps.get(index)).charValue();
		}
	}
	
	
	public static void save(char step) {
		Logger.debug("save(), step=" + step + ", mFlagBack=" + flagBack);
		
		boolean isStartPoint = isStartChar(step);
		// With flagBack set, a non-start step only moves index_actual back to that step and pushes
		// nothing.
		if (flagBack && (!isStartPoint)) {
			flagBack = false;
			backToStep(step);
			// after back to step, turn off the accountCheckOmitted flag
			// when actualIndex is back to 1
			if (isAccountStart() && accountCheckOmitted && StepTracker.index_actual ==  1){
				accountCheckOmitted = false;
			}
			logStack(); // debug
		} else if (step == ' ') {
			Logger.debug("empty char, return");
		} else {
			if (steps.isEmpty()) {
				// Non-start steps are dropped until a start point begins an operation.
				if (!isStartPoint) { 
					Logger.debug("empty stack, step is not start point, return");
					return;
				}
			} else if (step != '0' && step != '1') {
				// normal char, check whether is repeated
				char last = stepAt(StepTracker.index_actual);
				if (last == step) {
					Logger.debug("current step is the same as input step, return");
					logStack();
					return; // repeated action, will not save the step
				}
			}

			if (isStartPoint) {
				// indicates the start of an operation
				// clear steps and store the start step
				reset();
				pushStep(step);
				Logger.debug("start point, clear and save");
				logStack(); // debug
			} else {
				// normal step
				if (StepTracker.index_actual != StepTracker.index_farthest) {
					// After moving back, everything past the actual position is discarded before
					// recording a new branch.
					shrinkStackTo(StepTracker.index_actual);
				}
				
				// The first step after an 'a' in an account operation (first char 'A'-'C') is
				// skipped and not pushed, once per operation.
				if (isAccountStart() && peekLast() == 'a' && !accountCheckOmitted) {
					Logger.debug("omit TM account signed in check step");
					accountCheckOmitted = true;
					logStack(); // debug
					return; 
				} 
				
				// A flag char replaces a flag char at the actual position; e.g. "Aq" plus 'r'
				// gives "Ar".
				if (isFlagChar(step) && isFlagChar(stepAt(StepTracker.index_actual))) {
					shrinkStackTo(StepTracker.index_actual -1);
					StepTracker.index_actual--;
				}
				
				pushStep(step);
				logStack(); // debug
			}
		}
	}
	
	private static void logStack() {
		if (steps.isEmpty()) {
			Logger.debug("empty stack");
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i=0; i<steps.size(); i++) {
				sb.append(stepAt(i));
			}
			Logger.debug(sb.toString() + " Actual=" + StepTracker.index_actual + " Fartest=" + StepTracker.index_farthest);
		}
	}
	
	public static void backToStep(char step) {
		Logger.debug("back2Step " + step);	
		// Stops at index 0 even when the step is not found, so a missing step rewinds to the start
		// point.
		while (!steps.isEmpty() && StepTracker.index_actual>0 && (stepAt(StepTracker.index_actual) != step)) {
			StepTracker.index_actual--;
		}
		logStack();	
	}

	private static void shrinkStackTo(int index) {
		if (!steps.isEmpty()) {
			Logger.debug("shrinkStackToIndex " + index);
			// Leaves index+1 elements; e.g. size 5 and index 2 pops 2. A negative index gives a
			// larger count than the stack holds.
			int popUpSize = steps.size()-index-1;
			for (int i=0; i<popUpSize; i++) {
				steps.pop();
			}
		}
	}
	
	private static void reset() {
		steps.clear();
		StepTracker.index_actual = -1;
		StepTracker.index_farthest = -1;
		flagBack = false;
	}
	
	
	private static boolean isFlagChar(char ch) {
		if (ch >= 'q' && ch <= 't') {
			return true;
		} else {
			return false;
		}
	}
	
	private static void pushStep(char step) {
		steps.push(Character.valueOf(step));
		// Pushing always makes the actual and farthest positions equal to the new top.
		StepTracker.index_actual = steps.size()-1;
		StepTracker.index_farthest = StepTracker.index_actual;
	}
	
	private static boolean isAccountStart() {
		boolean accountStart = false;
		if (!steps.isEmpty()) {
			char firstStep = stepAt(0);  // get first char
			if (firstStep >= 'A' && firstStep <= 'C') {
				accountStart = true;
			}
		}
		return accountStart;
	}
	
	
	private static boolean isStartChar(char step) {
		if (step >= 'A' && step <= 'N') {
			return true;
		}
		return false;
	}
	
	
}
