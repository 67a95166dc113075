/*
 * Computes MD5 digests of bytes or strings, returned as raw bytes or as hex text from HexEncoder,
 * and strings become bytes through TextEncoder. Each call gets a fresh MessageDigest, so no digest
 * state carries over between calls.
 */
package com.wiyun.game.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static MessageDigest createMd5() {
        return createDigest("MD5");
    }

    static MessageDigest createDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Only the message is kept; the cause and stack trace of the checked exception are
            // dropped.
            throw new RuntimeException (e.getMessage());
        }
    }

    public static byte[] md5(byte[] b) {
        return createMd5().digest(b);
    }

    public static String digestHex(byte[] b) {
        return HexEncoder.toHex(md5(b));
    }

    public static byte[] digestString(String s) {
        return md5(toBytes(s));
    }

    public static String digestStringHex(String s) {
        return HexEncoder.toHex(digestString(s));
    }

    private static byte[] toBytes(String s) {
        return TextEncoder.encode(s);
    }
}
