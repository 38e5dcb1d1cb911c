/*
 * Checks that HexUtil writes two uppercase hex digits per byte without sign extension, so 0xFF
 * gives FF, and nothing for no bytes.
 */
package com.pelsavio.tmmssuite.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexUtilTest {
    @Test
    public void writesTwoUppercaseDigitsPerByteWithoutSignExtension() {
        assertEquals("0FA300FF80", HexUtil.toHex(new byte[] {0x0F, (byte) 0xA3, 0, (byte) 0xFF, (byte) 0x80}));
        assertEquals("", HexUtil.toHex(new byte[0]));
    }
}
