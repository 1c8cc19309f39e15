package com.dream.base.common;

import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * Checks the format only: 11 digits, a leading 1, and a second digit from 3 to 9.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * The final X may be upper or lower case. The check digit itself is not verified.
	 */
	private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

	/**
	 * A mainland China mobile number: 11 digits starting with 13-19.
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * A resident ID card number: 15 digits, or 17 digits and a digit or X.
	 */
	public static boolean isIDCard(String idCard) {
		return idCard != null && ID_CARD.matcher(idCard).matches();
	}

	/**
	 * True when the text is not empty and every character is a Chinese (CJK) ideograph.
	 */
	public static boolean isChinese(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		// Steps by code point, so ideographs made of surrogate pairs are judged as one character.
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			// Punctuation, digits and spaces are not HAN script, so any of them makes the result
			// false.
			if (Character.UnicodeScript.of(codePoint) != Character.UnicodeScript.HAN) {
				return false;
			}
			i += Character.charCount(codePoint);
		}
		return true;
	}
}
