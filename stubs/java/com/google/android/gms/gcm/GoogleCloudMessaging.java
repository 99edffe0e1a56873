// Stand-in for Google Play services' GoogleCloudMessaging (GCM), which no Maven registry serves as a jar: a plain
// stand-in so the app's push code runs. register gives a registration id derived from the request (app, device and
// sender ids), the same for the same request; getMessageType reads a received GCM broadcast as GCM does.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;

import java.io.IOException;
import java.security.MessageDigest;

public class GoogleCloudMessaging {

	/** Type of an ordinary message; also what a message without a "message_type" extra is. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context);
		}
		return instance;
	}

	/**
	 * Registers the app on this device for messages from the senders (comma separated ids, or several) and
	 * returns its registration id.
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		StringBuilder request = new StringBuilder(context.getPackageName());
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		request.append('|').append(androidId == null ? "" : androidId);
		for (String senderId : senderIds) {
			if (senderId == null || senderId.trim().length() == 0) {
				throw new IOException("INVALID_SENDER");
			}
			request.append('|').append(senderId.trim());
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(request.toString().getBytes("UTF-8"));
			return "APA91b" + Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
	}

	/** The type of a received GCM broadcast, or null for an intent that is not one. */
	public String getMessageType(Intent intent) {
		if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
