/*
 * Encrypts strings with AES-GCM using a 16-byte key taken from the MD5 of the key text, which
 * makes it AES-128. The output is the 12-byte IV followed by the ciphertext and a 16-byte tag,
 * Base64-encoded without line breaks. For example, a 5-byte text gives 12+5+16 = 33 bytes, which
 * is 44 Base64 characters.
 */
package com.obdera.lib.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密。密钥取密钥文本的MD5；密文为随机IV加GCM密文的Base64，
 * 密钥不对或数据损坏时解密抛出异常。
 */
public class AES {
	private static final int IV_LENGTH = 12;

	public static String encrypt(String key, String text) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		// A fresh random IV per call means the same text encrypts differently each time, as GCM
		// requires for every message under one key.
		new SecureRandom().nextBytes(iv);
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(
				text.getBytes("UTF-8"));
		byte[] out = new byte[IV_LENGTH + data.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(data, 0, out, IV_LENGTH, data.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String data) throws Exception {
		byte[] in = Base64.decode(data, Base64.NO_WRAP);
		byte[] iv = new byte[IV_LENGTH];
		// Input that decodes to fewer than 12 bytes makes this copy throw.
		System.arraycopy(in, 0, iv, 0, IV_LENGTH);
		byte[] text = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in,
				IV_LENGTH, in.length - IV_LENGTH);
		return new String(text, "UTF-8");
	}

	private static Cipher cipher(int mode, String key, byte[] iv)
			throws Exception {
		byte[] k = MessageDigest.getInstance("MD5").digest(
				key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(k, "AES"), new GCMParameterSpec(
				128, iv));
		return cipher;
	}
}
