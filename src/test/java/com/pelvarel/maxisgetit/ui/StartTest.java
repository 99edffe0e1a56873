/*
 * Starts the splash screen with a launcher, deep-link or notification intent and checks which
 * screen it opens next and what that intent carries. It also checks the dialog shown when the stub
 * server is stopped. The start helper builds the splash and then polls until the first activity is
 * started, returning that intent without building it.
 */
package com.pelvarel.maxisgetit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLandingLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start from its launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void fresh() {
		AppHost.reset();
	}

	/** Starts the splash with the intent and returns the screen it opens once the session is open. */
	private Intent start(Intent intent) {
		// The server is obtained before the splash is built, and the poll keeps the first non-null
		// started intent it sees.
		AppHost.server();
		Robolectric.buildActivity(FindItSplashActivity.class, intent).setup();
		final Intent[] next = new Intent[1];
		AppHost.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void launcherOpensSessionThenLanding() {
		Intent next = start(new Intent(app, FindItSplashActivity.class));
		assertEquals(FindItLandingLoginActivity.class.getName(), next.getComponent().getClassName());
		// With an empty default, a missing key fails the check just as an empty value does.
		assertFalse(AppSharedPreference.getString("api_session_id", "", app).isEmpty());
		assertFalse(AppSharedPreference.getString("api_auth_token", "", app).isEmpty());
	}

	@Test
	public void deepLinkGoesHomeWithItsLandingScreen() {
		// The path and query must become landing code 3 on the home intent, with the dealId as id
		// and the city as city.
		Intent next = start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.directory.example/dealDetail?dealId=7&city=Ipoh")));
		assertEquals(FindItHomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("FROM_NOTIFICATION", false));
		NotificationData data = next.getParcelableExtra("NOTIFICATION_DATA");
		assertEquals(3, data.getLandingScreen());
		assertEquals("7", data.getId());
		assertEquals("Ipoh", data.getCity());
	}

	@Test
	public void notificationGoesHomeWithItsDataAndBeacons() {
		NotificationData data = new NotificationData();
		// Code 20 and the beacon array must reach the home intent unchanged.
		data.setLandingScreen(20);
		Intent intent = new Intent(app, FindItSplashActivity.class).putExtra("FROM_NOTIFICATION", true)
				.putExtra("NOTIFICATION_DATA", data).putExtra("beaconID", new String[] { "b1" });
		Intent next = start(intent);
		assertEquals(FindItHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(20, ((NotificationData) next.getParcelableExtra("NOTIFICATION_DATA")).getLandingScreen());
		assertEquals("b1", next.getStringArrayExtra("beaconID")[0]);
	}

	@Test
	public void noServerEndsOnNetworkUnavailable() throws Exception {
		// The server is stopped before the splash starts; the finally block calls AppHost.server()
		// again whether or not the assertion passes.
		AppHost.server().stop();
		try {
			Robolectric.buildActivity(FindItSplashActivity.class).setup();
			AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The text is read from the dialog's android.R.id.message view and compared with the
			// app's network-unavailable string.
			assertEquals(app.getString(R.string.network_unavailable),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		} finally {
			AppHost.server();
		}
	}
}
