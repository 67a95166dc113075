package com.ralterex.network;

import java.util.Base64;

/** 字节与文本互转（Base64），供 CipherUtil 与协议字段编码使用 */
public final class Codec {

	private Codec() {
	}

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}
}
