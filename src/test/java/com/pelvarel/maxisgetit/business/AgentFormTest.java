/*
 * Drives the sales-agent form that adds a business together with its category's attributes. It
 * covers the lists the form loads, the attribute rows and their pickers, the opening-hours and
 * designation screens it opens for a result, and the photo and video it copies. Robolectric does
 * not run the screens a form starts, so run() builds each one from the recorded request and back()
 * hands its result to the form. The tests then read what the server stored in addedBusinesses, or
 * the refusal the form shows.
 */
package com.pelvarel.maxisgetit.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItAddABusinessAgentActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectCityActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectDesignationAutoSuggestActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectOperatingRangeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItUploadVideoActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceSpinner.class, DeviceSpinner.OfSpinner.class })
public class AgentFormTest {

	@Before
	public void owner() {
		Owner.signIn();
	}

	@Test
	public void anAgentSignedInReachesThisFormFromTheDrawer() {
		// After the reset, the seeded agent signs in on the e-mail screen. The drawer entry that
		// opens FindItAddABusinessActivity in AddBusinessTest must here start the agent form.
		AppHost.reset();
		FindItLoginActivity login = Owner.start(FindItLoginActivity.class, new Intent(Owner.app(), FindItLoginActivity.class));
		((EditText) login.findViewById(R.id.et_email)).setText("agent@example.com");
		((EditText) login.findViewById(R.id.et_password)).setText("secret2");
		login.findViewById(R.id.btn_log_in).performClick();
		Owner.next(login, FindItHomeActivity.class);
		Owner.fromDrawer(R.string.add_a_business, FindItAddABusinessAgentActivity.class);
	}

	/** The agent form with its lists loaded and the category Restaurants chosen. */
	private static FindItAddABusinessAgentActivity form() {
		FindItAddABusinessAgentActivity form = Owner.start(FindItAddABusinessAgentActivity.class,
				new Intent(Owner.app(), FindItAddABusinessAgentActivity.class));
		Spinner category = (Spinner) form.findViewById(R.id.sp_category);
		// Both spinners fill from the server, and three entries each mark the lists as loaded.
		// Index 0 of the category spinner is the hint row, so 1 is the first real category.
		AppHost.until(() -> category.getAdapter().getCount() == 3
				&& ((Spinner) form.findViewById(R.id.sp_company_type)).getAdapter().getCount() == 3);
		category.setSelection(1);
		// Choosing a category loads its attributes into medTable; six rows mean they have all
		// arrived.
		AppHost.until(() -> ((TableLayout) form.findViewById(R.id.medTable)).getChildCount() == 6);
		return form;
	}

	/** The value field of the attribute row with the name. */
	private static EditText attribute(Activity form, String name) {
		TableLayout table = (TableLayout) form.findViewById(R.id.medTable);
		// Matches the row by its label text and gives its first EditText; an unknown name fails
		// the test.
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.textview1)).getText().toString())) {
				// the field's id is the attribute's FieldId
				for (int j = 0; j < row.getChildCount(); j++) {
					if (row.getChildAt(j) instanceof EditText) {
						return (EditText) row.getChildAt(j);
					}
				}
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Picks the value in the list popup a row opened. */
	private static void pick(String value) {
		// The app runs on briefly first, so that the popup the row opened is the latest dialog.
		// The item id passed equals the position.
		AppHost.settle(50);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (value.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no value " + value);
	}

	/** Runs the screen the form opened for a result and hands the result back. */
	private static <T extends Activity> T run(Activity form, Class<T> screen) {
		// Owner.opened gives the request the form made for this screen, and the screen is built
		// from its Intent. The result goes back only through back().
		IntentForResult opened = Owner.opened(form, screen);
		return Owner.start(screen, opened.intent);
	}

	private static void back(Activity form, Activity screen, Class<?> type) {
		// The screen must have finished itself; its result code and Intent are then passed to the
		// form. receiveResult finds the pending request by its Intent, so a new Intent naming the
		// same screen class matches it.
		assertTrue(screen.isFinishing());
		shadowOf(form).receiveResult(new Intent(form, type), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Monday 09:00 to 17:00 set in the opening-hours picker the row opens. */
	private static void openingHours(FindItAddABusinessAgentActivity form) {
		attribute(form, "Opening Hours").performClick();
		FindItSelectOperatingRangeActivity hours = run(form, FindItSelectOperatingRangeActivity.class);
		ListView days = (ListView) hours.findViewById(R.id.operating_range_list_view);
		// Row 0 is Monday; ticking its box and tapping its first range opens the time dialog.
		days.getChildAt(0).findViewById(R.id.day_checkbox).performClick();
		days.getChildAt(0).findViewById(R.id.first_frm_to_txv).performClick();
		// Each NumberPicker's value is an index into its string array, so 09:00 and 17:00 are
		// looked up there. If either array lacked the time, indexOf would give -1.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(Arrays.asList(
				hours.getResources().getStringArray(R.array.operating_range_from_array)).indexOf("09:00"));
		((NumberPicker) dialog.findViewById(R.id.numberPicker2)).setValue(Arrays.asList(
				hours.getResources().getStringArray(R.array.operating_range_to_array)).indexOf("17:00"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(50);
		hours.findViewById(R.id.done).performClick();
		back(form, hours, FindItSelectOperatingRangeActivity.class);
	}

	private static void designation(FindItAddABusinessAgentActivity form, String typed, int row) {
		form.findViewById(R.id.et_designation).performClick();
		FindItSelectDesignationAutoSuggestActivity picker = run(form, FindItSelectDesignationAutoSuggestActivity.class);
		Owner.type(picker, R.id.search_box, typed);
		ListView list = (ListView) picker.findViewById(R.id.section_list_view);
		// Two suggestions match the text; the test waits for the filtered list before picking a
		// row by position.
		AppHost.until(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, row, row);
		back(form, picker, FindItSelectDesignationAutoSuggestActivity.class);
	}

	private static void fill(FindItAddABusinessAgentActivity form) {
		Owner.type(form, R.id.et_fname, "Warung Satay Kajang");
		Owner.type(form, R.id.et_locality, "Kajang");
		Owner.type(form, R.id.et_pincode, "43000");
		Owner.type(form, R.id.et_mob_no, "123456789");
		Owner.type(form, R.id.et_contact_person, "Haji Samsudin");
		Owner.type(form, R.id.et_email_id, "samsudin@example.com");
		form.findViewById(R.id.tv_select_city).performClick();
		Intent cities = Owner.next(form, FindItSelectCityActivity.class);
		// Hands back Kuala Lumpur at index 0 as the city picker's result, without running that
		// picker.
		shadowOf(form).receiveResult(cities, Activity.RESULT_OK,
				new Intent().putExtra("CITY_NAME", "Kuala Lumpur").putExtra("CITY_INDEX", 0));
	}

	private static String values(JsonObject added, String label) {
		for (JsonElement attribute : added.getAsJsonArray("attributes")) {
			if (label.equals(attribute.getAsJsonObject().get("label").getAsString())) {
				// toString gives the JSON text of attr_value, so a single value reads as
				// ["Malay"]. A label that is missing gives null.
				return attribute.getAsJsonObject().get("attr_value").toString();
			}
		}
		return null;
	}

	@Test
	public void businessIsPostedWithItsCategoryAttributesHoursAndDesignation() {
		FindItAddABusinessAgentActivity form = form();
		attribute(form, "Cuisine").performClick();
		pick("Malay");
		attribute(form, "Signature Dish").performClick();
		// Unlike the Cuisine list, the Signature Dish list arrives after its popup opens, so the
		// test waits for its two entries.
		AppHost.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv) != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).getAdapter().getCount() == 2);
		pick("Satay");
		attribute(form, "Speciality").setText("Grilled skewers");
		attribute(form, "Price").setText("25");
		openingHours(form);
		designation(form, "man", 0);
		assertEquals("Manager", ((TextView) form.findViewById(R.id.et_designation)).getText().toString());
		fill(form);
		form.findViewById(R.id.button_submit).performClick();

		assertEquals("Business posted successfully.", Owner.dialog());
		JsonObject added = Owner.store().find("addedBusinesses", "companyName", "Warung Satay Kajang");
		// Category, company type and designation go up as ids, not the names shown: Manager is
		// posted as 2. sellerId is 1001, the ID the seeded user gets in SignInTest.
		assertEquals("2", added.get("companyLevel").getAsString());
		assertEquals("1", added.get("companyType").getAsString());
		assertEquals("12", added.get("l3catId").getAsString());
		assertEquals("2", added.get("designation").getAsString());
		assertEquals("1001", added.get("sellerId").getAsString());
		// Every attribute value is posted as an array of strings, typed values and the hours line
		// included.
		assertEquals("[\"Malay\"]", values(added, "Cuisine"));
		assertEquals("[\"Satay\"]", values(added, "Signature Dish"));
		assertEquals("[\"Grilled skewers\"]", values(added, "Speciality"));
		assertEquals("[\"25\"]", values(added, "Price"));
		assertEquals("[\"Monday 09:00 to 17:00\"]", values(added, "Opening Hours"));
		Owner.ok();
		assertTrue(form.isFinishing());
	}

	@Test
	public void pickedPhotoAndVideoAreCopiedForTheBusinessAndTheUsersFilesStay() throws Exception {
		FindItAddABusinessAgentActivity form = form();
		attribute(form, "Cuisine").performClick();
		pick("Thai");
		designation(form, "man", 1);
		fill(form);
		((ViewGroup) form.findViewById(R.id.horscroll_container).getParent()).getChildAt(1).performClick();
		// The photo is picked through the view that follows horscroll_container in its parent;
		// Owner.pickPhoto gives the file chosen.
		File photo = Owner.pickPhoto(form);
		form.findViewById(R.id.iv_upload_video).performClick();
		FindItUploadVideoActivity upload = run(form, FindItUploadVideoActivity.class);
		// The upload screen is titled with the business name typed in fill().
		assertEquals("Warung Satay Kajang", ((TextView) upload.findViewById(R.id.title)).getText().toString());
		upload.findViewById(R.id.galleryBtn).performClick();
		File clip = new File(Owner.app().getCacheDir(), "clip.mp4");
		// Only the file's presence matters here; its content is not checked.
		Files.write(clip.toPath(), new byte[] { 0, 0, 0, 24 });
		Owner.pick(upload, clip);
		upload.findViewById(R.id.button_upload).performClick();
		back(form, upload, FindItUploadVideoActivity.class);
		form.findViewById(R.id.button_submit).performClick();

		assertEquals("Business posted successfully.", Owner.dialog());
		String cid = Owner.store().find("addedBusinesses", "companyName", "Warung Satay Kajang").get("cid").getAsString();
		// Copies land under FindIt on external storage, in a folder named by the business name, an
		// underscore and the cid. The server's cid for the new business is read back to find that
		// folder.
		File copies = new File(Environment.getExternalStorageDirectory(), "FindIt/Warung Satay Kajang_" + cid);
		assertTrue(new File(copies, photo.getName()).exists() && new File(copies, "clip.mp4").exists());
		// The picked originals still exist, so the files were copied, not moved.
		assertTrue(photo.exists() && clip.exists());
	}

	@Test
	public void formWithoutCategoryOrWithShortPostcodeIsRefused() {
		FindItAddABusinessAgentActivity form = form();
		designation(form, "man", 0);
		fill(form);
		((Spinner) form.findViewById(R.id.sp_category)).setSelection(0);
		// the hint row chosen: the category's attributes go
		AppHost.until(() -> form.findViewById(R.id.medTable).getVisibility() == View.GONE);
		form.findViewById(R.id.button_submit).performClick();
		// The form is otherwise complete, so this message comes from the category alone.
		assertEquals("Please select Category.", Owner.dialog());
		// A three-digit postcode is refused; the five-digit 43000 that fill() typed passes.
		Owner.type(form, R.id.et_pincode, "430");
		form.findViewById(R.id.button_submit).performClick();
		assertEquals(form.getString(R.string.enter_valid_pincode), Owner.dialog());
		// Lets the app run on, so that a request from either refused submission would have been
		// stored before the list is read.
		AppHost.settle(200);
		assertTrue(Owner.store().list("addedBusinesses").isEmpty());
	}

	@Test
	public void designationNotFoundSaysSo() {
		FindItSelectDesignationAutoSuggestActivity picker = Owner.start(FindItSelectDesignationAutoSuggestActivity.class,
				new Intent(Owner.app(), FindItSelectDesignationAutoSuggestActivity.class));
		Owner.type(picker, R.id.search_box, "astronaut");
		TextView result = (TextView) picker.findViewById(R.id.txtv);
		// A search with no match shows the area_not_found text in txtv; the test passes once that
		// text appears.
		AppHost.until(() -> picker.getString(R.string.area_not_found).equals(result.getText().toString()));
	}

	@Test
	public void openingHoursWithoutAttributesShowNoDaysAndStayOpen() {
		FindItSelectOperatingRangeActivity hours = Owner.start(FindItSelectOperatingRangeActivity.class,
				new Intent(Owner.app(), FindItSelectOperatingRangeActivity.class));
		// Started without the form's Intent, the picker lists no days, so the days come from what
		// the form passes.
		assertEquals(0, ((ListView) hours.findViewById(R.id.operating_range_list_view)).getAdapter().getCount());
		hours.findViewById(R.id.done).performClick();
		// Tapping done with nothing chosen leaves the screen open instead of finishing it.
		assertFalse(hours.isFinishing());
	}
}
