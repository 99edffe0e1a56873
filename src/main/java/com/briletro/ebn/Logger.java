/*
 * Debug logging that prefixes each message with a yyyy-MM-dd HH:mm:ss timestamp and sends it to
 * logcat. When API.SYS_DEBUG is true, it also writes the message to ebn/ebn.log on external
 * storage through a lazily created singleton.
 */
package com.briletro.ebn;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class Logger {
	private static Logger instance = null;
	public Logger () {
		if (API.SYS_DEBUG) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/ebn");
			if (!dir.exists()) {
				dir.mkdir();
			}
			log = new File(dir + "/ebn.log");

			try {
				// FileWriter is opened without append, so each new instance starts the log file
				// empty.
				writer = new FileWriter(log);
			} catch (Exception e) {
			}
		}
	}

	public void save(String tag, String message) {
		if (API.SYS_DEBUG) {
			try {
				writer.write(tag + " " + message + "\n");
				// Flushing after every line keeps the file current even if the process dies.
				writer.flush();
			} catch (Exception e) {
				//better silence exception here
			}
		}
	}

	public static Logger getInstance() {
		return instance == null ? instance = new Logger() : instance;
	}

	private File log;
	private FileWriter writer;
	static SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	static void d (String tag, String message) {
		message = time.format(Calendar.getInstance().getTime()) + " - " + message;
		Log.d(tag, message);
		getInstance().save(tag, message);
	}

	static void e (String tag, String message) {
		message = time.format(Calendar.getInstance().getTime()) + " - " + message;
		Log.e(tag, message);
		getInstance().save(tag, message);
	}
}
