package com.sylelin.tive.util;

import com.sylelin.tive.TiveConstant;

/**
 * Result and value helpers: a native or task result succeeds when it is greater than 0.
 */
public class Tive {

	public static boolean SUCCEEDED(int result) {
		return result > 0;
	}

	public static int SUCCEEDED(boolean result) {
		return result ? 1 : 0;
	}

	public static boolean FAILED(int result) {
		return !SUCCEEDED(result);
	}

	/** True for a value that carries nothing: null, empty or the error value "-1". */
	public static boolean ERROR(String value) {
		return value == null || value.length() == 0 || value.equals(Integer.toString(TiveConstant.TIVE_ERROR));
	}

	/** The number in the text, or TiveConstant.TIVE_ERROR (-1) for null or text that is no number. */
	public static int toInt(String value) {
		if (value == null) {
			return TiveConstant.TIVE_ERROR;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return TiveConstant.TIVE_ERROR;
		}
	}

	public static String validString(String value) {
		return value == null ? "" : value;
	}
}
