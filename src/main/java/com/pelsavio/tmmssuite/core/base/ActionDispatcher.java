/*
 * Collects named actions for dispatch, with start and flush operations.
 */
package com.pelsavio.tmmssuite.core.base;

public interface ActionDispatcher {	
	public void flush();
	
	public void register(String name, Action action);
	public void start();	
}
