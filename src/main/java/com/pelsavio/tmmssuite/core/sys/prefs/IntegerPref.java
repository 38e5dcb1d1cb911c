/*
 * Stores an int preference under its key, reading with the stored default and committing each
 * write right away.
 */
package com.pelsavio.tmmssuite.core.sys.prefs;

import android.content.SharedPreferences;

public final class IntegerPref extends Pref {
    public IntegerPref(String key, Integer defaultValue) {
        super(key, defaultValue);
    }

    @Override
    Object readValue(SharedPreferences preferences, String key, Object defaultValue) {
        // A null default fails when unboxed, and a key that already holds a non-int value makes
        // getInt throw ClassCastException.
        return Integer.valueOf(preferences.getInt(key, (Integer)defaultValue));
    }

    @Override
    void writeValue(SharedPreferences preferences, String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, (Integer)value);
        editor.commit();
    }
}
