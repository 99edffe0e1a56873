package com.pelvarel.maxisgetit.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The search screen, reached from home: popular categories, suggestions, search, and the results it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class SearchTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Fresh.start();
	}

	/** The search screen as home opens it. */
	private FindItSearchActivity openSearch() {
		FindItHomeActivity home = Robolectric.buildActivity(FindItHomeActivity.class).setup().get();
		home.findViewById(R.id.et_search).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(FindItSearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FindItSearchActivity.class, intent).setup().get();
	}

	private static String rowText(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.filterOption_list_txt)).getText().toString();
	}

	/** Searches for the keyword with the keyboard's search key and returns the results screen it opens. */
	static FindItSearchResultActivity search(FindItSearchActivity search, String keyword, Application app) {
		TextView field = (TextView) search.findViewById(R.id.et_search2);
		field.setText(keyword);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent[] next = new Intent[1];
		AppHost.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(FindItSearchResultActivity.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(FindItSearchResultActivity.class, next[0]).setup().get();
	}

	@Test
	public void popularCategoriesThenSuggestions() {
		FindItSearchActivity search = openSearch();
		ListView list = (ListView) search.findViewById(R.id.search_list);
		AppHost.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("Restaurants", rowText(list, 0));
		assertEquals("Dentists", rowText(list, 1));

		((TextView) search.findViewById(R.id.et_search2)).setText("pizza p");
		AppHost.until(() -> list.getAdapter().getCount() == 2 && rowText(list, 0).startsWith("Pizza"));
		assertEquals("Pizza Place", rowText(list, 0));
		assertEquals("Pizza Palace", rowText(list, 1));
	}

	@Test
	public void keywordSearchShowsResults() {
		FindItSearchResultActivity results = search(openSearch(), "pizza", app);
		ListView list = (ListView) results.findViewById(R.id.col_company_list);
		AppHost.until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Pizza Place", ((TextView) row.findViewById(R.id.cl_company_title)).getText().toString());
		assertEquals("2 " + app.getString(R.string.record_found),
				((TextView) results.findViewById(R.id.col_records_found)).getText().toString());
	}

	@Test
	public void emptyKeywordIsRefused() {
		FindItSearchActivity search = openSearch();
		TextView field = (TextView) search.findViewById(R.id.et_search2);
		field.setText(" ");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.search_query), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void noResultShowsNoResultView() {
		FindItSearchResultActivity results = search(openSearch(), "sushi", app);
		AppHost.until(() -> results.findViewById(R.id.noresult) != null);
		assertEquals(View.VISIBLE, results.findViewById(R.id.noresult).getVisibility());
		assertTrue(((TextView) results.findViewById(R.id.tv_noresult_title)).getText().toString().contains("sushi"));
	}
}
