package com.pelvarel.maxisgetit.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to and from text in a given pattern, e.g. "yyyy-MM-dd HH:mm:ss".
 */
public class DateTimeUtils {

	/** The date the text gives in the pattern, or null when the text is missing or does not fit it. */
	public static Date getDate(String pattern, String text) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (ParseException e) {
			Log.e("DateTimeUtils", "cannot read " + text + " as " + pattern);
			return null;
		}
	}

	/** The date as text in the pattern. */
	public static String getDateString(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
