/*
 * Robolectric tests of an owner's dashboard, reached from the manage-businesses screen, and of the
 * plan life-cycle screen opened from each of its rows. The tests compare the dashboard's company
 * name, category rows and plan details with the expected values. A dashboard request for a company
 * the owner does not own is checked to end in a failure dialog with an empty screen.
 */
package com.pelvarel.maxisgetit.business;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItDidLifeCycleActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItManageBusinessActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItViewDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Before
	public void owner() {
		Owner.signIn();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Builds row `row` through the adapter with no recycled view, so its life-cycle button can be
	 * clicked without laying out the list. The helper then opens the screen that click launches.
	 */
	private static FindItDidLifeCycleActivity lifeCycle(FindItViewDashboardActivity dashboard, int row) {
		ListView list = (ListView) dashboard.findViewById(R.id.listView_details);
		View item = list.getAdapter().getView(row, null, list);
		item.findViewById(R.id.tv_view_life_cycle).performClick();
		FindItDidLifeCycleActivity plan = Owner.start(FindItDidLifeCycleActivity.class,
				Owner.next(dashboard, FindItDidLifeCycleActivity.class));
		// every plan has a type: shown once the reply is
		AppHost.until(() -> !text(plan, R.id.tv_plan_type).isEmpty());
		return plan;
	}

	@Test
	public void dashboardListsTheCategoriesAndEachOnesNumberPlan() {
		FindItManageBusinessActivity manage = ManageBusinessTest.manage();
		ManageBusinessTest.tap(manage, R.id.tv_view_dashboard);
		FindItViewDashboardActivity dashboard = Owner.start(FindItViewDashboardActivity.class,
				Owner.next(manage, FindItViewDashboardActivity.class));
		// The company name appears only once the dashboard's data has loaded, so the rows are read
		// after that.
		AppHost.until(() -> "Pizza Place".equals(text(dashboard, R.id.tv_companyName)));
		ListView list = (ListView) dashboard.findViewById(R.id.listView_details);
		// Two categories are expected; the first is a "Gold Plan" with 120 total views.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Gold Plan", ((TextView) row.findViewById(R.id.tv_my_plan)).getText().toString());
		assertEquals("120", ((TextView) row.findViewById(R.id.tv_total_view)).getText().toString());

		FindItDidLifeCycleActivity plan = lifeCycle(dashboard, 0);
		// The paid plan of row 0 shows its number, status and expiry date.
		assertEquals("60312340001", text(plan, R.id.tv_did));
		assertEquals("Paid", text(plan, R.id.tv_current_status));
		assertEquals("2025-01-14", text(plan, R.id.tv_expiry_date));
		// a free listing has no number: its empty rows are hidden
		FindItDidLifeCycleActivity free = lifeCycle(dashboard, 1);
		// `tableRow1` is hidden for the free listing while `tableRow2` stays visible.
		assertEquals(View.GONE, free.findViewById(R.id.tableRow1).getVisibility());
		assertEquals(View.VISIBLE, free.findViewById(R.id.tableRow2).getVisibility());
	}

	@Test
	public void anotherOwnersDashboardIsRefused() {
		// Company "2" is not the signed-in owner's. The screen shows the communication-failure
		// dialog and leaves the company name empty.
		Intent intent = new Intent(Owner.app(), FindItViewDashboardActivity.class).putExtra("CompanyID", "2");
		FindItViewDashboardActivity dashboard = Owner.start(FindItViewDashboardActivity.class, intent);
		assertEquals(dashboard.getString(R.string.communication_failure), Owner.dialog());
		assertEquals("", text(dashboard, R.id.tv_companyName));
	}
}
