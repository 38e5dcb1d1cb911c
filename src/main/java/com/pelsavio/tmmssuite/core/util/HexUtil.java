package com.pelsavio.tmmssuite.core.util;

public class HexUtil {
    private static final byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes();

    /**
     * Uppercase hex, two characters per byte. For example, {0x0F, (byte)0xA3} gives "0FA3". The &
     * 15 mask undoes sign extension for negative bytes.
     */
    public static String toHex(byte[] bArr) {
        byte[] bArr2 = new byte[(bArr.length << 1)];
        for (int i = 0; i < bArr.length; i++) {
            int i2 = i << 1;
            bArr2[i2] = HEX_DIGITS[(bArr[i] >> 4) & 15];
            bArr2[i2 + 1] = HEX_DIGITS[bArr[i] & 15];
        }
        return new String(bArr2);
    }
}
