/*
 * Drives the home screen under Robolectric against the stub server: its labels and search entry,
 * the side drawer's last entry, the routing of notification landing codes on first delivery and on
 * redelivery, and the web-page popup that static fields of the main activity ask for. Each test
 * resets shared state in the @Before method and gets the server before it builds the activity.
 * Each screen the home starts is read back, oldest first, from the shadow application's queue of
 * started activities.
 */
package com.pelvarel.maxisgetit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.ui.activities.FindItAboutUsActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItFeedbackActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItHelpActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItResetPasswordActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home screen every sign-in path ends on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void fresh() {
		AppHost.reset();
	}

	/**
	 * Builds a home intent the way a notification opens it; the landing code picks the screen, and
	 * the token is set on every call so that the reset-password route has one to pass on.
	 */
	private static Intent landing(int code) {
		NotificationData data = new NotificationData();
		data.setLandingScreen(code);
		data.setForgetPasswordToken("tok-1");
		return new Intent(RuntimeEnvironment.getApplication(), FindItHomeActivity.class)
				.putExtra("FROM_NOTIFICATION", true).putExtra("NOTIFICATION_DATA", data);
	}

	/**
	 * Takes the oldest recorded start off the queue; when nothing was started the call returns
	 * null and the chained getComponent throws, which fails the test.
	 */
	private String next() {
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsItsWordsOpensSearchAndCarriesTheDrawer() {
		AppHost.server();
		FindItHomeActivity home = Robolectric.buildActivity(FindItHomeActivity.class).setup().get();
		assertEquals("I am looking for", String.valueOf(((TextView) home.findViewById(R.id.et_search)).getHint()));
		assertEquals("Search", ((TextView) home.findViewById(R.id.button_find_it)).getText().toString());
		assertEquals("Add", ((TextView) home.findViewById(R.id.button_add)).getText().toString());
		// This click must start the search screen, and next() consumes that start so the drawer's
		// launch is the next one read.
		home.findViewById(R.id.et_search).performClick();
		assertEquals(FindItSearchActivity.class.getName(), next());

		assertNotNull(((ImageView) home.findViewById(R.id.menu_drawer)).getDrawable());
		home.findViewById(R.id.menu_drawer).performClick();
		ListView menu = (ListView) home.findViewById(R.id.drawer_list_right);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The about-us entry is expected to be the last drawer row; the item click passes no view,
		// with both position and id equal to that index.
		int last = menu.getAdapter().getCount() - 1;
		assertEquals(app.getString(R.string.about_us), menu.getAdapter().getItem(last));
		menu.performItemClick(null, last, last);
		assertEquals(FindItAboutUsActivity.class.getName(), next());
	}

	@Test
	public void routesLandingCodesAlsoOnRedelivery() {
		AppHost.server();
		ActivityController<FindItHomeActivity> controller = Robolectric.buildActivity(FindItHomeActivity.class, landing(12)).setup();
		assertEquals(FindItHelpActivity.class.getName(), next());

		// These flags match an activity that is already on top receiving a new intent, so the home
		// must route the new code and not only the one it was created with.
		controller.newIntent(landing(13).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		assertEquals(FindItFeedbackActivity.class.getName(), next());

		// No flags this time, yet the redelivered code must still route.
		controller.newIntent(landing(16));
		Intent reset = shadowOf(app).getNextStartedActivity();
		assertEquals(FindItResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
		// The token set by landing() must travel on as the FORGET_PASSWORD_TOKEN extra.
		assertEquals("tok-1", reset.getStringExtra("FORGET_PASSWORD_TOKEN"));
	}

	@Test
	public void showsTheWebPageASignInScreenAsksFor() {
		AppHost.server();
		// The request travels in static fields; the home must show the popup during setup and then
		// clear the flag.
		FindItMainActivity.showWebViewDialog = true;
		FindItMainActivity.linkURL = "http://www.directory.example/welcome";
		Robolectric.buildActivity(FindItHomeActivity.class).setup();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertNotNull(popup);
		WebView page = (WebView) popup.findViewById(R.id.dynamic_webview);
		assertEquals("http://www.directory.example/welcome", shadowOf(page).getLastLoadedUrl());
		assertTrue(!FindItMainActivity.showWebViewDialog);
	}
}
