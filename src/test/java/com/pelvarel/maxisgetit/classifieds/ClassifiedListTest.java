/*
 * Tests the screens that list many ads. One is the view-more list reached from an ad's detail,
 * which shows 10 rows and loads the next page when the last row is selected. The other is the
 * classified search that a notification starts with a keyword. The tests add copies of seeded ads
 * through Ads.copyAd to make lists long enough to page. They then read the intents the app builds
 * and the rows of the list screen.
 */
package com.pelvarel.maxisgetit.classifieds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.requests.ClassifiedsRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItClassifiedDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItClassifiedListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItContactActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lists of ads: "view more" of an ad's detail (with paging), and a classified search from a notification. */
@RunWith(RobolectricTestRunner.class)
public class ClassifiedListTest {

	@Before
	public void setUp() {
		Ads.reset();
	}

	static int rows(Activity list) {
		return ((ListView) list.findViewById(R.id.col_company_list)).getAdapter().getCount();
	}

	@Test
	public void relatedViewMoreListsAdsPagesOnAndOpensAd() {
		// Eleven copies of ad 503 get ids 801 to 811 and titles Camry 0 to Camry 10; with them the
		// related search reports 13 records.
		for (int i = 0; i < 11; i++) {
			Ads.copyAd("503", String.valueOf(801 + i), "Camry " + i);
		}
		Activity detail = ClassifiedDetailTest.openAd("501");
		Ads.click(detail, R.id.cd_view_more_paid_company);
		Intent start = Ads.started(FindItClassifiedListActivity.class);
		assertEquals(129, ((ClassifiedsRequest) start.getParcelableExtra("COMBINED_LIST_REQ")).getEvent());
		assertEquals(13, ((CompanyListResponse) start.getParcelableExtra("COMP_LIST_DATA")).getTotalrecordFound());

		Activity list = Ads.open(start);
		ListView rows = (ListView) list.findViewById(R.id.col_company_list);
		assertEquals(10, rows(list));
		// Selecting row 9, the last row of the first page of 10, and running the main looper makes
		// the screen ask for the next page, which brings the count to 13.
		rows.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		AppHost.until(() -> rows(list) == 13);
		// Row 12 is the last loaded, and the opened detail shows the last copy, Camry 10.
		rows.performItemClick(null, 12, 12);
		CompanyDetail opened = Ads.started(FindItClassifiedDetailActivity.class).getParcelableExtra("COMP_DETAIL_DATA");
		assertEquals("Camry 10", opened.getTitle());
	}

	@Test
	public void advertiserViewAllListsOtherAdsWithContactAndFavourite() {
		Ads.signIn();
		// With two copies of ad 502 the advertiser's other ads fill 2 rows on the detail, and the
		// full list shows 3.
		Ads.copyAd("502", "901", "Honda Jazz");
		Ads.copyAd("502", "902", "Honda Civic");
		Activity detail = ClassifiedDetailTest.openAd("501");
		AppHost.until(() -> ClassifiedDetailTest.rows(detail, R.id.cd_deals_list) == 2);
		Ads.click(detail, R.id.cd_view_more_deals);
		Intent start = Ads.started(FindItClassifiedListActivity.class);
		assertEquals(127, ((ClassifiedsRequest) start.getParcelableExtra("COMBINED_LIST_REQ")).getEvent());

		Activity list = Ads.open(start);
		assertEquals(3, rows(list));
		ListView rows = (ListView) list.findViewById(R.id.col_company_list);
		// getView builds the row with the adapter's listeners, so the row's buttons can be tapped
		// without a layout pass. Row 1 is ad 901 and row 2 is ad 902.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_seller).performClick();
		assertEquals("901", Ads.started(FindItContactActivity.class).getStringExtra("ADVERT_ID"));
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.iv_fav).performClick();
		AppHost.until(() -> !Ads.store().findAll("favourites", "id", "902").isEmpty());
		assertEquals("classified", Ads.store().findAll("favourites", "id", "902").get(0).get("type").getAsString());
	}

	@Test
	public void notificationSearchesClassifiedsByKeyword() {
		// The notification carries only the keyword vios, and the results screen receives the
		// response already fetched.
		Intent results = Ads.fromNotification(7, "", "vios", FindItSearchResultActivity.class);
		CompanyListResponse found = results.getParcelableExtra("COMP_LIST_DATA");
		assertEquals("classified", results.getStringExtra("LISTING_TYPE"));
		assertEquals(1, found.getCompanyArrayList().size());
		assertEquals("Toyota Vios 2015", found.getCompanyArrayList().get(0).getTitle());
	}
}
