package com.pelsavio.tmmssuite.core.app.task;

import android.os.Handler;
import android.os.Message;

import com.pelsavio.tmmssuite.core.app.TaskState;
import com.pelsavio.tmmssuite.core.sys.Logger;

class TaskCallback implements Handler.Callback{
	final HandlerTask task;
	
	TaskCallback(HandlerTask task) {
		this.task = task; 
	}
	
	@Override
	public boolean handleMessage(Message msg) {		
		//check if the task been cancelled
		if (task.getState() == TaskState.Cancelled || !task.checkCondition("KeyCheckStep")) {
			return true;
		}
		
		// Every built-in message runs its handler while holding the map's monitor, which is the
		// same lock Hashtable uses for each get and set.
		synchronized(task.data) {
			//update progress
			switch (msg.what) {
				// Message 0 is posted by start; if cancel came first, the ready action is skipped
				// and only the cancel message runs.
				case 0:
					//check if in canceling state
					if (task.getState() != TaskState.Canceling) {
						//run ready action										
						task.onReady();											
					}				
					break;
				case 1:
					//in step
					task.onStep();											
					break;
				case 2:
					//progress done, set state to done
					task.finish();				
					break;
				case 3:
					task.onCancelled();
					break;
				// IDs 0 to 3 are built in; any other ID goes to handleExtra, which subclasses
				// override.
				default:
					task.handleExtra(msg);
					break;		
			}
			
			//check if error occurred
			if (task.getState() == TaskState.Error) {
				Logger.info("Error occurred while handle message : " + msg.what);
				
				task.onError();
			}
		}
		
		return true;
	}			

}
