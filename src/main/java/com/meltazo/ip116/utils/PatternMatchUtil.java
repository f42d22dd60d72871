package com.meltazo.ip116.utils;

/**
 * Input rules of the camera screens. The device password rule is the one the string
 * pass_length states: 6 to 32 letters or digits.
 */
public class PatternMatchUtil {

	public static boolean passwordMatch(String password) {
		return password != null && password.matches("[A-Za-z0-9]{6,32}");
	}

	/** True when text is exactly length digits. */
	public static boolean isNumber(String text, int length) {
		return text != null && text.matches("[0-9]{" + length + "}");
	}
}
