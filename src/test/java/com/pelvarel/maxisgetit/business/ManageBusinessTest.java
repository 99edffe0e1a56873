/*
 * Robolectric tests of the owner's manage-businesses screen, an expandable list with one group per
 * business and action links inside each group. `manage()` and `tap()` are shared by the dashboard,
 * edit and menu tests to reach those tools. The tests check the extras each tool's intent carries,
 * the message for a user with no businesses, and the message when no menu categories exist.
 */
package com.pelvarel.maxisgetit.business;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.response.LocalSearchResponse;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserDealsActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserLogoActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserUploadMenuCategoryListActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItEditCompanyDetails;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItManageBusinessActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItViewDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageBusinessTest {

	@Before
	public void owner() {
		Owner.signIn();
	}

	/** The owner's businesses from the drawer, with the first one opened. */
	static FindItManageBusinessActivity manage() {
		FindItManageBusinessActivity manage = Owner.start(FindItManageBusinessActivity.class,
				Owner.fromDrawer(R.string.manage_businesses, FindItManageBusinessActivity.class));
		ExpandableListView list = (ExpandableListView) manage.findViewById(R.id.expnandible_manage_business);
		list.expandGroup(0);
		AppHost.settle(50);
		return manage;
	}

	static void tap(FindItManageBusinessActivity manage, int action) {
		ExpandableListView list = (ExpandableListView) manage.findViewById(R.id.expnandible_manage_business);
		// The list is measured and laid out at 1080×1920 so the expanded group's child rows are
		// created and `findViewById` can find the action link.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		list.findViewById(action).performClick();
	}

	@Test
	public void listsTheOwnersBusinessesAndOpensEachTool() {
		FindItManageBusinessActivity manage = manage();
		ExpandableListView list = (ExpandableListView) manage.findViewById(R.id.expnandible_manage_business);
		// The owner has one business, "Pizza Place", and every tool is opened with company "1".
		// Deals also receives user "1001".
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Pizza Place", list.getExpandableListAdapter().getGroup(0));

		tap(manage, R.id.tv_deals);
		Intent deals = Owner.next(manage, FindItBusinessUserDealsActivity.class);
		assertEquals("1", deals.getStringExtra("CompanyID"));
		assertEquals("1001", deals.getStringExtra("UserId"));
		tap(manage, R.id.tv_view_dashboard);
		assertEquals("1", Owner.next(manage, FindItViewDashboardActivity.class).getStringExtra("CompanyID"));
		tap(manage, R.id.tv_upload_logo);
		assertEquals("1", Owner.next(manage, FindItBusinessUserLogoActivity.class).getStringExtra("CompanyID"));
		tap(manage, R.id.tv_edit_comp);
		Intent edit = Owner.next(manage, FindItEditCompanyDetails.class);
		// The edit screen receives the company as a parcelable "res", whose first company detail
		// is named "Aminah Yusof".
		LocalSearchResponse company = edit.getParcelableExtra("res");
		assertEquals("Aminah Yusof", company.getCompaniesDetails().get(0).getName());
		tap(manage, R.id.tv_upload_menu);
		Intent menus = Owner.next(manage, FindItBusinessUserUploadMenuCategoryListActivity.class);
		assertEquals("1", menus.getStringExtra("cid"));
	}

	@Test
	public void aUserWithoutBusinessesIsToldSo() {
		// Switching the stored user to "1003", who owns no business, gives the "No business"
		// dialog from the drawer.
		MaxisStore.getStore(Owner.app()).setUserID("1003");
		Owner.drawer(R.string.manage_businesses);
		assertEquals("No business of yours found.", Owner.dialog());
	}

	@Test
	public void aBusinessWithoutMenuCategoriesHasNoMenuToUpload() {
		// Index 1 is removed before index 0; removing 0 first would shift the second entry to 0
		// and leave `remove(1)` out of range.
		Owner.store().list("menuCategories").remove(1);
		Owner.store().list("menuCategories").remove(0);
		FindItManageBusinessActivity manage = manage();
		tap(manage, R.id.tv_upload_menu);
		assertEquals("No data found for Upload Menu", Owner.dialog());
	}
}
