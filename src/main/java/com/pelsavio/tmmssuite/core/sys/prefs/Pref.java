/*
 * Base for typed preference entries, each keeping a key and a default. get and put pass these to
 * the subclass's readValue and writeValue against whichever SharedPreferences the caller supplies.
 */
package com.pelsavio.tmmssuite.core.sys.prefs;

import android.content.SharedPreferences;

public abstract class Pref {
    private Object defaultValue;
    private String key;

    Pref(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    abstract Object readValue(SharedPreferences preferences, String key, Object defaultValue);

    abstract void writeValue(SharedPreferences preferences, String key, Object value);

    public Object get(SharedPreferences preferences) {
        return readValue(preferences, this.key, this.defaultValue);
    }

    public void put(SharedPreferences preferences, Object value) {
        writeValue(preferences, this.key, value);
    }

    /**
     * Only later get calls see the new default; values already stored are left as they are.
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public String toString() {
        return this.key;
    }
}
