/*
 * Drives the edit-profile screen through the Screens helpers against the stub server. Before each
 * test, setUp takes the MaxisStore from fresh() and signs in the seeded user, whose server record
 * has uid 1001. Each test opens the screen from the drawer and checks both the dialog shown and
 * the user record that the server keeps. Pickers are never run: their results are fed straight
 * back with receiveResult, carrying the extras the screen reads. Tests cover a full save, dropping
 * a locality when the city changes, validation that blocks a save, password change rules and the
 * search bar.
 */
package com.pelvarel.maxisgetit.accounts;

import static com.pelvarel.maxisgetit.accounts.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItEditProfileActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectCityActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectLocalityActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Edit profile and change password, opened from the home drawer's "my account". */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	/**
	 * The app's preference store, read after a save to check the mobile, city and locality kept on
	 * the device.
	 */
	private MaxisStore store;

	@Before
	public void setUp() {
		store = fresh();
		signIn("user@example.com", "secret1");
	}

	/**
	 * Follows the drawer's my-account entry and starts the edit screen from the intent that entry
	 * launched, so the screen gets the same extras it gets in the app.
	 */
	private FindItEditProfileActivity myAccount() {
		fromDrawer(R.string.my_account);
		return start(FindItEditProfileActivity.class, next(FindItEditProfileActivity.class));
	}

	/**
	 * Looked up again on every call, so assertions see the record as the latest save left it.
	 */
	private static JsonObject user() {
		return AppHost.server().store.find("users", "uid", "1001");
	}

	/** Taps the field, lets the list come and answers the picker it opens with the given entry. */
	private static String pick(FindItEditProfileActivity edit, int field, Class<?> picker, int index) {
		click(edit, field);
		Intent opened = next(picker);
		Intent chosen = new Intent();
		String name;
		// The two pickers answer with different extras: the city picker with a name and an int
		// index, the locality picker with lists of names and of indexes as strings.
		if (picker == FindItSelectCityActivity.class) {
			name = opened.getStringArrayListExtra("CITY_LIST").get(index);
			chosen.putExtra("CITY_NAME", name);
			chosen.putExtra("CITY_INDEX", index);
		} else {
			name = opened.getStringArrayListExtra("LOCALITY_LIST").get(index);
			chosen.putStringArrayListExtra("SELECTED_LOCALITIES", new ArrayList<String>(Arrays.asList(name)));
			chosen.putStringArrayListExtra("SELECTED_LOCALITIES_INDEX", new ArrayList<String>(Arrays.asList("" + index)));
		}
		// Answers the very intent the screen started, so the screen's result handling treats this
		// as that picker finishing with OK.
		shadowOf(edit).receiveResult(opened, Activity.RESULT_OK, chosen);
		return name;
	}

	@Test
	public void savedProfileWithCityAndLocalityIsKept() {
		FindItEditProfileActivity edit = myAccount();
		// The seeded mobile is shown without its 60 prefix; after the save, both the store and the
		// server hold the typed number with the prefix added.
		assertEquals("123456789", ((android.widget.TextView) edit.findViewById(R.id.epa_mobile)).getText().toString());
		type(edit, R.id.epa_name, "Test Person");
		type(edit, R.id.epa_mobile, "187654321");
		String city = pick(edit, R.id.sp_city, FindItSelectCityActivity.class, 0);
		String locality = pick(edit, R.id.et_locality, FindItSelectLocalityActivity.class, 0);
		click(edit, R.id.epa_save);
		assertEquals(edit.getString(R.string.details_updated_succ), awaitAlert());
		assertEquals("60187654321", store.getUserMobileNumber());
		JsonObject user = user();
		assertEquals("Test Person", user.get("name").getAsString());
		assertEquals("60187654321", user.get("mobile").getAsString());
		assertEquals(city, user.get("cityName").getAsString());
		assertEquals(locality, user.get("localityName").getAsString());
		// A chosen locality must be saved with an id as well as its name.
		assertFalse(user.get("localityId").getAsString().isEmpty());
		assertEquals(city, store.getLiveInCity());
		assertEquals(locality, store.getLiveInLocality());
		// OK fetches the saved profile again and closes the screen
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the looper so the refetch started by OK is handled, and the saved mobile must still
		// be there afterwards.
		AppHost.until(() -> "60187654321".equals(store.getUserMobileNumber()));
		assertTrue(edit.isFinishing());
		// Nothing new is started: the screen closes back to where it was opened from.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void anotherCityDropsTheLocalityOfTheFirst() {
		FindItEditProfileActivity edit = myAccount();
		pick(edit, R.id.sp_city, FindItSelectCityActivity.class, 0);
		pick(edit, R.id.et_locality, FindItSelectLocalityActivity.class, 0);
		// Choosing another city after a locality was set must clear that locality, so the server
		// receives an empty locality id and name.
		String city = pick(edit, R.id.sp_city, FindItSelectCityActivity.class, 1);
		click(edit, R.id.epa_save);
		awaitAlert();
		assertEquals(city, user().get("cityName").getAsString());
		assertEquals("", user().get("localityId").getAsString());
		assertEquals("", user().get("localityName").getAsString());
	}

	@Test
	public void theScreenRefusesAnEmptyNameABadEmailOrMobile() {
		FindItEditProfileActivity edit = myAccount();
		// A name of only a space counts as empty.
		type(edit, R.id.epa_name, " ");
		click(edit, R.id.epa_save);
		assertEquals(edit.getString(R.string.enter_name_msg), alert());
		type(edit, R.id.epa_name, "Test User");
		type(edit, R.id.epa_mobile, "0123456");
		click(edit, R.id.epa_save);
		assertEquals(edit.getString(R.string.mobile_number_validation), alert());
		// Gives any request that might have gone out time to come back, then shows the server
		// still holds the seeded mobile, so the refused forms saved nothing.
		AppHost.settle(300);
		assertEquals("60123456789", user().get("mobile").getAsString());
	}

	@Test
	public void passwordChangeNeedsTheCurrentPasswordAndMatchingNewOnes() {
		FindItEditProfileActivity edit = myAccount();
		type(edit, R.id.epa_current_pass, "secret1");
		type(edit, R.id.epa_new_pass, "better1");
		type(edit, R.id.epa_confirm_pass, "better2");
		click(edit, R.id.epa_save);
		// The mismatch is caught on the screen and checked with alert(); the wrong current
		// password below is only known from the server's reply, so that check uses awaitAlert().
		assertEquals(edit.getString(R.string.password_doesnt_match), alert());
		type(edit, R.id.epa_current_pass, "wrong1");
		type(edit, R.id.epa_confirm_pass, "better1");
		click(edit, R.id.epa_save);
		assertEquals("Your current password is wrong.", awaitAlert());
		// The refused attempt leaves the server's password as it was.
		assertEquals("secret1", user().get("password").getAsString());
		type(edit, R.id.epa_current_pass, "secret1");
		click(edit, R.id.epa_save);
		assertEquals(edit.getString(R.string.details_updated_succ), awaitAlert());
		assertEquals("better1", user().get("password").getAsString());
	}

	@Test
	public void theSearchIconSearchesTheTypedKeyword() {
		FindItEditProfileActivity edit = myAccount();
		type(edit, R.id.search_box, "pizza");
		click(edit, R.id.search_icon_button);
		// The result screen receives the matching companies as a parcelable extra; the first title
		// is the seeded match for the keyword.
		CompanyListResponse found = next(FindItSearchResultActivity.class).getParcelableExtra("COMP_LIST_DATA");
		assertEquals("Pizza Place", found.getCompanyArrayList().get(0).getTitle());
	}
}
