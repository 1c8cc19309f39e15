/*
 * Hashes text with MD5 and writes the 16-byte digest as hex.
 */
package com.dream.base.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * The MD5 of the UTF-8 bytes as 32 lowercase hex digits; "" for null input.
	 */
	public static String encodeLowerCase(String text) {
		if (text == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder builder = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two digits, high nibble first; the 0xf mask drops the sign bits
				// the shift carries from negative bytes, so byte -1 yields ff.
				builder.append(Character.forDigit((b >> 4) & 0xf, 16));
				builder.append(Character.forDigit(b & 0xf, 16));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
