/*
 * Startup Action that takes the application Context from the shared action data, opens four
 * preference stores and publishes the installed package's version name under FULL_VERSION.
 */
package com.pelsavio.tmmssuite;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelsavio.tmmssuite.antimalware.settings.ScanPreferences;
import com.pelsavio.tmmssuite.branding.ResourceInstallStore;
import com.pelsavio.tmmssuite.consumer.antispam.AntispamConfig;
import com.pelsavio.tmmssuite.core.app.AppKeys;
import com.pelsavio.tmmssuite.core.base.Action;
import com.pelsavio.tmmssuite.settings.SettingsPrefs;

/**
 * Initialises the settings the screens read, and the full version.
 */
public class AppInitAction extends Action {
    @Override
    public boolean execute() {
        Context context = (Context) getValue(AppKeys.APP_CONTEXT);
        SettingsPrefs.init(context);
        AntispamConfig.init(context);
        ScanPreferences.init(context);
        ResourceInstallStore.init(context);
        try {
            putValue(AppKeys.FULL_VERSION, context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The stores are already open when this fails, so a false result leaves them usable
            // but FULL_VERSION not set by this action.
            return false;
        }
        return true;
    }
}
