/*
 * Pairs a map key name with an optional default value; convert returns stored values unchanged,
 * and toString gives the name.
 */
package com.pelsavio.tmmssuite.core.base;

public class DataKey {
	private String name;
	private Object defaultValue;
	
	public DataKey(String name) {
		this(name, null);
	}
	
	public DataKey(String name, Object defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}
	
	Object convert(Object value) {
		return value;
	}
	
	String getName() {
		return name;
	}
	
	Object getDefault() {
		return defaultValue;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
