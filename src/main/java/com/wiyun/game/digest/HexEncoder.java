/*
 * Turns bytes into hex text, two characters per byte, high nibble first, via a sixteen-character
 * lookup.
 */
package com.wiyun.game.digest;

/**
 * Bytes as lowercase hex, two digits each.
 */
public class HexEncoder {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] b) {
        char[] out = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            // The mask after the shift drops the sign bits, so byte -1 becomes "ff".
            out[2 * i] = DIGITS[(b[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[b[i] & 0xF];
        }
        return new String(out);
    }
}
