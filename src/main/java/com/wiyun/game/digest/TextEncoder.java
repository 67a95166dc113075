package com.wiyun.game.digest;

import java.nio.charset.StandardCharsets;

/**
 * Text to bytes for digesting, always UTF-8 so the digest does not depend on the device charset.
 */
public class TextEncoder {
    public static byte[] encode(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
