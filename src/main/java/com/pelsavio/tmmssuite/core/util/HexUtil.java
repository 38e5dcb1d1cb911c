/*
 * Converts bytes to an uppercase hexadecimal string with two characters per byte, high nibble
 * first.
 */
package com.pelsavio.tmmssuite.core.util;

public class HexUtil {
    private static final byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes();

    public static String toHex(byte[] bytes) {
        byte[] hexChars = new byte[(bytes.length << 1)];
        for (int i = 0; i < bytes.length; i++) {
            int pos = i << 1;
            // The & 15 removes sign extension: byte -85 >> 4 is -6, and -6 & 15 is 10, giving 'A'.
            hexChars[pos] = HEX_DIGITS[(bytes[i] >> 4) & 15];
            hexChars[pos + 1] = HEX_DIGITS[bytes[i] & 15];
        }
        return new String(hexChars);
    }
}
