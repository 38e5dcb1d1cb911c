/*
 * Static wrapper around one boolean flag kept in a private preferences file named
 * resource_install.
 */
package com.pelsavio.tmmssuite.branding;

import android.content.Context;

import com.pelsavio.tmmssuite.core.sys.prefs.BooleanPref;
import com.pelsavio.tmmssuite.core.sys.prefs.PrefStore;

/**
 * Remembers whether the branded images were copied out of the APK.
 */
public class ResourceInstallStore {
    /**
     * Reads false until it is first set.
     */
    private static final BooleanPref resourceInstalled = new BooleanPref("resource_installed", false);
    private static PrefStore store;

    /**
     * Must run before either accessor, which would otherwise dereference a null store;
     * AppInitAction calls it at startup.
     */
    public static void init(Context context) {
        store = new PrefStore(context.getSharedPreferences("resource_install", Context.MODE_PRIVATE));
    }

    public static boolean isResourceInstalled() {
        return ((Boolean) store.get(resourceInstalled)).booleanValue();
    }

    public static void setResourceInstalled(boolean installed) {
        store.put(resourceInstalled, Boolean.valueOf(installed));
    }
}
