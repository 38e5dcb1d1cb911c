package com.pelsavio.tmmssuite.version;

import com.pelsavio.tmmssuite.core.app.AppKeys;
import com.pelsavio.tmmssuite.core.sys.ActionRunner;

public class VersionUtil {
    /**
     * Major and minor of the full version held by ActionRunner, e.g. "2.1.1024" gives "2.1".
     */
    public static String getShortVersion() {
        // A version that was never set comes out as the text "null".
        String full = String.valueOf(ActionRunner.getData(AppKeys.FULL_VERSION));
        String[] parts = full.split("\\.");
        // A version without a dot, e.g. "2", is returned whole, and "2.1" stays "2.1".
        return parts.length > 1 ? parts[0] + "." + parts[1] : full;
    }
}
