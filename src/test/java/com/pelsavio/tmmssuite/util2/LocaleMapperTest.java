/*
 * Checks LocaleMapper: a lowercase zh_hk maps to ZH-TW, and an unmapped locale falls back to
 * EN-US. With AntispamConfig type set to 1, even fr_FR maps to JA-JP.
 */
package com.pelsavio.tmmssuite.util2;

import static org.junit.Assert.assertEquals;

import com.pelsavio.tmmssuite.consumer.antispam.AntispamConfig;
import org.junit.Test;

public class LocaleMapperTest {
    @Test
    public void mapsNormalizedAliasesFallsBackToEnglishAndTheJapaneseBuildAlwaysGivesJapanese() {
        assertEquals("ZH-TW", LocaleMapper.mapLocale("zh_hk"));
        assertEquals("EN-US", LocaleMapper.mapLocale("sv_SE"));

        // The type is static, so the test restores it afterwards.
        int type = AntispamConfig.getType();
        AntispamConfig.setType(1);
        try {
            assertEquals("JA-JP", LocaleMapper.mapLocale("fr_FR"));
        } finally {
            AntispamConfig.setType(type);
        }
    }
}
