package com.pelsavio.tmmssuite.core.app.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelsavio.tmmssuite.core.app.TaskMarker;
import com.pelsavio.tmmssuite.core.app.TaskState;
import com.pelsavio.tmmssuite.core.base.DataKey;
import com.pelsavio.tmmssuite.core.base.DataMap;
import com.pelsavio.tmmssuite.core.sys.Logger;

import java.util.Hashtable;

public abstract class HandlerTask extends AbstractTask implements TaskMarker
{		
	/**
	 * task state
	 */
	public static final DataKey TASK_SELF = new DataKey("KeyTaskSelf");
	public static final DataKey STATE = new DataKey("KeyState");
	public static final DataKey PROGRESS_LOOPER = new DataKey("KeyProgressLooper");
	public static final DataKey PROGRESS_HANDLER = new DataKey("KeyProgressHandler");
	
	/**
	 * task events action keys
	 */
	public static final DataKey CHECK_CONFLICT_ACTION = new DataKey("KeyCheckConflictAction");
	public static final DataKey READY_ACTION = new DataKey("KeyTaskReadyAction");	
	public static final DataKey STEP_ACTION = new DataKey("KeyTaskStepAction");	
	public static final DataKey DONE_ACTION = new DataKey("KeyTaskDoneAction");
	public static final DataKey CANCEL_ACTION = new DataKey("KeyTaskCancelAction");
	public static final DataKey ERROR_ACTION = new DataKey("KeyTaskErrorAction");		
		
	public static final DataKey PROGRESS = new DataKey("KeyProgress", 0.0f);
	
	
	public HandlerTask() {			
		// Replaces the HashMap from AbstractTask with a Hashtable, since the handler thread and
		// callers of start or cancel share this map.
		data = new DataMap(new Hashtable());
		
		//set task to standby
		this.setState(TaskState.Standby);
	}		
	
	/**
	 *  task 開始時執行 ready action
	 */	
	protected void onReady() {			
		runOptionalAction(READY_ACTION);
    }
	
	/**
	 * post task message 
	 * 
     * @param what specified message ID
	 */
	public void postMessage(int what) {				
		// Valid only after start has created the handler; before that the handler is null and this
		// throws.
		Handler handler = (Handler)data.get(PROGRESS_HANDLER);		
		Message msg = handler.obtainMessage(what);
		
		handler.sendMessage(msg);
	}
	
	/**
	 * hook method for handle message
	 * 
     * @param msg message with an ID other than the built-in ones
     */
	protected void handleExtra(Message msg) {				
	}
			
	/**
	 * set task state
	 * 
	 * @param state
	 */
	protected void setState(TaskState state) {		
		// Locks on the static STATE key, so state changes of every HandlerTask instance are
		// serialized together, not just this one.
		synchronized (STATE) {
			data.set(STATE, state);			
		}		
	}
	
	/**
	 *  set state to done and run the done action
	 */
	protected void finish() {
		setState(TaskState.Done);
		runOptionalAction(DONE_ACTION);
	}
		
	/**
	 * start the task
	 */
	public void start() {					
		synchronized (STATE) {			    	
			// A task that is Running or Canceling is left as it is.
			if (getState() == TaskState.Running || getState() == TaskState.Canceling) {
				return;
			}
			// Resets the state to Standby before running the conflict action, so a task left in
			// Done, Cancelled or Error can be started again unless a conflict sets Error.
			checkConflicts();
			
			boolean prepared = false;			
			if (getState() == TaskState.Standby) {
				prepared = checkCondition("KeyCheckRun");			
			}
	    	
	    	if (prepared) {
				    Looper looper = (Looper)data.get(PROGRESS_LOOPER);
				    
				    // Prefers an injected looper, then the caller's thread, then the main thread;
				    // the choice is stored so later starts reuse it.
				    if (looper == null) {
					    looper = Looper.myLooper();
					    if (looper == null)
					    	looper = Looper.getMainLooper();
					    this.data.set(PROGRESS_LOOPER, looper);
				    }
	    		
	    		//create progress handler
				createHandler();
								
		    	data.set(TASK_SELF, this);
		    	
				//set thread state to running
				setState(TaskState.Running);
				//post first progress message								    				    	    			    				
				postMessage(0);					    			    					    		
	    	}  		
	    	else {
	    		// Only a conflict or a guard that set Error triggers onError; a guard refusing
	    		// from Standby fails silently.
	    		if (getState() == TaskState.Error) {
		    		Logger.error("doPrepare failed.");
		    		onError();
	    		}
	    	}	    	
    	}
	}		
				
	/**
	 * cancel the running task
	 */
	public void cancel() {						
		synchronized (STATE) {			
			// Cancel only takes effect while Running; message 3 is queued behind any pending
			// messages, which still run in Canceling state.
			if (getState() == TaskState.Running) {
				//set state to canceling, when get the cancel message, the handleMessage will call onCancelled
				setState(TaskState.Canceling);
				//post cancel message							
				postMessage(3);
			}			
		}		
	}
	
	/**
	 * create a handler to handle progress
	 */
	protected void createHandler() {    	
		Looper looper = (Looper)data.get(PROGRESS_LOOPER);		
			    
    	Handler handler = new Handler(looper, new TaskCallback(this));
    	data.set(PROGRESS_HANDLER, handler);    	    
	}
		
	/**
	 * get current state
	 * 
	 * @return current task state
	 */
	public TaskState getState() {		
		synchronized (STATE) {			
			return (TaskState)data.get(STATE);
		}		
	}

	/**
	 * check if conflict with other task
	 */
	protected void checkConflicts() {
		// Writes STATE directly without setState; callers must already hold the STATE lock, as
		// start does.
		data.set(STATE, TaskState.Standby);
		if (!runOptionalAction(CHECK_CONFLICT_ACTION)) {
			data.set(STATE, TaskState.Error);
			data.set(LAST_ERROR, "ErrorConflict");
		}		
	}

	/**
	 * progress in step
	 */
	protected void onStep() {
		runOptionalAction(STEP_ACTION);
	}	
	
	/**
	 * progress in cancel
	 */
	protected void onCancelled() {    	
		//set state to cancelled	
		setState(TaskState.Cancelled);
				
		runOptionalAction(CANCEL_ACTION);		
	}	
	
	/**
	 * progress in error handle
	 */
	protected void onError() {		    	
		Logger.error(getErrorMessage());

		runOptionalAction(ERROR_ACTION);		
	}		
	
	public String getErrorMessage() {
		return (String)data.get(LAST_ERROR);
	}
}
