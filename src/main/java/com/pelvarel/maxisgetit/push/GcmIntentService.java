/*
 * Receives GCM push intents handed over by a wakeful broadcast receiver and turns ordinary app
 * pushes into a system notification. onHandleIntent drops pushes that carry an is_notiphi extra,
 * passes Konotor messages to the Konotor SDK and sends every other message-type push to
 * sendNotification. sendNotification copies the push extras into a NotificationData. It then calls
 * the inner task's doInBackground and onPostExecute directly on the service's worker thread, so
 * the image download blocks that thread before the notification is built. Tapping the notification
 * opens FindItSplashActivity with the NotificationData attached.
 */
package com.pelvarel.maxisgetit.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.demach.konotor.Konotor;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.ui.activities.FindItSplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GcmIntentService extends IntentService {

	/**
	 * Assigned in sendNotification before the inner task is created; onPostExecute posts through
	 * it, so it must be set first.
	 */
	private NotificationManager mNotificationManager;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
		    
		    // Pushes marked with is_notiphi are not shown here. The wake lock still has to be
		    // released before returning early.
		    if(intent.getStringExtra("is_notiphi")!=null)
			{
				WakefulBroadcastReceiver.completeWakefulIntent(intent);
				return;
			}
			
			// Other message types, such as deleted-message or send-error notices, fall through to
			// the final completeWakefulIntent without any notification.
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				
				// Post notification of received message.
				if (Konotor.getInstance(MyApplication.getAppContext())
						.isKonotorMessage(intent)) {
					Konotor.getInstance(MyApplication.getAppContext())
							.handleGcmOnMessage(intent);
				} else {
					sendNotification(intent);
				}

			}
		} 
		// Releases the wake lock taken by the WakefulBroadcastReceiver that started this service;
		// every exit path must reach a completeWakefulIntent call.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Each extra is copied only when it is non-empty, so absent keys leave the defaults of "" or
	 * 0. Any exception, including a non-numeric scr value failing Integer.parseInt, is caught
	 * below and no notification is shown for that push.
	 */
	private void sendNotification(Intent pushIntent) {
		try {
			mNotificationManager = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);

			String title = getApplicationContext().getString(R.string.app_name);
			String message = "";
			int landingScreen = 0;
			String id = "";
			String catId = "";
			String nId = "";
			String img = "";
			String key = "";
			String cityId = "";
			String city = "";
			String locId = "";
			String loc = "";
			String type = "";

			if (!TextUtils.isEmpty(pushIntent.getExtras().getString("msg"))) {
				message = pushIntent.getExtras().getString("msg");
			}

			if (!TextUtils.isEmpty(pushIntent.getExtras().getString("scr"))) {
				landingScreen = Integer.parseInt(pushIntent.getExtras()
						.getString("scr"));
			}

			if (!TextUtils.isEmpty(pushIntent.getExtras().getString("id"))) {
				id = pushIntent.getExtras().getString("id");
			}

			if (!TextUtils.isEmpty(pushIntent.getExtras().getString("catId"))) {
				catId = pushIntent.getExtras().getString("catId");
			}

			if (!TextUtils.isEmpty(pushIntent.getExtras().getString("nId"))) {
				nId = pushIntent.getExtras().getString("nId");
			}

			// The image URL is not stored in NotificationData; it goes only to the task, which
			// downloads the picture.
			if (!TextUtils.isEmpty(pushIntent.getExtras().getString("img"))) {
				img = pushIntent.getExtras().getString("img");
			}

			if (!TextUtils.isEmpty(pushIntent.getExtras().getString("key"))) {
				key = pushIntent.getExtras().getString("key");
			}

			if (!TextUtils.isEmpty(pushIntent.getExtras().getString("cityId"))) {
				cityId = pushIntent.getExtras().getString("cityId");
			}

			if (!TextUtils.isEmpty(pushIntent.getExtras().getString("city"))) {
				city = pushIntent.getExtras().getString("city");
			}

			if (!TextUtils.isEmpty(pushIntent.getExtras().getString("locId"))) {
				locId = pushIntent.getExtras().getString("locId");
			}

			if (!TextUtils.isEmpty(pushIntent.getExtras().getString("loc"))) {
				loc = pushIntent.getExtras().getString("loc");
			}
			if (!TextUtils.isEmpty(pushIntent.getExtras().getString("type"))) {
				type = pushIntent.getExtras().getString("type");
			}
         
			NotificationData notificationData = new NotificationData();
			notificationData.setTitle(title);
			notificationData.setMessage(message);
			notificationData.setLandingScreen(landingScreen);
			notificationData.setId(id);
			notificationData.setCatId(catId);
			notificationData.setnId(nId);
			notificationData.setKey(key);
			notificationData.setCityId(cityId);
			notificationData.setCity(city);
			notificationData.setLocId(locId);
			notificationData.setLoc(loc);
			notificationData.setType(type);
			notificationData.setNotificationTime(System.currentTimeMillis());
			
			// Calling doInBackground and onPostExecute directly, rather than execute, keeps both
			// steps on this IntentService thread. The service therefore stays alive until the
			// notification is posted.
			sendNotification task = new sendNotification(this, title, message, img, notificationData);
			task.onPostExecute(task.doInBackground());
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holds the text, image URL and payload for one push. doInBackground fetches the image, and
	 * onPostExecute builds and posts the notification around whatever bitmap came back.
	 */
	private class sendNotification extends AsyncTask<String, Void, Bitmap> {

		Context ctx;
		String imgUrl;
		String msg;
		String title;
		NotificationData notificationData;

		public sendNotification(Context context, String title, String msg,
				String imgUrl, NotificationData mNotificationData) {
			this.ctx = context;
			this.imgUrl = imgUrl;
			this.msg = msg;
			this.title = title;
			this.notificationData = mNotificationData;
		}

		/**
		 * Returns the decoded bitmap, or null when the URL is malformed (an empty img extra gives
		 * a MalformedURLException), the request fails or the stream cannot be decoded. The stream
		 * and connection are closed in either case.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			URL url;
			HttpURLConnection connection = null;
			InputStream in = null;
			try {
				url = new URL(this.imgUrl);
				connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				in = connection.getInputStream();
				Bitmap mIcon1 = BitmapFactory.decodeStream(in);
				return mIcon1;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Bitmap bitmap_url) {
			super.onPostExecute(bitmap_url);
			try {
				// Creates an Intent for the Activity
				Intent notificationIntent = new Intent(
						GcmIntentService.this.getApplicationContext(),
						FindItSplashActivity.class);
				
				// FindItSplashActivity reads these two extras to tell a notification launch apart
				// and to route by the payload.
				notificationIntent.putExtra("FROM_NOTIFICATION", true);
				notificationIntent.putExtra("NOTIFICATION_DATA", notificationData);
				// SINGLE_TOP with CLEAR_TOP reuses an existing splash activity and removes
				// activities above it, instead of stacking a new copy.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// Takes the digits after the tenth character of the millisecond clock, so a
				// 13-digit value like 1700000000123 yields 123, a request code from 0 to 999. It
				// is combined with FLAG_UPDATE_CURRENT, which replaces the extras of a matching
				// pending intent.
				int reqCode = Integer.parseInt(String.valueOf(System
						.currentTimeMillis()).substring(10));

				PendingIntent contentIntent = PendingIntent.getActivity(
						GcmIntentService.this.getApplicationContext(),
						reqCode,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
			 

				Bitmap bigPicture = bitmap_url;
				// The content text holds the first 42 characters of the message and the subtext
				// holds the remainder. The style is chosen from the picture and the message
				// length.
				Notification myNotification = new NotificationCompat.Builder(
						ctx)
						.setSmallIcon(getNotificationIcon())
						.setColor(
								Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getResources()
										.getColor(R.color.grey)
										: getResources().getColor(
												R.color.transparent))
						.setLargeIcon(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.app_icon))
						.setAutoCancel(true)
						.setContentIntent(contentIntent)
						.setContentTitle(title)
						.setContentText(setFirstLineText(msg))
						.setSubText(setSecondLineText(msg))
						.setVisibility(
								NotificationCompat.VISIBILITY_PUBLIC)
						.setStyle(setNotificationStyle(msg, bigPicture))
						.build();

				// A fixed notification id of 0 means each new push replaces the one already shown.
				mNotificationManager.notify(0, myNotification);

				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * A downloaded picture wins. Without one, a message longer than 100 characters gets
		 * expanded BigTextStyle, and anything shorter returns null so the builder keeps its
		 * default layout.
		 */
		private NotificationCompat.Style setNotificationStyle(String msg2, Bitmap bigPicture) {
			NotificationCompat.Style style = null;
			if (bigPicture != null) {
				style = new NotificationCompat.BigPictureStyle()
						.bigPicture(bigPicture);
			} else if (bigPicture == null && msg.length() > 100) {
				style = new NotificationCompat.BigTextStyle().bigText(msg)
						.setSummaryText("");
			}

			return style;
		}

		private int getNotificationIcon() {
			// API 21 and later get the app_icon_lollipop drawable, and earlier versions get
			// app_icon.
			boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
			return useWhiteIcon ? R.drawable.app_icon_lollipop
					: R.drawable.app_icon;
		}

		/**
		 * Works from the msg field, not the argument. For a 50-character message it returns
		 * characters 42 to 49, and it returns "" for a message of 42 characters or fewer.
		 */
		private String setSecondLineText(String text) {
			if (msg.length() > 42) {
				text = msg.substring(42);
			} else {
				text = "";
			}
			return text;
		}

		/**
		 * Counterpart of setSecondLineText. A 50-character msg yields its first 42 characters, and
		 * a shorter one is returned whole.
		 */
		private String setFirstLineText(String text) {
			if (msg.length() > 42) {
				text = msg.substring(0, 42);
			} else {
				text = msg;
			}

			return text;
		}
	}

}
