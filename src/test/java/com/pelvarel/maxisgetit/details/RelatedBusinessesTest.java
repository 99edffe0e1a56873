/*
 * Robolectric test of a business detail's related businesses: the short list on business 5, its
 * view-more link, the paged full list, and opening one entry. Ten extra category-12 businesses in
 * one city are added so that the full list needs a second page.
 */
package com.pelvarel.maxisgetit.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.ui.activities.FindItBusinessDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPaidCompanyListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelatedBusinessesTest {

	@Before
	public void fresh() {
		AppHost.reset();
	}

	@Test
	public void viewAllListsTheRelatedBusinessesPageByPageAndOpensOne() {
		for (int i = 61; i <= 70; i++) {
			JsonObject business = new JsonObject();
			business.addProperty("Id", String.valueOf(i));
			business.addProperty("CatId", "12");
			business.addProperty("City", "Kuala Lumpur");
			business.addProperty("Title", "Shop " + i);
			AppHost.server().store.add("businesses", business);
		}
		Details.signIn();
		FindItBusinessDetailActivity detail = Details.business("5");
		ListView related = (ListView) detail.findViewById(R.id.cd_paid_company_list);
		AppHost.until(() -> related.getAdapter() != null);
		// Before view-more is pressed, the detail shows 2 related rows, with business 2 first.
		assertEquals(2, related.getAdapter().getCount());
		assertEquals("2", ((CompanyDesc) related.getAdapter().getItem(0)).getId());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cd_view_more_paid_company).getVisibility());

		detail.findViewById(R.id.cd_view_more_paid_company).performClick();
		AppHost.until(() -> shadowOf(Details.app()).peekNextStartedActivity() != null);
		FindItPaidCompanyListActivity all = Details.next(FindItPaidCompanyListActivity.class);
		ListView list = (ListView) all.findViewById(R.id.col_company_list);
		assertEquals(10, list.getAdapter().getCount());
		list.setSelection(9);
		// The first page has 10 rows; selecting row 9 loads the rest, 13 in all.
		AppHost.until(() -> list.getAdapter().getCount() == 13);

		shadowOf(list).performItemClick(12);
		// A one-element array lets the lambda keep the intent. getNextStartedActivity removes the
		// intent from the queue, so it must be kept on the poll that finds it.
		Intent[] next = new Intent[1];
		AppHost.until(() -> (next[0] = shadowOf(Details.app()).getNextStartedActivity()) != null);
		assertEquals(FindItBusinessDetailActivity.class.getName(), next[0].getComponent().getClassName());
		// The opened detail's parcel must be the same business as row 12, whatever its ID.
		assertEquals(((CompanyDesc) list.getAdapter().getItem(12)).getId(),
				((CompanyDetail) next[0].getParcelableExtra("COMP_DETAIL_DATA")).getId());
	}
}
