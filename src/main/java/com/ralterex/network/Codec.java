/*
 * Converts bytes to and from Base64 text without line breaks, using the same flag both ways.
 */
package com.ralterex.network;

import android.util.Base64;

/** 字节与文本互转（Base64），供 CipherUtil 与协议字段编码使用 */
public final class Codec {

	private Codec() {
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
