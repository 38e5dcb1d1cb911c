/*
 * Base for tasks that keep their inputs, results and step actions in one DataMap. Actions are
 * stored under keys, then run by giving them the map, executing them and releasing them. A
 * required action that is missing sets LAST_ERROR and fails, while a missing optional one counts
 * as success.
 */
package com.pelsavio.tmmssuite.core.app.task;

import com.pelsavio.tmmssuite.core.app.Guard;
import com.pelsavio.tmmssuite.core.base.Action;
import com.pelsavio.tmmssuite.core.base.DataKey;
import com.pelsavio.tmmssuite.core.base.DataMap;

public abstract class AbstractTask {					
	/**
	 * 任務中錯誤訊息 字串
	 */
	public static final DataKey LAST_ERROR = new DataKey("KeyLastError", "NoError");
	
	/**
	 * 任務運行所需要之資料集合
	 */
	public DataMap data;
	

	protected static final DataKey NAME_KEY = new DataKey("KeyName");

	protected AbstractTask() {
		data = new DataMap();
	}
		
	public void putAction(DataKey key, Action action) {
		putAction(key.toString(), action);
	}
	
	public void putAction(String key, Action action) {
		this.data.set(key, action);
	}
	
	protected boolean runAction(DataKey key) {
		// Clearing first makes LAST_ERROR read "NoError" unless this run fails.
		data.del(LAST_ERROR);
		Action action = (Action)data.get(key);
		if (action != null) {
			action.setData(data);
			boolean result = action.execute();
			action.release();
			return result;
		}
		else {
			data.set(LAST_ERROR, "ErrorNoAction");
			return false;
		}
	}	
	
	/**
	 * A Guard stored under the condition key can veto the step; with no guard stored, the check
	 * passes.
	 */
	protected boolean checkCondition(String key) {		
		Guard g = (Guard)data.get(key, Guard.class);
		if (g != null)
			return g.check(this.getName(), key.toString());
		else
			return true;
	} 
	
	protected boolean runOptionalAction(DataKey key) {
		Action action = (Action)data.get(key);
		if (action != null) {
			action.setData(data);
			boolean result = action.execute();
			action.release();
			return result;
		}		
		else
			return true;  
	}		
	
	public String getName() {
		return (String)data.get(NAME_KEY);
	}
}
