/*
 * Runs the mobile verification screen on its own, started with a bare intent, against the stub
 * server. A code is requested for a number, the code the server saved is read back from its
 * mobileCodes table and typed in, and the screen must finish with RESULT_OK and the number, with
 * 60 in front, in the phoneNo extra. A number refused by the screen and a wrong code are also
 * checked.
 */
package com.pelvarel.maxisgetit.accounts;

import static com.pelvarel.maxisgetit.accounts.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItMobileVerificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mobile verification, as the deal detail screen starts it for request 1006. */
@RunWith(RobolectricTestRunner.class)
public class MobileVerificationTest {

	@Before
	public void setUp() {
		fresh();
	}

	/**
	 * The verify button becoming visible marks the server's answer to the send-code request.
	 */
	private FindItMobileVerificationActivity codeSentTo(String mobile) {
		FindItMobileVerificationActivity screen = start(FindItMobileVerificationActivity.class,
				new Intent(app(), FindItMobileVerificationActivity.class));
		type(screen, R.id.mv_et_mobile, mobile);
		click(screen, R.id.mv_btn_send_code);
		AppHost.until(() -> screen.findViewById(R.id.mv_btn_verify).getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void theRightCodeReturnsTheNumber() {
		FindItMobileVerificationActivity screen = codeSentTo("187654321");
		// The server files the code under the number with 60 in front, so that is the key looked
		// up.
		String code = AppHost.server().store.find("mobileCodes", "mobile", "60187654321").get("code").getAsString();
		type(screen, R.id.mv_et_code, code);
		click(screen, R.id.mv_btn_verify);
		AppHost.until(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("60187654321", shadowOf(screen).getResultIntent().getStringExtra("phoneNo"));
	}

	@Test
	public void aWrongCodeOrBadNumberIsRefused() {
		FindItMobileVerificationActivity screen = start(FindItMobileVerificationActivity.class,
				new Intent(app(), FindItMobileVerificationActivity.class));
		// A number the screen itself refuses, so no request is sent and alert() shows the message
		// at once.
		type(screen, R.id.mv_et_mobile, "01234");
		click(screen, R.id.mv_btn_send_code);
		assertEquals(screen.getString(R.string.mobile_number_validation), alert());
		screen = codeSentTo("187654321");
		String code = AppHost.server().store.find("mobileCodes", "mobile", "60187654321").get("code").getAsString();
		// Picks a code that is sure to differ from the real one: 0000, or 1111 when the real code
		// is 0000.
		type(screen, R.id.mv_et_code, code.equals("0000") ? "1111" : "0000");
		click(screen, R.id.mv_btn_verify);
		assertEquals("The verification code is wrong.", awaitAlert());
		// A wrong code keeps the screen open for another try.
		assertFalse(screen.isFinishing());
	}
}
