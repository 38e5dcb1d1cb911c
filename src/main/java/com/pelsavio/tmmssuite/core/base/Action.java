/*
 * Base for a unit of work that reads and writes a DataMap set by its caller. attach or setData
 * must come before execute, and release drops the map afterwards, as AbstractTask does. getValue
 * and putValue throw NullPointerException while no map is set. clone makes a shallow copy that
 * keeps the same map reference until it is given another.
 */
package com.pelsavio.tmmssuite.core.base;

public abstract class Action implements Cloneable {
	private DataMap data;
	
	/**
	 * action get value
	 */	
	protected Object getValue(DataKey key) {
		if(data == null)	
			throw new NullPointerException("Action.mData is not initialized");
		return data.get(key);		
	}		
	
	/**
	 * The value is stored under RESULT_KEY, so a read before any setResult yields the default 1.
	 */
	protected void setResult(int result) {
		putValue(RESULT_KEY, result);		
	}
	
	public static final DataKey RESULT_KEY = new DataKey("KeyStateResult", 1);
	
	public void setData(DataMap data) {
		this.data = data;
	}
	
	public abstract boolean execute();
	
	/**
	 * action put value
	 */	
	protected void putValue(DataKey key, Object value) {
		if(data == null)	
			throw new NullPointerException("Action.mData is not initialized");
		data.set(key, value);			
	}			
	
	/**
	 * action attach data
	 */	
	public void attach(DataMap data) {
		this.data = data;			
	}		
	
	public String getClassName() {
		return this.getClass().getName();
	}
	
	@Override
	public Object clone() {
		Object copy = null;
		
        try {
			copy = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			throw new Error("Clone Action Object Failed");
		}
		
		return copy;	
	}
	
	/**
	 * The base throws, so callers reach this only on subclasses that override it.
	 */
	public void handleError() {
		throw new UnsupportedOperationException(this.getClassName() + " : Error handler is default unsupported");
	}
	
	public DataMap getData() {
		return this.data;
	}
	
	public void release() {
		this.data = null;
	}
}
