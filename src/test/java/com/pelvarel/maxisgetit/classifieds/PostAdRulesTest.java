/*
 * Checks under Robolectric the refusals of the three-step ad posting flow: the five-photo cap and
 * photo deletion, the category and subcategory choice, the offline case, required fields and a
 * refused word on the details step, templates that go on without a price, and the contact step's
 * checks together with a refusal by the server. Each test drives the screens through PostAdTest's
 * step helpers and the Ads helpers. It reads the outcome from toasts, dialog texts, started
 * Intents, the PostDataModel singleton and the records in Ads.store(). setUp calls Ads.reset
 * before every test, since all tests share that singleton and store.
 */
package com.pelvarel.maxisgetit.classifieds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TableLayout;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.PostDataModel;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsDetailsActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsUserDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules of posting an ad: photos, required fields, bad words, templates without a price, errors. */
@RunWith(RobolectricTestRunner.class)
public class PostAdRulesTest {

	@Before
	public void setUp() {
		Ads.reset();
	}

	@Test
	public void sixthPhotoIsRefusedAndRemovedUploadIsDeleted() throws Exception {
		// Five photos fill the strip first, and addPhoto waits for each upload, so the store holds
		// exactly five before the sixth tap.
		FindItPostAdsActivity screen = PostAdTest.stepOne("Vehicles", "Cars");
		for (int i = 0; i < 5; i++) {
			PostAdTest.addPhoto(screen);
		}
		// The sixth tap only raises a toast and uploads nothing, so the store still lists five
		// images.
		Ads.click(screen, R.id.iv_upload_image);
		assertEquals("You can not add more than 5 images!", ShadowToast.getTextOfLatestToast());
		assertEquals(5, Ads.store().list("uploadedImages").size());

		LinearLayout photos = (LinearLayout) screen.findViewById(R.id.image_container);
		// Tapping the cross on the first cell removes that upload from the store as well, so the
		// count falls from 5 to 4. The model handed to step 2 keeps the same 4 images.
		String message = Ads.dialogAfter(() -> photos.getChildAt(0).findViewById(R.id.cross_img).performClick());
		assertEquals("Image deleted successfully.", message);
		assertEquals(4, Ads.store().list("uploadedImages").size());
		Ads.click(screen, R.id.button_next);
		Ads.started(FindItPostAdsDetailsActivity.class);
		assertEquals(4, PostDataModel.getInstance().getImage().size());
	}

	@Test
	public void stepOneNeedsCategoryAndSubcategoryOfIt() {
		// A bare Intent chooses no category, so the subcategory field shows only its hint and Next
		// is refused for the category first.
		FindItPostAdsActivity screen = PostAdTest.stepOne(new android.content.Intent(Ads.app(), FindItPostAdsActivity.class));
		assertEquals("Subcategory", String.valueOf(((android.widget.TextView) screen.findViewById(R.id.subcategorytxt)).getHint()));
		assertEquals("Please select Category", Ads.dialogAfter(() -> Ads.click(screen, R.id.button_next)));
		PostAdTest.pick(screen, R.id.categorytxt, "Vehicles");
		PostAdTest.pick(screen, R.id.subcategorytxt, "Cars");
		// a subcategory of the category chosen before does not carry over
		PostAdTest.pick(screen, R.id.categorytxt, "Property");
		// With Property set, Next now complains about the subcategory rather than the category.
		assertEquals("Please select Subcategory", Ads.dialogAfter(() -> Ads.click(screen, R.id.button_next)));
	}

	@Test
	public void offlineNextShowsNetworkUnavailable() {
		FindItPostAdsActivity screen = PostAdTest.stepOne("Vehicles", "Cars");
		// Ads.offline runs after stepOne has finished its category sync, so only the Next tap
		// meets the missing network.
		Ads.offline();
		assertEquals(screen.getString(R.string.network_unavailable), Ads.dialogAfter(() -> Ads.click(screen, R.id.button_next)));
	}

	@Test
	public void stepTwoRefusesMissingFieldsAndFlaggedWord() {
		Activity screen = PostAdTest.stepTwo(PostAdTest.toDetails("Vehicles", "Cars"));
		// The checks run in a fixed order (title, price, description length, refused word), and
		// each tap reports only the first one that fails.
		assertEquals("Title should not be empty.", Ads.dialogAfter(() -> Ads.click(screen, R.id.button_next)));
		PostAdTest.describe(screen, "Toyota Vios", "");
		assertEquals(screen.getString(R.string.price_should_not_be_empty), Ads.dialogAfter(() -> Ads.click(screen, R.id.button_next)));
		PostAdTest.describe(screen, "Toyota Vios", "30000");
		// "Too short" has 9 characters, which is below the 20 minimum. The text that describe
		// types is longer, so the earlier steps passed this check.
		Ads.type(screen, R.id.et_describe, "Too short");
		assertEquals("Description should be minimum 20 characters.", Ads.dialogAfter(() -> Ads.click(screen, R.id.button_next)));
		PostAdTest.describe(screen, "Toyota Vios, no scam", "30000");
		// Every other field is valid here, so the only failing rule is the word scam in the title.
		assertEquals("The word \"scam\" is not allowed in an ad.", Ads.dialogAfter(() -> Ads.click(screen, R.id.button_next)));
		assertFalse(Ads.hasStarted(FindItPostAdsUserDetailsActivity.class));
	}

	@Test
	public void otherTemplateAndTemplateWithoutPriceGoOn() {
		Activity cars = PostAdTest.stepTwo(PostAdTest.toDetails("Vehicles", "Cars"));
		TableLayout rows = (TableLayout) cars.findViewById(R.id.medTable);
		((RadioGroup) cars.findViewById(R.id.segmented1)).check(1);
		AppHost.until(() -> rows.getChildCount() == 1 && rows.findViewWithTag(104) != null);
		assertEquals("wanted", PostDataModel.getInstance().getTemplate_type());

		Activity rooms = PostAdTest.stepTwo(PostAdTest.toDetails("Property", "Rooms"));
		// Rooms is given no price, yet Next still starts step 3 with the title.
		PostAdTest.describe(rooms, "Room near LRT station", null);
		Ads.click(rooms, R.id.button_next);
		assertEquals("Room near LRT station", Ads.started(FindItPostAdsUserDetailsActivity.class).getStringExtra("title"));
		rooms.onBackPressed();
		// After Back, the model's selector 31 holds [Wifi], although the test typed no such value.
		assertEquals("[Wifi]", PostDataModel.getInstance().getSelectors().get("31").getSelected_attr_value().toString());
	}

	@Test
	public void stepThreeRefusesMissingFieldsAndShowsServerRefusal() {
		// No sign-in happens first, so step 3 runs for a guest.
		Activity user = Ads.open(PostAdTest.toUserDetails("Toyota Vios 2019"));
		assertEquals("Please enter user name.", Ads.dialogAfter(() -> Ads.click(user, R.id.button_submit)));
		Ads.type(user, R.id.et_name, "Ali");
		Ads.type(user, R.id.tv_email, "ali@example.com");
		// With name and email typed, the next refusal is the terms prompt.
		assertEquals(user.getString(R.string.tnc_prompt), Ads.dialogAfter(() -> Ads.click(user, R.id.button_submit)));
		((CheckBox) user.findViewById(R.id.tv_termncond)).setChecked(true);
		// the category is withdrawn meanwhile: the server refuses the ad (a guest may post)
		Ads.store().find("classifiedCategories", "id", "11").addProperty("status", 0);
		// The server's message comes back in a dialog, and no ad with that title reaches the
		// store.
		assertEquals("Please choose a category and an ad type.", Ads.dialogAfter(() -> Ads.click(user, R.id.button_submit)));
		assertTrue(Ads.store().findAll("classifieds", "Title", "Toyota Vios 2019").isEmpty());
	}
}
