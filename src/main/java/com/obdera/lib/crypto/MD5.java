/*
 * Hex-encodes the MD5 digest of UTF-8 text, two digits per digest byte.
 */
package com.obdera.lib.crypto;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {

	/**
	 * 文本的MD5，32位小写十六进制
	 */
	public static String getMD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking with 0xff makes negative bytes print as two digits; for example, -1
				// becomes "ff" rather than a sign-extended value.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
