/*
 * Holds process-wide antispam settings in static fields: two authority strings, a package name, a
 * flag, and a type code that decides isCessp. The two unknown-caller labels stay null until init
 * runs.
 */
package com.pelsavio.tmmssuite.consumer.antispam;

import android.content.Context;

import com.pelsavio.tool.heartbleeddetector.R;

public class AntispamConfig {

    protected static Context context = null;
    
    protected static String unknownNumber = null;
    protected static String unknownContact = null;
    protected  static String scanAuthority = "com.pelsavio.tmmssuite.provider.scan";
    protected  static String updateAuthority = "com.pelsavio.tmmssuite.provider.update";
    protected static int flag = 1;
    protected static int type = 2;

    protected static String packageName = "com.pelsavio.tmmssuite";
    
    public static String getScanAuthority() {
        assert (scanAuthority != null);
        return scanAuthority;
    }

    public static void setFlag(int flag) {
        AntispamConfig.flag = flag;
    }

    /**
     * Stores the context on every call, but loads each label from string resources only while it
     * is still null, so later calls keep the first loaded text.
     */
    public static void init(Context context) {
        AntispamConfig.context = context;
        if (unknownNumber == null)
        {
            unknownNumber = context.getString(R.string.unknow_number);
        }
        if (unknownContact == null)
        {
            unknownContact = context.getString(R.string.unknow_contact);
        }
    }

    public static void setPackageName(String packageName) {
        AntispamConfig.packageName = packageName;
    }

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        AntispamConfig.type = type;
    }

    /**
     * True for type 2, 3 or 4; with the default type of 2 it is true until setType picks another
     * value, such as 1.
     */
    public static boolean isCessp() {
        return (getType() == 2
                || getType() == 3
                || getType() == 4);
    }
}
