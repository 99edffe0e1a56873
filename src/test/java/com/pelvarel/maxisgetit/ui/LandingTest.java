/*
 * Checks the landing screen's log-in, sign-up and skip buttons, and the shortcut it takes when the
 * user is already signed in. Each test resets shared state and gets the server before building the
 * screen, then reads the started screens back in the order they were launched.
 */
package com.pelvarel.maxisgetit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLandingLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItRegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The landing screen the start ends on. */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void fresh() {
		AppHost.reset();
	}

	private String next() {
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void skipOpensHomeAndLoginAndSignUpTheirScreens() {
		AppHost.server();
		FindItLandingLoginActivity landing = Robolectric.buildActivity(FindItLandingLoginActivity.class).setup().get();
		// Each click's launch is consumed right away, so every next() call matches the button just
		// pressed.
		landing.findViewById(R.id.btn_log_in).performClick();
		assertEquals(FindItLoginActivity.class.getName(), next());
		landing.findViewById(R.id.btn_sign_up).performClick();
		assertEquals(FindItRegisterActivity.class.getName(), next());
		landing.findViewById(R.id.btn_skip).performClick();
		assertEquals(FindItHomeActivity.class.getName(), next());
		// Only the skip button is asserted to finish the landing screen.
		assertTrue(landing.isFinishing());
	}

	@Test
	public void signedInUserGoesStraightHome() {
		AppHost.server();
		// Setting only the signed-in flag before setup is enough: the landing must forward home
		// while it is being created, with no click at all.
		MaxisStore.getStore(app).setLoggedInUser(true);
		FindItLandingLoginActivity landing = Robolectric.buildActivity(FindItLandingLoginActivity.class).setup().get();
		assertEquals(FindItHomeActivity.class.getName(), next());
		assertTrue(landing.isFinishing());
	}
}
