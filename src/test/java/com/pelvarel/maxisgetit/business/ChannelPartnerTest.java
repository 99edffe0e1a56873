/*
 * Robolectric tests of the channel-partner enquiry form that is opened from the drawer's
 * join-forces entry by an owner signed in before each test. `form()` opens the form, fills every
 * field, submits it and returns the screen. Each test then checks the dialog text, the stored
 * "channelPartners" entry and whether the form finishes. The form's validation is reached either
 * through `form()` or, for the phone check, by filling only some fields by hand.
 */
package com.pelvarel.maxisgetit.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FinditChannelPartnerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelPartnerTest {

	@Before
	public void owner() {
		Owner.signIn();
	}

	/**
	 * Fills name, email, phone, company and sales-staff count and taps submit. Only the email
	 * varies, so two calls with the same address make a duplicate enquiry.
	 */
	private FinditChannelPartnerActivity form(String email) {
		FinditChannelPartnerActivity form = Owner.start(FinditChannelPartnerActivity.class,
				Owner.fromDrawer(R.string.join_forces_with_findit, FinditChannelPartnerActivity.class));
		Owner.type(form, R.id.et_joinforce_name, "Siti");
		Owner.type(form, R.id.et_joinforce_email, email);
		Owner.type(form, R.id.et_joinforce_phone, "123456789");
		Owner.type(form, R.id.et_joinforce_company, "Siti Resources");
		Owner.type(form, R.id.et_joinforce_no_of_sales_staff, "4");
		form.findViewById(R.id.button_joinforce_submit).performClick();
		return form;
	}

	@Test
	public void enquiryIsStoredAndOkGoesHome() {
		FinditChannelPartnerActivity form = form("siti@example.com");
		assertEquals("Thank you, Siti. Our partner team will call you.", Owner.dialog());
		// The phone typed as "123456789" is expected back from the store as "60123456789", with
		// "60" put in front on save.
		assertEquals("60123456789", Owner.store().find("channelPartners", "email", "siti@example.com").get("phone").getAsString());
		Owner.ok();
		Owner.next(form, FindItHomeActivity.class);
		assertTrue(form.isFinishing());
	}

	@Test
	public void secondEnquiryIsRefusedAndTheFormStays() {
		form("siti@example.com");
		// The first enquiry's confirmation is read before the same email is submitted again.
		Owner.dialog();
		FinditChannelPartnerActivity again = form("siti@example.com");
		assertEquals("An enquiry from siti@example.com is already in progress.", Owner.dialog());
		Owner.ok();
		// Pending work gets time to run, so that a finish the OK triggered would show in
		// `isFinishing()`.
		AppHost.settle(50);
		assertFalse(again.isFinishing());
	}

	@Test
	public void phoneStartingWithZeroIsRefused() {
		FinditChannelPartnerActivity form = Owner.start(FinditChannelPartnerActivity.class,
				Owner.fromDrawer(R.string.join_forces_with_findit, FinditChannelPartnerActivity.class));
		Owner.type(form, R.id.et_joinforce_name, "Siti");
		Owner.type(form, R.id.et_joinforce_email, "siti@example.com");
		// A phone with a leading 0 should produce the company mobile-number message and leave
		// "channelPartners" empty.
		Owner.type(form, R.id.et_joinforce_phone, "0123456789");
		form.findViewById(R.id.button_joinforce_submit).performClick();
		assertEquals(form.getString(R.string.mobile_number_validation_contestapp_company), Owner.dialog());
		assertTrue(Owner.store().list("channelPartners").isEmpty());
	}
}
