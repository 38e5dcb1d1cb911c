package com.pelsavio.tmmssuite.core.util;

import android.content.Context;

import java.io.File;

public class PackageUtils {
    /**
     * The application's data directory, ending with a separator.
     */
    public static String getRootPath(Context context) {
        String dir = context.getApplicationInfo().dataDir;
        // For example, "/data/data/app" becomes "/data/data/app/". A path that already ends in the
        // separator is kept, so a file name joined to it gets one separator.
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }
}
