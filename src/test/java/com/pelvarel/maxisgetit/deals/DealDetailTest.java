/*
 * Opens the deal detail screen from an Intent that holds only COMP_ID and checks what the screen
 * loads and where its taps lead. This covers outlets, related categories, the deal lists, sharing,
 * favourites, coupon download, seller contact, the Buy Now link, and the unknown and offline
 * cases. open waits only until the fashion and main deal lists have adapters. A test that reads
 * other lists waits for them itself. Results come from view text, adapter counts, Deals.next,
 * Deals.dialog and the records in AppHost.server().store.
 */
package com.pelvarel.maxisgetit.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.ui.activities.FindItBusinessDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItContactActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDealDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDealsListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItFavouriteListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItGuestLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItMobileVerificationActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The deal detail, opened by id the way a notification or the map opens it. */
@RunWith(RobolectricTestRunner.class)
public class DealDetailTest {

	/**
	 * Set by open. The unknown-deal test builds its screens without it.
	 */
	private FindItDealDetailActivity screen;

	@Before
	public void setUp() {
		AppHost.reset();
	}

	private void open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindItDealDetailActivity.class);
		intent.putExtra("COMP_ID", id);
		screen = Robolectric.buildActivity(FindItDealDetailActivity.class, intent).setup().get();
		AppHost.until(() -> list(R.id.cd_fashion_deals_list) != null && list(R.id.cd_deals_list) != null);
		AppHost.settle(300);
	}

	private ListView list(int id) {
		// Gives null until the list has an adapter, so AppHost.until can poll it as a readiness
		// check.
		return ((ListView) screen.findViewById(id)).getAdapter() == null ? null : (ListView) screen.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsDealOutletsCategoriesAndDealLists() {
		open("101");
		// The outlet, category and related-deal lists load separately from the two lists open
		// waits for.
		AppHost.until(() -> list(R.id.outlets_list) != null && list(R.id.related_category_list) != null
				&& list(R.id.cd_related_deals_list) != null);
		assertEquals("Two pizzas for one", text(R.id.txt_comp_name));
		assertEquals("Dine in only.", text(R.id.cd_tnc_description));
		assertEquals("DOWNLOAD COUPON", text(R.id.deal_download));
		// Deal 101 shows one attribute group, two outlets, two related categories, two deals, one
		// related deal and two fashion deals.
		assertEquals(1, ((LinearLayout) screen.findViewById(R.id.cd_attr_group_container)).getChildCount());
		assertEquals(2, list(R.id.outlets_list).getAdapter().getCount());
		assertEquals(2, list(R.id.related_category_list).getAdapter().getCount());
		assertEquals(2, list(R.id.cd_deals_list).getAdapter().getCount());
		assertEquals(1, list(R.id.cd_related_deals_list).getAdapter().getCount());
		assertEquals(2, list(R.id.cd_fashion_deals_list).getAdapter().getCount());

		// an outlet opens its business
		list(R.id.outlets_list).performItemClick(null, 1, 1);
		Intent business = Deals.next();
		assertEquals(FindItBusinessDetailActivity.class.getName(), business.getComponent().getClassName());
		assertEquals("2", business.getStringExtra("COMP_ID"));

		// more fashion deals than shown: "view more" opens the deals list with all of them
		screen.findViewById(R.id.cd_view_more_fashion_deals).performClick();
		Intent listed = Deals.next();
		assertEquals(FindItDealsListActivity.class.getName(), listed.getComponent().getClassName());
		assertEquals(3, ((com.pelvarel.maxisgetit.response.CompanyListResponse) listed.getParcelableExtra("COMP_LIST_DATA"))
				.getCompanyArrayList().size());

		// a category of the city lists its deals
		list(R.id.related_category_list).performItemClick(null, 1, 1);
		listed = Deals.next();
		assertEquals("20% off shoes", ((com.pelvarel.maxisgetit.response.CompanyListResponse) listed
				.getParcelableExtra("COMP_LIST_DATA")).getCompanyArrayList().get(0).getTitle());
	}

	@Test
	public void tappedListDealOpensItsDetailAndLeavesThisOne() {
		open("101");
		// Position 0 of the main deals list is deal 102, and the tap starts its detail with that
		// CompanyDetail.
		list(R.id.cd_deals_list).performItemClick(null, 0, 0);
		Intent next = Deals.next();
		assertEquals("102", ((CompanyDetail) next.getParcelableExtra("COMP_DETAIL_DATA")).getId());
		screen.findViewById(R.id.deal_share_btn).performClick();
		// The started Intent wraps the share Intent in EXTRA_INTENT, as a chooser does. Its text
		// joins the deal title and the company with at.
		Intent share = Deals.next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Two pizzas for one at Pizza Place", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void favouriteNeedsSignInThenIsStoredAndRemoved() {
		open("101");
		// As a guest, the heart first shows a sign-in prompt, and confirming it starts the guest
		// login.
		screen.findViewById(R.id.cd_fav_btn).performClick();
		Deals.ok();
		assertEquals(FindItGuestLoginActivity.class.getName(), Deals.next().getComponent().getClassName());

		Deals.signIn();
		screen.findViewById(R.id.cd_fav_btn).performClick();
		// Once signed in, the same tap stores favourite 101 and shows the deal_add_to_fav toast.
		AppHost.until(() -> screen.getString(R.string.deal_add_to_fav).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, AppHost.server().store.findAll("favourites", "id", "101").size());

		// removing it while the favourites list holds rows, from a screen opened without a row index
		FindItFavouriteListActivity.compListData = new ArrayList<CompanyDesc>();
		// compListData gets one blank row, so the list is not empty when the removal runs.
		FindItFavouriteListActivity.compListData.add(new CompanyDesc());
		screen.findViewById(R.id.cd_fav_btn).performClick();
		// Confirming removes 101 from the store and sets the favourites screen's
		// isRemovedFromCompanyDetail flag.
		Deals.ok();
		AppHost.until(() -> AppHost.server().store.findAll("favourites", "id", "101").size() == 0);
		AppHost.until(() -> FindItFavouriteListActivity.isRemovedFromCompanyDetail);
	}

	@Test
	public void fashionRowHeartMarksThatRowOnly() {
		Deals.signIn();
		open("101");
		ListView fashion = list(R.id.cd_fashion_deals_list);
		CompanyDesc row = (CompanyDesc) fashion.getAdapter().getItem(1);
		// The heart belongs to a view built by the adapter for row 1, and the row object itself
		// must turn favourite.
		fashion.getAdapter().getView(1, null, fashion).findViewById(R.id.iv_fav).performClick();
		AppHost.until(row::isFavourite);
		ListView more = list(R.id.cd_deals_list);
		// No row of the main deals list may become favourite from that tap.
		for (int i = 0; i < more.getAdapter().getCount(); i++) {
			assertFalse(((CompanyDesc) more.getAdapter().getItem(i)).isFavourite());
		}
	}

	@Test
	public void couponIsSentToTheVerifiedNumber() {
		open("101");
		screen.findViewById(R.id.deal_download).performClick();
		Intent verify = Deals.next();
		assertEquals(FindItMobileVerificationActivity.class.getName(), verify.getComponent().getClassName());
		// The verification screen returns the number in phoneNo. The stored coupon pairs deal 101
		// with that number, and a download dialog follows.
		shadowOf(screen).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("phoneNo", "60123456789"));
		assertEquals(screen.getString(R.string.download_deal), Deals.dialog());
		JsonObject coupon = AppHost.server().store.objects("coupons").get(0);
		assertEquals("101", coupon.get("deal_id").getAsString());
		assertEquals("60123456789", coupon.get("phoneNo").getAsString());
	}

	@Test
	public void couponWithoutNumberIsRefused() {
		open("101");
		screen.findViewById(R.id.deal_download).performClick();
		// An empty phoneNo is refused with a prompt, and no coupon is stored.
		shadowOf(screen).receiveResult(Deals.next(), Activity.RESULT_OK, new Intent().putExtra("phoneNo", ""));
		assertEquals("Please verify your mobile number.", Deals.dialog());
		assertEquals(0, AppHost.server().store.list("coupons").size());
	}

	@Test
	public void dealWithoutTermsOffersTheSellerContact() {
		open("102");
		// Deal 102 has no terms: the terms block is gone, and the main button offers to contact
		// the seller with record type deal.
		assertEquals(View.GONE, screen.findViewById(R.id.layout_tnc).getVisibility());
		assertEquals(screen.getString(R.string.contact_deal_seller), text(R.id.deal_download));
		screen.findViewById(R.id.deal_download).performClick();
		Intent contact = Deals.next();
		assertEquals(FindItContactActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals("102", contact.getStringExtra("ADVERT_ID"));
		assertEquals("deal", contact.getStringExtra("RECORD_TYPE"));
	}

	@Test
	public void buyNowOpensTheDealsLink() {
		open("104");
		// Deal 104 shows Buy Now, and the tap opens its link with ACTION_VIEW.
		assertEquals("Buy Now", text(R.id.deal_download));
		screen.findViewById(R.id.deal_download).performClick();
		Intent link = Deals.next();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://deals.example/104", link.getDataString());
	}

	@Test
	public void unknownDealShowsNoResultAndOfflineShowsNetworkUnavailable() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindItDealDetailActivity.class);
		intent.putExtra("COMP_ID", "999");
		Robolectric.buildActivity(FindItDealDetailActivity.class, intent).setup();
		// Unknown id 999 shows the no-result dialog. Deals.ok closes it before the offline run
		// reuses the same Intent.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_result_found), Deals.dialog());
		Deals.ok();

		// With no active network, the same Intent now ends in the network-unavailable dialog.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(FindItDealDetailActivity.class, intent).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_unavailable), Deals.dialog());
	}
}
