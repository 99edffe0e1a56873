/*
 * Signs the seeded user in and taps sign out in the home drawer. It then checks that the landing
 * screen is started on a cleared task and that the stored user is wiped.
 */
package com.pelvarel.maxisgetit.accounts;

import static com.pelvarel.maxisgetit.accounts.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLandingLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign out from the home drawer. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

	@Test
	public void signOutForgetsTheUserAndOpensTheLandingScreen() {
		MaxisStore store = fresh();
		signIn("user@example.com", "secret1");
		FindItHomeActivity home = fromDrawer(R.string.sign_out);
		Intent landing = next(FindItLandingLoginActivity.class);
		// FLAG_ACTIVITY_CLEAR_TASK leaves the landing screen as the only one in the task, so back
		// cannot return to home.
		assertTrue((landing.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertFalse(store.isLoogedInUser());
		assertEquals("", store.getUserID());
		assertEquals("", store.getUserEmail());
		assertEquals("", store.getUserMobileNumber());
		assertTrue(home.isFinishing());
	}
}
