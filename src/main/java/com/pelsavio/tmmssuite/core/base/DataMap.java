/*
 * Wraps a Map keyed by name strings, so a DataKey and its raw name string reach the same entry.
 */
package com.pelsavio.tmmssuite.core.base;

import java.util.HashMap;
import java.util.Map;

public class DataMap {
	protected Map mData;
	public DataMap() {
		this(new HashMap());	
	}
			
	public DataMap(Map data) {
		this.mData = data;
	}
			
	public void del(DataKey key) {
		mData.remove(key.getName());			        							
	}
	
	public void del(String key) {
		mData.remove(key);			        							
	}
	
	public Object get(DataKey key) {
		Object value;
		// a missing entry falls back to the key's default, which is then stored
        if((value = mData.get(key.getName())) == null) {
            // After del(LAST_ERROR), a get returns and stores "NoError"; a key with no default
            // returns null and stores nothing.
            if((value = key.getDefault()) != null)
                mData.put(key.toString(), value);
        }
        else
            value = key.convert(value);
        
        return value; 
	}

	public Object get(String name) {		
		return mData.get(name);
	}
	
	/**
	 * cls is ignored, and the temporary key has no default, so this returns the raw entry or null.
	 */
	public Object get(String key, Class cls) {
		return get(new DataKey(key));
	}

	/**
	 * The backing map is shared, not copied, so later writes through either DataMap show up in
	 * both.
	 */
	public void own(DataMap data) {
		this.mData = data.mData;
	}
	
	public void set(DataKey key, Object value) {
		mData.put(key.getName(), value);			        							
	}
	
	public void set(String key, Object value) {
		mData.put(key, value);			        							
	}
}
