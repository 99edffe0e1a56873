/*
 * Stateless helpers for hashing, date text, device identification and file copying. Each call
 * makes its own formatter or stream, so nothing is shared between calls or threads.
 */
package com.pelvarel.maxisgetit.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utility {

	/** The lower-case hex MD5 of the text. */
	public static String getMD5Hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, so each byte gives
				// exactly two hex digits; e.g. byte -1 becomes "ff" rather than "ffffffff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			// Java guarantees both UTF-8 and MD5, so these checked exceptions are rethrown
			// unchecked instead of being declared.
			throw new IllegalStateException(e);
		}
	}

	/** The time given in epoch milliseconds, as yyyy-MM-dd HH:mm:ss. */
	public static String getTimeStamp(String millis) {
		// Formats in the device's default time zone; text that is not a number throws
		// NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(millis)));
	}

	/** Manufacturer and model, e.g. "Samsung GT-I9300". */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		String model = Build.MODEL == null ? "" : Build.MODEL;
		// The maker is not repeated when the model already starts with it, case ignored; e.g.
		// maker "abc" with model "ABC 5" gives "ABC 5", while model "Z 5" gives "Abc Z 5".
		if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
			return capitalize(model);
		}
		return capitalize(manufacturer) + " " + model;
	}

	private static String capitalize(String s) {
		return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** An id of this device that stays the same across launches. */
	public static String getUniqueId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * A date given in epoch milliseconds or as ISO-8601 (2015-05-20T10:00:00Z), as dd MMM yyyy;
	 * other text is returned as it is.
	 */
	public static String getFormattedDate(String date) {
		SimpleDateFormat out = new SimpleDateFormat("dd MMM yyyy", Locale.US);
		try {
			// All digits means epoch milliseconds; a digit string too long for a long throws
			// NumberFormatException, which the catch turns into the text unchanged.
			if (date.matches("\\d+")) {
				return out.format(new Date(Long.parseLong(date)));
			}
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			// A trailing Z means UTC; without it the text is read in the device's zone. The
			// pattern has no zone field, and parse need not consume the whole text, so the Z is
			// simply left unread.
			if (date.endsWith("Z")) {
				iso.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			return out.format(iso.parse(date));
		} catch (ParseException | NumberFormatException e) {
			return date;
		}
	}

	public static void copyFile(Context context, File source, File destination) throws IOException {
		InputStream in = new FileInputStream(source);
		OutputStream out;
		try {
			// If the destination cannot be opened, the input that is already open is closed before
			// the exception is rethrown.
			out = new FileOutputStream(destination);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
