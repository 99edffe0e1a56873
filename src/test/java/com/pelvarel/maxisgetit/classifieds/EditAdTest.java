/*
 * Tests editing an existing ad. The edit button of a row in My classifieds starts the post-an-ad
 * screen with the ad's id in ADID, filled from the ad. The test then walks the three steps:
 * category and photos, details, and user details. It uses PostAdTest.stepOne and stepTwo to build
 * the first two screens. Finally it checks the success text and the ad that the stub store holds.
 * Every test starts with a fresh store and the seeded user signed in.
 */
package com.pelvarel.maxisgetit.classifieds;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsDetailsActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsSuccessActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsUserDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Editing an ad: the post-an-ad screens filled with the ad, opened from my classifieds. */
@RunWith(RobolectricTestRunner.class)
public class EditAdTest {

	@Before
	public void setUp() {
		Ads.reset();
		Ads.signIn();
	}

	@Test
	public void editFromMyAdsSavesChangesAndDeletesRemovedPhoto() {
		Activity manage = ManageMyClassifiedsTest.open();
		ListView rows = ManageMyClassifiedsTest.rows(manage);
		// The first row is ad 501, as the ADID check below shows.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_edit_btn).performClick();
		Intent start = Ads.started(FindItPostAdsActivity.class);
		assertEquals("501", start.getStringExtra("ADID"));

		FindItPostAdsActivity edit = PostAdTest.stepOne(start);
		LinearLayout photos = (LinearLayout) edit.findViewById(R.id.image_container);
		// The ad's two photos load in the background, so the test waits for them before removing
		// the second one with its cross.
		AppHost.until(() -> photos.getChildCount() == 2);
		assertEquals("Vehicles", Ads.text(edit, R.id.categorytxt));
		assertEquals("Cars", Ads.text(edit, R.id.subcategorytxt));
		photos.getChildAt(1).findViewById(R.id.cross_img).performClick();
		Ads.click(edit, R.id.button_next);

		Activity details = PostAdTest.stepTwo(Ads.started(FindItPostAdsDetailsActivity.class));
		assertEquals("Toyota Vios 2015", Ads.text(details, R.id.et_title));
		Ads.type(details, R.id.et_title, "Toyota Vios 2015 price reduced");
		Ads.click(details, R.id.button_next);
		Activity user = Ads.open(Ads.started(FindItPostAdsUserDetailsActivity.class));
		// The user-details step comes prefilled with a mobile number.
		assertEquals("123456789", Ads.text(user, R.id.et_mobile));
		((CheckBox) user.findViewById(R.id.tv_termncond)).setChecked(true);
		Ads.click(user, R.id.button_submit);
		Activity success = Ads.open(Ads.started(FindItPostAdsSuccessActivity.class));

		// After the save, the store's ImageData keeps only the first photo, and the fields the
		// test did not edit keep their stored values.
		assertEquals("Your ad CL000501 has been updated.", Ads.text(success, R.id.tv_posted_success));
		JsonObject ad = Ads.store().find("classifieds", "Id", "501");
		assertEquals("Toyota Vios 2015 price reduced", ad.get("Title").getAsString());
		assertEquals("Selangor", ad.get("State").getAsString());
		assertEquals("[{\"Id\":\"1\",\"ImageName\":\"vios1.jpg\",\"IsCover\":\"y\",\"ImageUrl\":\"https://webservice.classifieds.example/images/vios1.jpg\"}]",
				ad.get("ImageData").toString());
		assertEquals("free", ad.get("Type").getAsString());
		assertEquals("45000", ad.get("Price").getAsString());
	}

	@Test
	public void anEditedAdsChildListFollowsItsSavedParentValue() {
		Activity manage = ManageMyClassifiedsTest.open();
		ListView rows = ManageMyClassifiedsTest.rows(manage);
		// The row is found by its title because its position depends on the list order.
		int honda = ManageMyClassifiedsTest.titles(manage).indexOf("Honda City 2012");
		rows.getAdapter().getView(honda, null, rows).findViewById(R.id.tv_edit_btn).performClick();
		FindItPostAdsActivity edit = PostAdTest.stepOne(Ads.started(FindItPostAdsActivity.class));
		// Cars appearing as the subcategory shows that the saved category has loaded, and the
		// details step needs it to build its template fields.
		AppHost.until(() -> "Cars".equals(Ads.text(edit, R.id.subcategorytxt)));
		Ads.click(edit, R.id.button_next);
		Activity details = PostAdTest.stepTwo(Ads.started(FindItPostAdsDetailsActivity.class));
		TableLayout table = (TableLayout) details.findViewById(R.id.medTable);
		// The field tagged 102 holds the saved parent value Honda. Tapping the field tagged 103
		// opens a dialog whose choices depend on that value.
		assertEquals("Honda", ((EditText) table.findViewWithTag(102)).getText().toString());
		table.findViewWithTag(103).performClick();
		// The dialog's list is built after the tap, so the test waits until a dialog with that
		// list exists.
		AppHost.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv) != null);

		assertEquals("[City, Civic]", PostAdTest.names((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).toString());
	}
}
