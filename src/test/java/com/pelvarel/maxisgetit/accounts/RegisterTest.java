/*
 * Drives the sign-up form the way a user reaches it from the landing screen. It checks the result
 * on the device, in MaxisStore, and in the test server's users store. fresh() runs before each
 * test, so every test starts with the seeded server data and no one signed in on the device. The
 * count checks rely on that.
 */
package com.pelvarel.maxisgetit.accounts;

import static com.pelvarel.maxisgetit.accounts.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLandingLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItRegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration with the form, opened by the landing screen's "sign up". */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private MaxisStore store;

	@Before
	public void setUp() {
		store = fresh();
	}

	/**
	 * Robolectric only records the screen a click starts, so the form is built from the Intent
	 * that next() caught after the tap on sign up. Building it from a new Intent would not prove
	 * that sign up leads to this form.
	 */
	private FindItRegisterActivity registerFromLanding() {
		FindItLandingLoginActivity landing = start(FindItLandingLoginActivity.class, new Intent(app(), FindItLandingLoginActivity.class));
		click(landing, R.id.btn_sign_up);
		return start(FindItRegisterActivity.class, next(FindItRegisterActivity.class));
	}

	private void fill(FindItRegisterActivity register, String name, String email, String password, String mobile) {
		type(register, R.id.et_name, name);
		type(register, R.id.et_email, email);
		type(register, R.id.et_password, password);
		type(register, R.id.et_mobile_number, mobile);
		click(register, R.id.btn_sign_up);
	}

	@Test
	public void registrationAddsTheUserSignsInAndOpensHome() {
		FindItRegisterActivity register = registerFromLanding();
		// The stored mobile is the nine typed digits with 60 in front: 187654321 becomes
		// 60187654321.
		fill(register, "Ann Lee", "ann@example.com", "pass12", "187654321");
		// Waits until home is started, since the account is made on the server after the click
		// returns; without this the lookups below would run too early.
		next(FindItHomeActivity.class);
		JsonObject user = AppHost.server().store.find("users", "email", "ann@example.com");
		assertNotNull(user);
		assertEquals("60187654321", user.get("mobile").getAsString());
		assertEquals(user.get("uid").getAsString(), store.getUserID());
		assertTrue(store.isLoogedInUser());
		assertEquals("Ann Lee", store.getUserName());
		assertEquals("60187654321", store.getUserMobileNumber());
		assertTrue(register.isFinishing());
	}

	/** The seeded accounts: the user, the sales agent and the user with a popup. */
	private static final int SEEDED_USERS = 3;

	@Test
	public void aRegisteredEmailGetsTheServersMessage() {
		FindItRegisterActivity register = registerFromLanding();
		// The seeded user's address in capitals still counts as registered, so the duplicate check
		// ignores case. The empty mobile passes the screen's checks, since the server's message
		// comes back.
		fill(register, "Someone", "USER@example.com", "pass12", "");
		assertEquals("This e-mail is already registered.", awaitAlert());
		assertFalse(store.isLoogedInUser());
		assertEquals(SEEDED_USERS, AppHost.server().store.objects("users").size());
	}

	@Test
	public void theScreenRefusesAnEmptyNameABadEmailPasswordOrMobile() {
		FindItRegisterActivity register = registerFromLanding();
		// Each fill ends in click(), which first dismisses the dialog then showing. So alert()
		// gives null unless this very submission raised its own dialog, and each assertion sees a
		// new message.
		fill(register, " ", "ann@example.com", "pass12", "");
		assertEquals(register.getString(R.string.enter_name_msg), alert());
		fill(register, "Ann", "ann@", "pass12", "");
		assertEquals(register.getString(R.string.enter_valid_email), alert());
		fill(register, "Ann", "ann@example.com", "p s", "");
		assertEquals(register.getString(R.string.enter_valid_password), alert());
		fill(register, "Ann", "ann@example.com", "pass12", "0123456789");
		assertEquals(register.getString(R.string.mobile_number_validation), alert());
		AppHost.settle(300);
		assertEquals(SEEDED_USERS, AppHost.server().store.objects("users").size());
	}
}
