package com.pelsavio.tmmssuite.core.sys.prefs;

import android.content.SharedPreferences;

/**
 * Binds one preference key to its default; subclasses fix the stored type, and a value of another
 * type fails with ClassCastException.
 */
public abstract class Pref {
    private Object defaultValue;
    private String key;

    Pref(String str, Object obj) {
        this.key = str;
        this.defaultValue = obj;
    }

    abstract Object readValue(SharedPreferences sharedPreferences, String str, Object obj);

    abstract void writeValue(SharedPreferences sharedPreferences, String str, Object obj);

    public Object get(SharedPreferences preferences) {
        return readValue(preferences, this.key, this.defaultValue);
    }

    public void put(SharedPreferences preferences, Object value) {
        writeValue(preferences, this.key, value);
    }

    /**
     * Later reads return the new default whenever the key is absent; stored values are untouched.
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public String toString() {
        return this.key;
    }
}
