/*
 * Encrypts and decrypts UTF-8 text with AES and carries the ciphertext as uppercase hex. Both
 * directions get their cipher from cipher(), so the same seed always yields the same key.
 */
package com.zallevel.bfgz;

import java.math.BigInteger;
import java.security.MessageDigest;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/* AES, 密钥取自 seed 的 SHA-256 前 16 字节; 密文为十六进制文本 */
public class SimpleCrypto {
	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] out = cipher(seed, Cipher.ENCRYPT_MODE).doFinal(cleartext.getBytes("UTF-8"));
		// Pads to two hex digits per byte, so a 16-byte result formats with %032X and keeps its
		// leading zero bytes.
		return String.format("%0" + out.length * 2 + "X", new BigInteger(1, out));
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] in = new byte[encrypted.length() / 2];
		// Each pair of hex digits becomes one byte; for an odd-length input, the halving in the
		// array size leaves out the last digit.
		for (int i = 0; i < in.length; i++) in[i] = (byte) Integer.parseInt(encrypted.substring(i * 2, i * 2 + 2), 16);
		return new String(cipher(seed, Cipher.DECRYPT_MODE).doFinal(in), "UTF-8");
	}

	private static Cipher cipher(String seed, int mode) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
		return cipher;
	}
}
