/*
 * Covers the add-a-business form that a signed-in owner opens from the home drawer. It checks a
 * submission the server stores, the device-side refusals, a second listing of the same business,
 * and the offline message. Before each test, form() fills every field and picks Penang through the
 * city picker.
 */
package com.pelvarel.maxisgetit.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItAddABusinessActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddBusinessTest {

	@Before
	public void owner() {
		Owner.signIn();
	}

	private FindItAddABusinessActivity form() {
		// Owner.fromDrawer gives the Intent that the drawer entry started, and the form is built
		// from it.
		Intent intent = Owner.fromDrawer(R.string.add_a_business, FindItAddABusinessActivity.class);
		FindItAddABusinessActivity form = Owner.start(FindItAddABusinessActivity.class, intent);
		Owner.type(form, R.id.et_fname, "Ali");
		Owner.type(form, R.id.et_mob_no, "123456789");
		Owner.type(form, R.id.et_email_id, "ali@example.com");
		Owner.type(form, R.id.et_business_name, "Ali Bakery");
		// the city picker opens with the cities the server lists
		form.findViewById(R.id.tv_select_city).performClick();
		Intent picker = Owner.next(form, FindItSelectCityActivity.class);
		// The picker's CITY_LIST holds Penang at index 2, so the result below names it with that
		// index, as the picker would answer.
		assertEquals("Penang", picker.getStringArrayListExtra("CITY_LIST").get(2));
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("CITY_NAME", "Penang").putExtra("CITY_INDEX", 2));
		return form;
	}

	@Test
	public void submitStoresTheBusinessAndShowsTheServersMessage() {
		FindItAddABusinessActivity form = form();
		form.findViewById(R.id.button_submit).performClick();
		assertEquals("Thank you. Ali Bakery is sent for review.", Owner.dialog());
		JsonObject added = Owner.store().find("addedBusinesses", "companyName", "Ali Bakery");
		assertEquals("Penang", added.get("city").getAsString());
		// The mobile is sent as typed, with no 60 prefix. lname goes empty, since no last name was
		// typed.
		assertEquals("123456789", added.get("contactNo").getAsString());
		assertEquals("", added.get("lname").getAsString());
		Owner.ok();
		assertTrue(form.isFinishing());
	}

	@Test
	public void invalidEmailOrNoNameIsRefusedOnTheDevice() {
		FindItAddABusinessActivity form = form();
		Owner.type(form, R.id.et_email_id, "ali@");
		form.findViewById(R.id.button_submit).performClick();
		assertEquals(form.getString(R.string.enter_valid_email), Owner.dialog());
		Owner.type(form, R.id.et_email_id, "ali@example.com");
		Owner.type(form, R.id.et_business_name, "");
		form.findViewById(R.id.button_submit).performClick();
		assertEquals(form.getString(R.string.enter_business_name), Owner.dialog());
		// Lets the app run on, so that a request from either refused tap would have reached the
		// server before the list is read.
		AppHost.settle(200);
		assertTrue(Owner.store().list("addedBusinesses").isEmpty());
	}

	@Test
	public void aBusinessListedTwiceIsRefusedAndTheFormStays() {
		form().findViewById(R.id.button_submit).performClick();
		Owner.dialog();
		FindItAddABusinessActivity again = form();
		again.findViewById(R.id.button_submit).performClick();
		assertEquals("Ali Bakery in Penang is already listed.", Owner.dialog());
		Owner.ok();
		// The server's refusal leaves the form open after OK, and only the first entry is stored.
		assertFalse(again.isFinishing());
		assertEquals(1, Owner.store().list("addedBusinesses").size());
	}

	@Test
	public void offlineTheFormSaysTheNetworkIsUnavailable() {
		FindItAddABusinessActivity form = form();
		// The network goes only after the form has its city list, so only the submission meets it.
		shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		form.findViewById(R.id.button_submit).performClick();
		assertEquals(form.getString(R.string.network_unavailable), Owner.dialog());
	}
}
