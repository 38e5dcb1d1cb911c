/*
 * Declares the app's configuration directories as strings built from PackageUtils.getRootPath of
 * the application context held in ActionRunner's data, together with two lookup methods. Interface
 * fields are computed once, when the interface is first initialized, so that context must already
 * be stored by then.
 */
package com.pelsavio.tmmssuite.core.util;

import android.content.Context;

import com.pelsavio.tmmssuite.core.app.AppKeys;
import com.pelsavio.tmmssuite.core.sys.ActionRunner;

public interface ConfigPaths {
    public static final String antimalwareSettingsDir = (PackageUtils.getRootPath((Context) ActionRunner.getData(AppKeys.APP_CONTEXT)) + "config/antimalwaresettings");
    public static final String antispamDir = (PackageUtils.getRootPath((Context) ActionRunner.getData(AppKeys.APP_CONTEXT)) + "config/antispam");
    public static final String configDir = (PackageUtils.getRootPath((Context) ActionRunner.getData(AppKeys.APP_CONTEXT)) + "config");
    public static final String wtpSettingsDir = (PackageUtils.getRootPath((Context) ActionRunner.getData(AppKeys.APP_CONTEXT)) + "config/wtpsettings");

    int getConfigId(String str);

    String resolvePath(String str);
}
