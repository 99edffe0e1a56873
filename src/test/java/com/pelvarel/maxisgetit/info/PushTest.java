/*
 * Robolectric tests follow push from the device's registration to the screen a tapped notification
 * opens. Robolectric only records service starts, so each test runs the service the app started
 * through Started.run. The push tests send the receive broadcast and run GcmIntentService. They
 * then check the NotificationManager shadow and the records the server's store gained. The store
 * is fetched again after each reset.
 */
package com.pelvarel.maxisgetit.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.push.GcmIntentService;
import com.pelvarel.maxisgetit.push.PushConnector;
import com.pelvarel.maxisgetit.ui.activities.FindItFeedbackActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** Push: the registration the start makes, and a received push up to the screen its tap opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Set in fresh after the reset, so every test reads the records the server received during
	 * that test.
	 */
	private Store store;

	@Before
	public void fresh() {
		AppHost.reset();
		store = AppHost.server().store;
	}

	@Test
	public void startRegistersTheDeviceForPush() {
		// A fixed ANDROID_ID lets the test find the device's record in pushDevices by that value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Robolectric.buildActivity(FindItSplashActivity.class).setup();
		// The splash screen starts PushConnector, but the registration call only runs once the
		// test runs that service.
		Started.run(PushConnector.class);
		AppHost.until(() -> store.find("pushDevices", "androidId", "9774d56d682e549c") != null);
		String token = store.find("pushDevices", "androidId", "9774d56d682e549c").get("deviceToken").getAsString();
		// The token sent to the server must equal the registration id that PushConnector keeps on
		// the device.
		assertEquals(PushConnector.getRegistrationId(app), token);
	}

	/**
	 * Extras come as key-value pairs: push("msg", "x", "scr", "13") puts two extras, and an odd
	 * count throws ArrayIndexOutOfBoundsException. The category carries the app's package, so that
	 * the app's receiver matches the intent.
	 */
	private static Intent push(String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.pelvarel.maxisgetit");
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	@Test
	public void pushShowsANotificationWhoseTapOpensItsLandingScreen() {
		String msg = "Tell us how we did: your feedback shapes the next version of the app.";
		app.sendBroadcast(push("msg", msg, "scr", "13", "nId", "77"));
		// Settling before Started.run gives the receiver time to handle the broadcast and record
		// the service start.
		AppHost.settle(0);
		Started.run(GcmIntentService.class);
		AppHost.until(() -> shadowOf(notifications).getNotification(0) != null);
		Notification shown = shadowOf(notifications).getNotification(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle().toString());
		// The notification shows only the first 42 characters of the message as its text.
		assertEquals(msg.substring(0, 42), shadowOf(shown).getContentText().toString());

		// The PendingIntent's saved intent shows what a tap would start.
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(FindItSplashActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(FindItSplashActivity.class, tap).setup();
		// A one-slot array lets the lambda keep the intent it pops, since each poll consumes a
		// start.
		Intent[] home = new Intent[1];
		AppHost.until(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null);
		// Opening from the notification reports a pushOpens record that carries the push's nId,
		// 77.
		AppHost.until(() -> store.find("pushOpens", "notificationId", "77") != null);
		assertEquals(13, ((NotificationData) home[0].getParcelableExtra("NOTIFICATION_DATA")).getLandingScreen());
		Robolectric.buildActivity(FindItHomeActivity.class, home[0]).setup();
		// Landing screen 13 takes the home screen straight to the feedback screen.
		assertEquals(FindItFeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void trackerAndInAppPushesShowNoNotification() {
		// An is_notiphi push and a push whose source is an in-app message must both stay out of
		// the notification bar.
		app.sendBroadcast(push("msg", "silent", "is_notiphi", "1"));
		app.sendBroadcast(push("msg", "Your ad got a reply", "source", "konotor"));
		AppHost.settle(0);
		Started.run(GcmIntentService.class);
		// Two broadcasts give two service starts, and each Started.run consumes one.
		Started.run(GcmIntentService.class);
		// The in-app message is saved in shared preferences under last_message, which is the sign
		// that both pushes were handled.
		AppHost.until(() -> app.getSharedPreferences("konotor_stand_in", 0).getString("last_message", null) != null);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertEquals("Your ad got a reply", app.getSharedPreferences("konotor_stand_in", 0).getString("last_message", null));
	}
}
