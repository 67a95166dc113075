/*
 * Encrypts text with DES under a fresh key and hides the encoded key inside the output string, and
 * reverses that. encrypt builds a key, Codec-encodes both key and ciphertext, then splices 4 key
 * characters in at index 3 and 8 more at index 20. decrypt cuts those 12 characters back out,
 * rebuilds the key and decrypts. All cipher and encoding failures are rethrown as
 * RuntimeException.
 */
package com.ralterex.network;

import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class CipherUtil {

	private static String decryptWithKey(String data, String key) {
		try {
			byte[] byteData = Codec.decode(data);
			byte[] byteKey = Codec.decode(key);
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(byteKey));
			return new String(decryptBytes(byteData, secretKey), "utf-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 从密文中取出嵌入的密钥后解密 */
	public static String decrypt(String secretData) {
		// The key sits at 3..7 and 20..28 of the full string. Cutting 20..28 first keeps 3..7 in
		// place; cutting 3..7 first would shift the second block left by 4. Input shorter than 28
		// characters throws.
		String key = secretData.substring(3, 7) + secretData.subSequence(20, 28);
		secretData = (new StringBuilder(secretData)).replace(20, 28, "").replace(3, 7, "").toString();
		return decryptWithKey(secretData, key);
	}

	/** 加密数据 */
	private static String encryptWithKey(String secretData, SecretKey secretKey) {
		try {
			return Codec.encode(encryptBytes(secretData.getBytes("utf-8"), secretKey));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 利用随机种子生成DES密钥 */
	private static SecretKey generateKey() {
		// nextFloat is in [0,1), so the seed lies in [10000000, 20000000); for example 0.5 gives
		// 15000000.
		Integer seed = (int) (10000000F * (1.0F + (new Random()).nextFloat()));
		try {
			KeyGenerator keyGenerator = KeyGenerator.getInstance("DES");
			keyGenerator.init(new SecureRandom(seed.toString().getBytes()));
			SecretKey secretKey = keyGenerator.generateKey();
			return secretKey;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 加密数据 */
	private static byte[] encryptBytes(byte[] data, SecretKey secretKey) {
		try {
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] secretData = cipher.doFinal(data);
			return secretData;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 加密，并将密钥嵌入密文 */
	public static String encrypt(String text) {
		SecretKey secretKey = generateKey();
		String key = new String(Codec.encode(secretKey.getEncoded()));
		String data = encryptWithKey(text, secretKey);
		// The second insert counts positions in the string already lengthened by 4, which is why
		// decrypt reads 20..28 from the full text. Ciphertext under 16 characters makes this
		// throw. Only the first 12 encoded key characters are embedded.
		text = (new StringBuilder(data)).insert(3, key.substring(0, 4)).insert(20, key.substring(4, 12)).toString();
		return text;
	}

	/** 解密数据 */
	private static byte[] decryptBytes(byte[] secretData, SecretKey secretKey) {
		try {
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			return cipher.doFinal(secretData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
