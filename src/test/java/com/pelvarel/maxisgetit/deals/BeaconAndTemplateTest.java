/*
 * Checks two screens reached without their usual menus. The first is the deal list for nearby
 * beacons, which the home screen starts when its notification data has landing screen 20 and a
 * beaconID array. The second is the list of ad templates for a category, whose chosen row opens
 * the ad details screen. beaconDeals and templates build those Intents directly. Deals.next
 * supplies the Intent checked after each action, and Deals.dialog the dialog text. setUp calls
 * AppHost.reset before each test.
 */
package com.pelvarel.maxisgetit.deals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.SubCategory;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.model.classifieds.CategoryType;
import com.pelvarel.maxisgetit.response.ControlDetailResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItDealDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsDetailsActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSaleTempletActivity;
import com.pelvarel.maxisgetit.ui.activities.FinditBriletroDealListActicity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The deals of nearby beacons (home's landing code 20) and the sale templates edit profile opens (action 1111). */
@RunWith(RobolectricTestRunner.class)
public class BeaconAndTemplateTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	private FinditBriletroDealListActicity beaconDeals(String... beacons) {
		NotificationData notification = new NotificationData();
		notification.setLandingScreen(20);
		Intent home = new Intent(RuntimeEnvironment.getApplication(), FindItHomeActivity.class);
		home.putExtra("FROM_NOTIFICATION", true);
		home.putExtra("NOTIFICATION_DATA", notification);
		home.putExtra("beaconID", beacons);
		// Home reads the notification extras during setup and starts the beacon deal list. That
		// started Intent is asserted, then built into the screen that is returned.
		Robolectric.buildActivity(FindItHomeActivity.class, home).setup();
		Intent next = Deals.next();
		assertEquals(FinditBriletroDealListActicity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(FinditBriletroDealListActicity.class, next).setup().get();
	}

	private FindItSaleTempletActivity templates(String categoryId) {
		SubCategory category = new SubCategory();
		category.setId(categoryId);
		category.setName("Mobile Phones");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindItSaleTempletActivity.class);
		// The response extra is an empty ControlDetailResponse, and the rows the tests wait for
		// arrive after setup.
		intent.putExtra("TEMPLET_RESPONSE_DATA", new ControlDetailResponse());
		intent.putExtra("SELECTED_CATEGORY_INFO", category);
		return Robolectric.buildActivity(FindItSaleTempletActivity.class, intent).setup().get();
	}

	@Test
	public void beaconDealsAreListedAndOpen() {
		FinditBriletroDealListActicity screen = beaconDeals("EBN-0002");
		ListView list = (ListView) screen.findViewById(R.id.col_company_list);
		// Beacon EBN-0002 yields two deals, the count line reads 2 Deals found, and the second row
		// opens deal 102.
		AppHost.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("2 Deals found", ((TextView) screen.findViewById(R.id.col_records_found)).getText().toString());
		list.performItemClick(null, 1, 1);
		Intent detail = Deals.next();
		assertEquals(FindItDealDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", ((CompanyDetail) detail.getParcelableExtra("COMP_DETAIL_DATA")).getId());
	}

	@Test
	public void unknownBeaconsShowNoResultAndOfflineIsReported() {
		FinditBriletroDealListActicity screen = beaconDeals("EBN-0009");
		TextView none = (TextView) screen.findViewById(R.id.no_result_found);
		// An unknown beacon ends with the no-result text rather than a filled list.
		AppHost.until(() -> screen.getString(R.string.no_result_found).equals(none.getText().toString()));

		// With no active network, a second screen built from the same Intent shows the
		// network-unavailable dialog.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(FinditBriletroDealListActicity.class, screen.getIntent()).setup();
		assertEquals(screen.getString(R.string.network_unavailable), Deals.dialog());
	}

	@Test
	public void templateOfTheCategoryOpensTheAdDetails() {
		FindItSaleTempletActivity screen = templates("11");
		ListView list = (ListView) screen.findViewById(R.id.lv);
		AppHost.until(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 1);
		Intent details = Deals.next();
		assertEquals(FindItPostAdsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("11", details.getStringExtra("catId"));
		// The tapped second row is the first entry of the list extra, so its label is Wanted.
		ArrayList<CategoryType> chosenFirst = (ArrayList<CategoryType>) details.getSerializableExtra("list");
		assertEquals("Wanted", chosenFirst.get(0).getLabel());
	}

	@Test
	public void categoryWithoutTemplatesSaysSo() {
		// Category 8 has no templates: a dialog says so and the empty view shows the no-result
		// text.
		FindItSaleTempletActivity screen = templates("8");
		assertEquals("No ad type is available for this category.", Deals.dialog());
		assertEquals(screen.getString(R.string.no_result_found),
				((TextView) screen.findViewById(R.id.no_result_found)).getText().toString());
	}
}
