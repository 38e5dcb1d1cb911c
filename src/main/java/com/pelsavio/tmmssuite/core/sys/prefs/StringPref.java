/*
 * Stores a string preference under its key, returning the default when the key is absent and
 * committing each write at once.
 */
package com.pelsavio.tmmssuite.core.sys.prefs;

import android.content.SharedPreferences;

public final class StringPref extends Pref {
    public StringPref(String key, String defaultValue) {
        super(key, defaultValue);
    }

    @Override
    Object readValue(SharedPreferences preferences, String key, Object defaultValue) {
        // Unlike the boolean and int entries, a null default is allowed here and comes back as
        // null.
        return preferences.getString(key, (String)defaultValue);
    }

    @Override
    void writeValue(SharedPreferences preferences, String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, (String)value);
        editor.commit();
    }
}
