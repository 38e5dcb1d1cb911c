/*
 * Binds one SharedPreferences so callers read and write Pref entries without passing it each time;
 * each call forwards to the Pref itself.
 */
package com.pelsavio.tmmssuite.core.sys.prefs;

import android.content.SharedPreferences;

public class PrefStore {
    private SharedPreferences preferences;

    public PrefStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public Object get(Pref key) {
        return key.get(this.preferences);
    }

    public void put(Pref key, Object value) {
        key.put(this.preferences, value);
    }
}
