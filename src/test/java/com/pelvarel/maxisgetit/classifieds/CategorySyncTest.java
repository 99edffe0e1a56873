/*
 * Tests that FindItPostAdsActivity copies the server's classified groups and categories into its
 * local table and saves a sync point under the classifiedLastUpdated preference. Every test starts
 * from Ads.reset. The first sync runs through PostAdTest.stepOne. The later tests then edit rows
 * of the stub store, giving them a later changed time, and open the screen a second time. They
 * wait until the sync point reaches that time before reading the pickers. picker taps a field,
 * opens the list screen that the tap started for a result, and reads its rows through
 * PostAdTest.names.
 */
package com.pelvarel.maxisgetit.classifieds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The classified groups and categories the post-an-ad screen syncs into its local table. */
@RunWith(RobolectricTestRunner.class)
public class CategorySyncTest {

	@Before
	public void setUp() {
		Ads.reset();
	}

	/**
	 * The default 0 is returned when no sync has saved a point, which is what
	 * failedSyncKeepsSyncPoint expects.
	 */
	static long syncPoint() {
		return AppSharedPreference.getLong("classifiedLastUpdated", 0, Ads.app());
	}

	static Intent postAd() {
		return new Intent(Ads.app(), FindItPostAdsActivity.class);
	}

	/** The rows the category (or subcategory) picker of the screen lists. */
	static List<String> picker(Activity screen, int id) {
		// The tap starts the picker for a result, and the next line takes that intent off the
		// queue; each call of picker therefore needs its own tap.
		Ads.click(screen, id);
		// The started intent is built into a real activity so that its list can be read.
		Activity picker = Ads.open(shadowOf(screen).getNextStartedActivityForResult().intent);
		return PostAdTest.names((ListView) picker.findViewById(R.id.list_view_cat_subcat));
	}

	@Test
	public void firstSyncFillsCategoriesAndMovesSyncPoint() {
		FindItPostAdsActivity screen = PostAdTest.stepOne(postAd());
		// After the first sync the point is 1500000000, and both seeded groups are listed.
		assertEquals(1500000000L, syncPoint());
		assertEquals("[Property, Vehicles]", picker(screen, R.id.categorytxt).toString());
	}

	@Test
	public void laterSyncAddsRenamesAndWithdraws() {
		PostAdTest.stepOne(postAd());
		// The copy of category 12 keeps every field not set below, so it joins the same group
		// under id 13 as Vans, with no templates.
		JsonObject vans = Ads.store().find("classifiedCategories", "id", "12").deepCopy();
		vans.addProperty("id", "13");
		vans.addProperty("name", "Vans");
		vans.addProperty("created", 1600000000);
		vans.addProperty("changed", 1600000000);
		vans.add("templates", new JsonArray());
		Ads.store().add("classifiedCategories", vans);
		// Withdrawing 12 and renaming group 2 both use changed 1600000000, so the second sync,
		// which runs from the saved point, picks them up.
		JsonObject motorcycles = Ads.store().find("classifiedCategories", "id", "12");
		motorcycles.addProperty("status", 0);
		motorcycles.addProperty("changed", 1600000000);
		JsonObject property = Ads.store().find("classifiedGroups", "id", "2");
		property.addProperty("name", "Homes");
		property.addProperty("changed", 1600000000);

		FindItPostAdsActivity screen = Ads.open(FindItPostAdsActivity.class, postAd());
		// The point moving to 1600000000, the changed time of the edited rows, shows that the
		// second sync is done.
		AppHost.until(() -> syncPoint() == 1600000000L);
		assertEquals("[Homes, Vehicles]", picker(screen, R.id.categorytxt).toString());
		// The subcategory list depends on the picked category: Vehicles lists Cars and the new
		// Vans, but not the withdrawn category.
		PostAdTest.pick(screen, R.id.categorytxt, "Vehicles");
		assertEquals("[Cars, Vans]", picker(screen, R.id.subcategorytxt).toString());
	}

	@Test
	public void aGroupWhoseOnlyCategoryIsWithdrawnListsNoSubcategory() {
		PostAdTest.stepOne(postAd());
		// Category 21 is withdrawn, which the test's name says leaves group Property with no
		// active category.
		JsonObject rooms = Ads.store().find("classifiedCategories", "id", "21");
		rooms.addProperty("status", 0);
		rooms.addProperty("changed", 1600000000);

		FindItPostAdsActivity screen = Ads.open(FindItPostAdsActivity.class, postAd());
		AppHost.until(() -> syncPoint() == 1600000000L);
		PostAdTest.pick(screen, R.id.categorytxt, "Property");
		assertEquals("[]", picker(screen, R.id.subcategorytxt).toString());
	}

	@Test
	public void failedSyncKeepsSyncPoint() {
		// With no active network the sync fails. settle gives it time, the point stays 0, and the
		// category picker lists nothing.
		Ads.offline();
		FindItPostAdsActivity screen = Ads.open(FindItPostAdsActivity.class, postAd());
		AppHost.settle(200);
		assertEquals(0, syncPoint());
		assertEquals("[]", picker(screen, R.id.categorytxt).toString());
	}
}
