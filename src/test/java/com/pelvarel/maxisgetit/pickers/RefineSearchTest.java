/*
 * Tests cover the refine screen for search results. The refine helper searches from the search
 * screen and builds the refine screen the way the results screen would. It passes on the search's
 * request and a categories response parsed from JSON. The tests then read the screen's result
 * intent for the filtered list and the chosen selectors, or read its dialogs. With a single
 * category, that category is chosen at once and its attributes fetched. With several categories,
 * the user must choose one.
 */
package com.pelvarel.maxisgetit.pickers;

import static com.pelvarel.maxisgetit.pickers.CityPickerTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.SelectorDAO;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.response.RefineCategoryResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItRefineSearchCategoryActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Refining search results by category and attributes (events 13, 6, 14). */
@RunWith(RobolectricTestRunner.class)
public class RefineSearchTest {

	@Before
	public void fresh() {
		AppHost.reset();
	}

	/**
	 * Searches from the search screen (as the home screen opens it) and opens refine as the results screen does,
	 * with the request of the search and the categories of its results.
	 */
	private FindItRefineSearchCategoryActivity refine(String keyword, String categoriesJson) {
		Application app = RuntimeEnvironment.getApplication();
		FindItSearchActivity search = Robolectric.buildActivity(FindItSearchActivity.class,
				new Intent(app, FindItSearchActivity.class)).setup().get();
		((TextView) search.findViewById(R.id.et_search2)).setText(keyword);
		search.findViewById(R.id.iv_findit_search).performClick();
		// The results screen is never built; only its intent's request is used.
		Intent results = next(FindItSearchResultActivity.class);
		Intent intent = new Intent(app, FindItRefineSearchCategoryActivity.class);
		// Passing on the search's own request lets refine repeat the same search with the filters
		// added.
		intent.putExtra("COMBINED_LIST_REQ", (Parcelable) results.getParcelableExtra("COMBINED_LIST_REQ"));
		// The categories JSON becomes the RefineCategoryResponse the screen lists; each entry
		// needs an id and a name.
		intent.putExtra("REFINE_CATEGORY_RESPONSE", (Parcelable) GsonUtil.mapFromJSONHanldeObject(categoriesJson, RefineCategoryResponse.class));
		intent.putExtra(FindItRefineSearchCategoryActivity.SELECTOR_MODE, FindItRefineSearchCategoryActivity.CAT_SELECTION);
		intent.putExtra("LISTING_TYPE", "company");
		return Robolectric.buildActivity(FindItRefineSearchCategoryActivity.class, intent).setup().get();
	}

	@Test
	public void attributeFilterAppliedToResults() {
		FindItRefineSearchCategoryActivity refine = refine("acme", "{\"Categories\":[{\"id\":\"12\",\"name\":\"Restaurants\"}]}");
		ExpandableListView filters = (ExpandableListView) refine.findViewById(R.id.dynamic_list);
		// the only category (Restaurants) is chosen at once and its attributes fetched
		AppHost.until(() -> filters.getExpandableListAdapter().getGroupCount() == 2);
		// Group 0 holds the category, and group 1 holds its first attribute, Cuisine.
		assertEquals("Cuisine", filters.getExpandableListAdapter().getGroup(1));
		// Asking the adapter for the first child view of Cuisine, with no view to reuse, gives a
		// fresh row whose text click selects the option.
		View thai = filters.getExpandableListAdapter().getChildView(1, 0, false, null, filters);
		thai.findViewById(R.id.list_item_text_child).performClick();
		refine.findViewById(R.id.btn_filter_submit).performClick();
		// Submitting fetches the filtered list and then finishes the screen, so the test waits for
		// the finish.
		AppHost.until(() -> refine.isFinishing());

		Intent refined = shadowOf(refine).getResultIntent();
		assertTrue(refined.getBooleanExtra("isFilterApplied", false));
		CompanyListResponse list = refined.getParcelableExtra("COMP_LIST_DATA");
		assertEquals("Acme Thai Kitchen", list.getCompanyArrayList().get(0).getTitle());
		ArrayList<SelectorDAO> selectors = refined.getParcelableArrayListExtra("selectors");
		// The returned selectors keep the choice: Cuisine's first option stays selected.
		assertTrue(selectors.get(1).getSeletor().get(0).isSelected());
	}

	@Test
	public void categoryWithoutFiltersAndSubmitWithoutCategory() {
		FindItRefineSearchCategoryActivity hotels = refine("hotel", "{\"Categories\":[{\"id\":\"20\",\"name\":\"Hotels\"}]}");
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Hotels has no attributes, so a dialog reports that no filters are available.
		assertEquals(hotels.getString(R.string.no_filter_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Clears the recorded dialogs, so the later lookup cannot see the hotels dialog.
		ShadowAlertDialog.reset();
		FindItRefineSearchCategoryActivity all = refine("a", "{\"Categories\":[{\"id\":\"12\",\"name\":\"Restaurants\"},{\"id\":\"20\",\"name\":\"Hotels\"}]}");
		ExpandableListView filters = (ExpandableListView) all.findViewById(R.id.dynamic_list);
		// With two categories, none is chosen; group 0 lists both.
		assertEquals(2, filters.getExpandableListAdapter().getChildrenCount(0));
		all.findViewById(R.id.btn_filter_submit).performClick();
		// Submitting with no category chosen is refused with a dialog.
		assertEquals("Please select category.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
