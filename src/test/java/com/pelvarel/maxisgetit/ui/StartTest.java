package com.pelvarel.maxisgetit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.ui.activities.FindItLandingLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		AppHost.server();
	}

	@Test
	public void splashOpensSessionThenLanding() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(FindItSplashActivity.class).setup();
		final Intent[] next = new Intent[1];
		AppHost.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
				&& FindItLandingLoginActivity.class.getName().equals(next[0].getComponent().getClassName()));
		assertFalse(AppSharedPreference.getString("api_session_id", "", app).isEmpty());
		assertFalse(AppSharedPreference.getString("api_auth_token", "", app).isEmpty());
		assertEquals(FindItLandingLoginActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
