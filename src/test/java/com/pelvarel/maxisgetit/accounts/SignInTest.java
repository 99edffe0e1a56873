/*
 * Exercises e-mail sign-in from the landing screen: the sign-in screen's own checks, and the
 * server's answer to a good and a bad password. It also covers the popup a seeded user gets on
 * home and the offline message. fresh() in setUp leaves the seeded server data and no signed-in
 * user, and every assertion on store relies on that.
 */
package com.pelvarel.maxisgetit.accounts;

import static com.pelvarel.maxisgetit.accounts.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLandingLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** E-mail sign-in: the landing screen's "log in", the sign-in screen's checks and the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private MaxisStore store;

	@Before
	public void setUp() {
		store = fresh();
	}

	/**
	 * Taps log in on the landing screen and builds the sign-in screen from the Intent that tap
	 * started, since Robolectric does not launch it.
	 */
	private FindItLoginActivity loginFromLanding() {
		FindItLandingLoginActivity landing = start(FindItLandingLoginActivity.class, new Intent(app(), FindItLandingLoginActivity.class));
		click(landing, R.id.btn_log_in);
		return start(FindItLoginActivity.class, next(FindItLoginActivity.class));
	}

	@Test
	public void signInKeepsTheUserAndOpensHome() {
		FindItLoginActivity login = loginFromLanding();
		// The spaces around the address are dropped before sign-in: the store keeps the address
		// without them.
		type(login, R.id.et_email, " user@example.com ");
		type(login, R.id.et_password, "secret1");
		click(login, R.id.btn_log_in);
		next(FindItHomeActivity.class);
		assertTrue(login.isFinishing());
		assertTrue(store.isLoogedInUser());
		assertEquals("1001", store.getUserID());
		assertEquals("Test User", store.getUserName());
		assertEquals("user@example.com", store.getUserEmail());
		assertEquals("60123456789", store.getUserMobileNumber());
	}

	@Test
	public void aUserWithAPopupSeesItOnHome() {
		FindItLoginActivity login = loginFromLanding();
		type(login, R.id.et_email, "offer@example.com");
		type(login, R.id.et_password, "secret3");
		click(login, R.id.btn_log_in);
		// Home must be built from the started Intent for its popup to show; next() alone only
		// proves that home was started.
		start(FindItHomeActivity.class, next(FindItHomeActivity.class));
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		WebView page = (WebView) popup.findViewById(R.id.dynamic_webview);
		assertEquals("https://www.portal.example/welcome-offer", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		FindItLoginActivity login = loginFromLanding();
		type(login, R.id.et_email, "user@example.com");
		// secret2 is the seeded agent's password, so a password that is valid for another account
		// is still refused here.
		type(login, R.id.et_password, "secret2");
		click(login, R.id.btn_log_in);
		assertEquals("Invalid e-mail or password.", awaitAlert());
		assertFalse(store.isLoogedInUser());
		assertFalse(login.isFinishing());
	}

	@Test
	public void theScreenRefusesAMissingOrBadEmailAndAShortPassword() {
		FindItLoginActivity login = loginFromLanding();
		// With both fields empty, the e-mail message comes first. Each later click dismisses the
		// previous dialog, so each assertion sees a new one.
		click(login, R.id.btn_log_in);
		assertEquals(login.getString(R.string.enter_email_id), alert());
		type(login, R.id.et_email, "user@example");
		click(login, R.id.btn_log_in);
		assertEquals(login.getString(R.string.enter_valid_email), alert());
		type(login, R.id.et_email, "user@example.com");
		type(login, R.id.et_password, "ab");
		click(login, R.id.btn_log_in);
		assertEquals(login.getString(R.string.enter_valid_password), alert());
		// Lets the app run on, so that any request the refused taps had sent would have signed the
		// user in before the store is read.
		AppHost.settle(300);
		assertFalse(store.isLoogedInUser());
	}

	@Test
	public void offlineSignInSaysTheNetworkIsUnavailable() {
		FindItLoginActivity login = loginFromLanding();
		// The active network is removed after the screen is built, so the app meets the missing
		// network at the tap and must refuse there.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(login, R.id.et_email, "user@example.com");
		type(login, R.id.et_password, "secret1");
		click(login, R.id.btn_log_in);
		assertEquals(login.getString(R.string.network_unavailable), awaitAlert());
		assertFalse(store.isLoogedInUser());
	}
}
