// Stand-in for the Konotor in-app messaging SDK, which no Maven registry serves: a plain stand-in for the members the
// app calls. A push is Konotor's when it carries the extra "source" = "konotor"; such a message is kept as the
// newest unread message of the in-app inbox (its "msg" extra) and the unread count goes up.
package com.demach.konotor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Konotor {

	private static final String PREFS = "konotor_stand_in";

	private static Konotor instance;

	private final Context context;

	private Konotor(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized Konotor getInstance(Context context) {
		if (instance == null) {
			instance = new Konotor(context);
		}
		return instance;
	}

	public boolean isKonotorMessage(Intent intent) {
		return intent != null && "konotor".equals(intent.getStringExtra("source"));
	}

	public void handleGcmOnMessage(Intent intent) {
		if (!isKonotorMessage(intent)) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String message = intent.getStringExtra("msg");
		prefs.edit().putString("last_message", message == null ? "" : message)
				.putInt("unread_count", prefs.getInt("unread_count", 0) + 1).commit();
	}
}
