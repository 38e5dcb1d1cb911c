package com.pelsavio.tmmssuite.core.sys.prefs;

import android.content.SharedPreferences;

/**
 * Typed preference whose stored value is a String; a null default is passed through and returned
 * for absent keys.
 */
public final class StringPref extends Pref {
    public StringPref(String str, String str2) {
        super(str, str2);
    }

    @Override
    Object readValue(SharedPreferences preferences, String str, Object obj) {
        return preferences.getString(str, (String)obj);
    }

    @Override
    void writeValue(SharedPreferences preferences, String str, Object obj) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(str, (String)obj);
        // Commit writes synchronously, so the value is on disk before put returns.
        edit.commit();
    }
}
