package com.pelsavio.tmmssuite.util;

import com.pelsavio.tmmssuite.consumer.antispam.AntispamConfig;

public class ConfigUtil {
    /**
     * 1 for the Japanese build (AntispamConfig type 1), else 0.
     */
    public static int getDefaultValue() {
        // Any type other than 1 gives 0.
        return AntispamConfig.getType() == 1 ? 1 : 0;
    }
}
