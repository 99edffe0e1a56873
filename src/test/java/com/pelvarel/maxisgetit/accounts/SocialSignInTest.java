/*
 * Signs in with Facebook from the landing screen and checks what the device keeps and what the
 * server records. Offline, the Google button must show the network message at once and sign no one
 * in.
 */
package com.pelvarel.maxisgetit.accounts;

import static com.pelvarel.maxisgetit.accounts.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLandingLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** Social sign-in through the sign-in service from the landing screen. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

	private MaxisStore store;

	@Before
	public void setUp() {
		store = fresh();
	}

	@Test
	public void facebookSignInKeepsTheServiceUserAndTellsTheServer() {
		FindItLandingLoginActivity landing = start(FindItLandingLoginActivity.class, new Intent(app(), FindItLandingLoginActivity.class));
		click(landing, R.id.btn_fb_connect);
		next(FindItHomeActivity.class);
		assertTrue(store.isLoogedInUser());
		assertEquals("facebook", store.getProvider());
		String uid = store.getUserID();
		// The user ID is 32 characters long and doubles as the social UID.
		assertEquals(32, uid.length());
		assertEquals(uid, store.getSocialUID());
		Store server = AppHost.server().store;
		// Home opens before the server holds the user, so the test waits for the record.
		AppHost.until(() -> server.find("users", "uid", uid) != null);
		assertEquals(store.getUserEmail(), server.find("users", "uid", uid).get("email").getAsString());
		// The socialIds pair for the uid carries the same provider id the device stores.
		assertEquals(store.getGigyaProviderID(), server.find("socialIds", "uid", uid).get("provider_uid").getAsString());
	}

	@Test
	public void offlineTheScreenSaysTheNetworkIsUnavailable() {
		FindItLandingLoginActivity landing = start(FindItLandingLoginActivity.class, new Intent(app(), FindItLandingLoginActivity.class));
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(landing, R.id.btn_google_connect);
		// alert() is used rather than awaitAlert(): the message must already show when the click
		// returns.
		assertEquals(landing.getString(R.string.network_unavailable), alert());
		// Runs the app on, so that a late sign-in would show in the store.
		AppHost.settle(300);
		assertFalse(store.isLoogedInUser());
		assertFalse(landing.isFinishing());
	}
}
