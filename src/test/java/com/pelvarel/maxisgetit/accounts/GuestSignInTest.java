/*
 * Tests guest sign-in as the business detail screen opens it, with the extra that marks adding a
 * favourite, against the stub server's seeded user. A successful sign-in or registration shows as
 * the screen finishing, the store signed in and no further screen started. Registration is reached
 * through the register-here link. The Google button test also waits for the server to receive the
 * social-id record and the user record, and compares the provider uid there with the one the store
 * keeps.
 */
package com.pelvarel.maxisgetit.accounts;

import static com.pelvarel.maxisgetit.accounts.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItGuestLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItGuestRegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/**
 * Guest sign-in, opened by a detail screen when a guest adds a favourite: it closes back to the
 * detail screen signed in; its "register here" leads to the guest registration; its social sign-in sends the
 * user's social ids (event 82).
 */
@RunWith(RobolectricTestRunner.class)
public class GuestSignInTest {

	private MaxisStore store;

	@Before
	public void setUp() {
		store = fresh();
	}

	/** As the business detail screen opens it. */
	private FindItGuestLoginActivity guestLogin() {
		// This extra marks the favourite-adding case, in which the tests expect the screen to
		// close back to its caller.
		Intent intent = new Intent(app(), FindItGuestLoginActivity.class);
		intent.putExtra("IS_FROM_COMP_DETAIL_ADD_FAV", true);
		return start(FindItGuestLoginActivity.class, intent);
	}

	/** The guest registration, as the guest sign-in's "register here" opens it. */
	private FindItGuestRegisterActivity registerHere() {
		click(guestLogin(), R.id.tv_register_here);
		return start(FindItGuestRegisterActivity.class, next(FindItGuestRegisterActivity.class));
	}

	@Test
	public void signInClosesBackToTheDetailScreenSignedIn() {
		FindItGuestLoginActivity login = guestLogin();
		type(login, R.id.et_email, "user@example.com");
		type(login, R.id.et_password, "secret1");
		click(login, R.id.btn_log_in);
		// Sign-in is answered by the server, so the looper runs until the screen finishes.
		AppHost.until(login::isFinishing);
		assertTrue(store.isLoogedInUser());
		assertEquals("1001", store.getUserID());
		// No screen started means it returned to its caller instead of moving on.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void registerHereOpensTheGuestRegistrationWhichClosesSignedIn() {
		FindItGuestRegisterActivity register = registerHere();
		type(register, R.id.et_name, "Bo Tan");
		type(register, R.id.et_email, "bo@example.com");
		type(register, R.id.et_password, "pass12");
		type(register, R.id.et_mobile_number, "12223333");
		click(register, R.id.btn_sign_up);
		AppHost.until(register::isFinishing);
		assertTrue(store.isLoogedInUser());
		// The server assigns the new user's uid, so the expected value is read from the server's
		// record.
		assertEquals(AppHost.server().store.find("users", "email", "bo@example.com").get("uid").getAsString(), store.getUserID());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void registeringAnExistingEmailShowsTheServersMessage() {
		FindItGuestRegisterActivity register = registerHere();
		type(register, R.id.et_name, "Bo Tan");
		type(register, R.id.et_email, "user@example.com");
		type(register, R.id.et_password, "pass12");
		// The mobile is left empty here; the refusal comes from the server's duplicate-email
		// answer, which is why awaitAlert waits for it.
		click(register, R.id.btn_sign_up);
		assertEquals("This e-mail is already registered.", awaitAlert());
		// A refused registration leaves the guest signed out.
		assertFalse(store.isLoogedInUser());
	}

	@Test
	public void googleSignInSendsTheSocialIds() {
		FindItGuestLoginActivity login = guestLogin();
		click(login, R.id.google_lout_btn);
		AppHost.until(login::isFinishing);
		assertTrue(store.isLoogedInUser());
		// The provider name the store keeps after a Google sign-in.
		assertEquals("googleplus", store.getProvider());
		Store server = AppHost.server().store;
		// The social-id record may reach the server after the screen has closed, so the test waits
		// for it before comparing its provider_uid with the store's.
		AppHost.until(() -> server.find("socialIds", "uid", store.getUserID()) != null);
		assertEquals(store.getGigyaProviderID(), server.find("socialIds", "uid", store.getUserID()).get("provider_uid").getAsString());
		AppHost.until(() -> server.find("users", "uid", store.getUserID()) != null);
		assertNotNull(server.find("users", "uid", store.getUserID()));
	}
}
