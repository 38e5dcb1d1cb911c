/*
 * Stores a boolean preference under its key, reading with the stored default and writing through
 * an editor that commits at once.
 */
package com.pelsavio.tmmssuite.core.sys.prefs;

import android.content.SharedPreferences;

public final class BooleanPref extends Pref {

    public BooleanPref(String key, Boolean defaultValue) {
        super(key, defaultValue);
    }

    @Override
    Object readValue(SharedPreferences preferences, String key, Object defaultValue) {
        // The default must be a non-null Boolean, because the cast value is unboxed for
        // getBoolean.
        return Boolean.valueOf(preferences.getBoolean(key, (Boolean)defaultValue));
    }

    @Override
    void writeValue(SharedPreferences preferences, String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, (Boolean) value);
        editor.commit();
    }
}
