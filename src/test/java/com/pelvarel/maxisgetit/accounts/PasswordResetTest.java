/*
 * Walks through forgot-password from the sign-in screen. The forgot screen takes the seeded user's
 * mobile, and the server's answer opens the reset screen, whose intent the tests reuse as the
 * token. The new password is then written to the server's record for uid 1001. Tests cover a reset
 * followed by signing in with the new password, a second use of the same intent, empty or
 * mismatched passwords refused on the screen, the search bar on the reset screen, and numbers
 * refused locally or by the server.
 */
package com.pelvarel.maxisgetit.accounts;

import static com.pelvarel.maxisgetit.accounts.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItForgetPasswordActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItResetPasswordActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password from the sign-in screen, and the reset it leads to. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

	@Before
	public void setUp() {
		fresh();
	}

	private FindItForgetPasswordActivity forgotFromSignIn() {
		FindItLoginActivity login = start(FindItLoginActivity.class, new Intent(app(), FindItLoginActivity.class));
		click(login, R.id.tv_forgot_password);
		return start(FindItForgetPasswordActivity.class, next(FindItForgetPasswordActivity.class));
	}

	private FindItResetPasswordActivity resetScreen() {
		FindItForgetPasswordActivity forgot = forgotFromSignIn();
		// The seeded user's mobile without its prefix; the resets below change the password of uid
		// 1001.
		type(forgot, R.id.fp_edt_mobile, "123456789");
		click(forgot, R.id.fp_btn_reset_password);
		return start(FindItResetPasswordActivity.class, next(FindItResetPasswordActivity.class));
	}

	private static void reset(FindItResetPasswordActivity reset, String password, String again) {
		type(reset, R.id.rp_et_new_password, password);
		type(reset, R.id.rp_et_retype_password, again);
		click(reset, R.id.rp_btn_reset_password);
	}

	/**
	 * Read from the server on each call, so it shows what the latest reset left.
	 */
	private static String password() {
		return AppHost.server().store.find("users", "uid", "1001").get("password").getAsString();
	}

	@Test
	public void theTokenOfTheForgotScreenResetsThePasswordWhichThenSignsIn() {
		FindItResetPasswordActivity reset = resetScreen();
		reset(reset, "newpass1", "newpass1");
		assertEquals(reset.getString(R.string.rp_success_msg), awaitAlert());
		assertEquals("newpass1", password());
		signIn("user@example.com", "newpass1");
	}

	@Test
	public void aUsedTokenGetsTheServersMessage() {
		FindItResetPasswordActivity reset = resetScreen();
		// Keeps the first reset screen's intent, token included, so a second screen can be started
		// with the same token.
		Intent again = reset.getIntent();
		reset(reset, "newpass1", "newpass1");
		awaitAlert();
		FindItResetPasswordActivity second = start(FindItResetPasswordActivity.class, again);
		reset(second, "other22", "other22");
		assertEquals("This password reset link is invalid or has been used.", awaitAlert());
		// The second attempt leaves the first new password in place.
		assertEquals("newpass1", password());
	}

	@Test
	public void theResetScreenRefusesEmptyOrMismatchedPasswords() {
		FindItResetPasswordActivity reset = resetScreen();
		click(reset, R.id.search_toggler);
		reset(reset, "", "");
		// Only parts of the messages are checked: the field name, then the mismatch wording.
		assertTrue(alert().contains("'New Password'"));
		reset(reset, "newpass1", "newpass2");
		assertTrue(alert().contains("are not same"));
		// Gives any request that might have gone out time to finish, then shows the password is
		// still the seeded one.
		AppHost.settle(300);
		assertEquals("secret1", password());
	}

	@Test
	public void theResetScreensSearchIconSearchesTheTypedKeyword() {
		FindItResetPasswordActivity reset = resetScreen();
		click(reset, R.id.search_toggler);
		type(reset, R.id.search_box, "pizza");
		click(reset, R.id.search_icon_button);
		// The search results travel to the result screen as a parcelable extra on its intent.
		CompanyListResponse found = next(FindItSearchResultActivity.class).getParcelableExtra("COMP_LIST_DATA");
		assertEquals("Pizza Place", found.getCompanyArrayList().get(0).getTitle());
	}

	@Test
	public void anUnknownOrBadNumberIsRefused() {
		FindItForgetPasswordActivity forgot = forgotFromSignIn();
		type(forgot, R.id.fp_edt_mobile, "0123");
		click(forgot, R.id.fp_btn_reset_password);
		assertEquals(forgot.getString(R.string.mobile_number_validation), alert());
		type(forgot, R.id.fp_edt_mobile, "199999999");
		click(forgot, R.id.fp_btn_reset_password);
		// A well-formed number with no account passes the screen's check, so the refusal is the
		// server's message, read with awaitAlert.
		assertEquals("No account has this mobile number.", awaitAlert());
	}
}
