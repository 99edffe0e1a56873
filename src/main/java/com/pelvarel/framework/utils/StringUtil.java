package com.pelvarel.framework.utils;

public class StringUtil {

	/** True for null, "" and text of blanks only. */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}
}
