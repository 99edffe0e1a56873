/*
 * Drives the ad posting flow end to end under Robolectric and holds the step helpers that
 * PostAdRulesTest reuses. stepOne opens the category screen and waits for the category sync. pick
 * goes through the picker activity and feeds its result back, and addPhoto goes through the
 * picture-source dialog and a camera result. toDetails and toUserDetails chain these steps into
 * the Intents of step 2 and step 3, while stepTwo and describe fill the details screen. The tests
 * check the Intents each step starts, the PostDataModel singleton, and the ads, uploads and search
 * results in Ads.store().
 */
package com.pelvarel.maxisgetit.classifieds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.PostDataModel;
import com.pelvarel.maxisgetit.model.classifieds.CategoryType;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsDetailsActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsUserDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Posting an ad: step 1 (category, photos), step 2 (details) and step 3 (contact, submit). */
@RunWith(RobolectricTestRunner.class)
public class PostAdTest {

	@Before
	public void setUp() {
		Ads.reset();
	}

	// ---- the steps, as the user goes through them

	/** Opens step 1 and waits for the category sync. */
	static FindItPostAdsActivity stepOne(Intent start) {
		// The wait ends once the classified sync has saved a last-updated time above 0. It also
		// ends at once when the Intent carries an ADID extra, so such a start does not wait for a
		// sync.
		FindItPostAdsActivity screen = Ads.open(FindItPostAdsActivity.class, start);
		AppHost.until(() -> AppSharedPreference.getLong("classifiedLastUpdated", 0, Ads.app()) > 0
				|| screen.getIntent().hasExtra("ADID"));
		return screen;
	}

	static FindItPostAdsActivity stepOne(String category, String subcategory) {
		FindItPostAdsActivity screen = stepOne(new Intent(Ads.app(), FindItPostAdsActivity.class));
		pick(screen, R.id.categorytxt, category);
		pick(screen, R.id.subcategorytxt, subcategory);
		return screen;
	}

	/** Taps the category or subcategory and picks the row with the name in the picker. */
	static void pick(Activity screen, int id, String name) {
		// Tapping the field starts the picker for a result, and the picker is built from that very
		// Intent. The row whose text equals name is clicked, and the picker's result Intent goes
		// back to the screen as RESULT_OK. The name must be one of the rows, or indexOf gives -1.
		Ads.click(screen, id);
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		Activity picker = Ads.open(request.intent);
		ListView list = (ListView) picker.findViewById(R.id.list_view_cat_subcat);
		list.performItemClick(null, names(list).indexOf(name), 0);
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// A row's name is String.valueOf of the adapter's item, so it is the item's toString. A
		// list with no adapter gives an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return names;
	}

	/** The device's media store, which the platform asks to scan a camera's output file: it knows no file. */
	public static class MediaStoreStandIn extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			return new android.os.Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	/** Adds a photo taken with the camera (through the picture-source dialog) and waits for its upload. */
	static void addPhoto(FindItPostAdsActivity screen) throws Exception {
		// Registered under MediaStore.AUTHORITY on every call, before the camera flow starts, so
		// the scan request after the shot finds a provider.
		org.robolectric.Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
		LinearLayout strip = (LinearLayout) screen.findViewById(R.id.image_container);
		// The cell count before the tap, so the final wait can tell when exactly one new cell has
		// appeared.
		int cells = strip.getChildCount();
		Ads.click(screen, R.id.iv_upload_image);
		// Idling the main looper runs the pending fragment transaction, so the dialog can then be
		// found by its CameraFragmentDialog tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment source = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CameraFragmentDialog");
		source.getView().findViewById(R.id.cameraBtn).performClick();
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		// the camera writes the picture where the screen asked (EXTRA_OUTPUT)
		try (FileOutputStream out = new FileOutputStream(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Pic.jpg"))) {
			// A real 64 by 48 JPEG at quality 90 gives the screen an actual image file to decode
			// once the result arrives.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The data Intent is null, so the screen has only the file written above to work from.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Ends when the strip has one cell more than before the tap, for example 3 cells growing
		// to 4.
		AppHost.until(() -> strip.getChildCount() == cells + 1);
	}

	/** Step 1 of a new ad in the category, then Next: the Intent of step 2. */
	static Intent toDetails(String category, String subcategory) {
		// Next on step 1 must start step 2, and that started Intent is returned for the caller to
		// open.
		Ads.click(stepOne(category, subcategory), R.id.button_next);
		return Ads.started(FindItPostAdsDetailsActivity.class);
	}

	/** Opens step 2 and waits for the template's rows. */
	static FindItPostAdsDetailsActivity stepTwo(Intent intent) {
		FindItPostAdsDetailsActivity screen = Ads.open(FindItPostAdsDetailsActivity.class, intent);
		TableLayout rows = (TableLayout) screen.findViewById(R.id.medTable);
		// The template rows arrive after the screen opens, so the wait ends at the first row.
		AppHost.until(() -> rows.getChildCount() > 0);
		return screen;
	}

	static void describe(Activity screen, String title, String price) {
		Ads.type(screen, R.id.et_title, title);
		Ads.type(screen, R.id.et_describe, "Serviced every year, tyres changed last month.");
		// A null price leaves the row with tag 19 untouched, for templates tested without a price.
		// Otherwise that row receives the price.
		if (price != null) {
			((EditText) screen.findViewById(R.id.medTable).findViewWithTag(19)).setText(price);
		}
	}

	/** Steps 1 and 2 of a car ad: the Intent of step 3. */
	static Intent toUserDetails(String title) {
		FindItPostAdsDetailsActivity details = stepTwo(toDetails("Vehicles", "Cars"));
		// 30500 is the price that the submit test later finds in the stored ad.
		describe(details, title, "30500");
		Ads.click(details, R.id.button_next);
		return Ads.started(FindItPostAdsUserDetailsActivity.class);
	}

	// ---- jobs

	@Test
	public void stepOneFromDrawerChoosesCategoryUploadsPhotoAndFetchesTemplates() throws Exception {
		// The notification call runs before the drawer entry, and its result is not checked.
		Ads.fromNotification(8, "", "", FindItPostAdsActivity.class);
		Intent start = Ads.fromDrawer(R.string.post_an_add, FindItPostAdsActivity.class);
		FindItPostAdsActivity screen = stepOne(start);
		pick(screen, R.id.categorytxt, "Vehicles");
		pick(screen, R.id.subcategorytxt, "Cars");
		addPhoto(screen);
		assertEquals(1, Ads.store().list("uploadedImages").size());
		Ads.click(screen, R.id.button_next);
		Intent details = Ads.started(FindItPostAdsDetailsActivity.class);

		// Step 2 gets category id 11 and the category's ad types in order: For Sale first, then a
		// type of wanted.
		assertEquals("11", details.getStringExtra("catId"));
		@SuppressWarnings("unchecked")
		List<CategoryType> types = (List<CategoryType>) details.getSerializableExtra("list");
		assertEquals("For Sale", types.get(0).getLabel());
		assertEquals("wanted", types.get(1).getType());
		String uploaded = Ads.store().objects("uploadedImages").get(0).get("ImageName").getAsString();
		// The model's first image carries the ImageName that the store gave the upload.
		assertEquals(uploaded, PostDataModel.getInstance().getImage().get(0).getName());
		assertEquals("Cars", PostDataModel.getInstance().getSubCategory());
	}

	@Test
	public void stepTwoBuildsTemplateRowsFillsChildValuesAndPassesCleanText() {
		FindItPostAdsDetailsActivity screen = stepTwo(toDetails("Vehicles", "Cars"));
		TableLayout rows = (TableLayout) screen.findViewById(R.id.medTable);
		// The car template builds five rows, and the row tagged 102 already holds Toyota.
		assertEquals(5, rows.getChildCount());
		assertEquals("Toyota", ((EditText) rows.findViewWithTag(102)).getText().toString());
		// the model's values depend on the make chosen above it
		rows.findViewWithTag(103).performClick();
		// The values dialog appears after the tap, so the wait polls until the latest dialog holds
		// its list.
		AppHost.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv) != null);
		ListView values = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		assertEquals("[Vios, Camry]", names(values).toString());
		// Position 1 of [Vios, Camry] picks Camry.
		values.performItemClick(null, 1, 1);
		// the value fills the model's row, not the template's other child row (Doors)
		assertEquals("Camry", ((EditText) rows.findViewWithTag(103)).getText().toString());
		assertEquals("Doors", ((EditText) rows.findViewWithTag(107)).getText().toString());
		describe(screen, "Toyota Camry for sale", "30500");
		Ads.click(screen, R.id.button_next);
		Intent next = Ads.started(FindItPostAdsUserDetailsActivity.class);

		assertEquals("Toyota Camry for sale", next.getStringExtra("title"));
		assertEquals("sale", next.getStringExtra("template_type"));
		// The model keeps Camry under selector 22 and the price under 19, each as a one-element
		// list, and it sets locality 11.
		assertEquals("[Camry]", PostDataModel.getInstance().getSelectors().get("22").getSelected_attr_value().toString());
		assertEquals("[30500]", PostDataModel.getInstance().getSelectors().get("19").getSelected_attr_value().toString());
		assertEquals("11", PostDataModel.getInstance().getLocality_id());
	}

	@Test
	public void stepThreeKeepsTheNameASignedInUserTypedWhenTheScreenComesBack() {
		// Signing in first makes step 3 prefill the name with the account's name, Test User.
		Ads.signIn();
		ActivityController<FindItPostAdsUserDetailsActivity> user = Robolectric
				.buildActivity(FindItPostAdsUserDetailsActivity.class, toUserDetails("Toyota Vios 2019")).setup();
		assertEquals("Test User", Ads.text(user.get(), R.id.et_name));
		Ads.type(user.get(), R.id.et_name, "Ali");
		// the terms page was opened and closed again
		user.pause().stop().restart().start().resume();
		// The typed name survives the stop and restart, so the prefill does not overwrite it.
		assertEquals("Ali", Ads.text(user.get(), R.id.et_name));
	}

	@Test
	public void stepThreeSubmitsAdThatSuccessSearchAndMyAdsShow() {
		Ads.signIn();
		Activity user = Ads.open(toUserDetails("Toyota Vios 2019 low mileage"));
		assertEquals("user@example.com", Ads.text(user, R.id.tv_email));
		((android.widget.CheckBox) user.findViewById(R.id.tv_termncond)).setChecked(true);
		// The preview opens from its started Intent and shows the title. Submitting is still done
		// on the user screen.
		Ads.click(user, R.id.button_preview);
		Activity preview = Ads.open(Ads.started(com.pelvarel.maxisgetit.ui.activities.FindItPostAnAdPreviewActivity.class));
		assertEquals("Toyota Vios 2019 low mileage", Ads.text(preview, R.id.txt_comp_name));
		Ads.click(user, R.id.button_submit);
		Activity success = Ads.open(Ads.started(com.pelvarel.maxisgetit.ui.activities.FindItPostAdsSuccessActivity.class));

		JsonObject ad = Ads.store().find("classifieds", "Title", "Toyota Vios 2019 low mileage");
		// The success text embeds the UniqueId the store assigned, so the expected string is built
		// from the stored ad.
		assertEquals("Your ad " + ad.get("UniqueId").getAsString() + " has been posted.", Ads.text(success, R.id.tv_posted_success));
		// The stored ad holds Uid 1001, type free, the 30500 price from toUserDetails, and Toyota
		// among its selectors.
		assertEquals("1001", ad.get("Uid").getAsString());
		assertEquals("free", ad.get("Type").getAsString());
		assertEquals("30500", ad.get("Price").getAsString());
		assertTrue(ad.get("Selectors").toString().contains("\"Toyota\""));
		Ads.click(success, R.id.btn_post_another_ad);
		Ads.started(FindItPostAdsActivity.class);
		// A search notification for vios 2019 lands on the search results, whose first company is
		// the new ad. My Ads then lists its title too.
		com.pelvarel.maxisgetit.response.CompanyListResponse found = Ads.fromNotification(7, "", "vios 2019",
				com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity.class).getParcelableExtra("COMP_LIST_DATA");
		assertEquals(ad.get("Id").getAsString(), found.getCompanyArrayList().get(0).getId());
		assertTrue(ManageMyClassifiedsTest.titles(ManageMyClassifiedsTest.open()).contains("Toyota Vios 2019 low mileage"));
	}
}
