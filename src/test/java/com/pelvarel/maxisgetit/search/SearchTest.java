/*
 * Drives the search flow from the home screen. openSearch builds home, clicks its search field and
 * builds the search screen from the started intent. search types a keyword and presses the
 * keyboard's search key, and results builds the results screen from the next started intent.
 * BusinessDetailTest and ResultRowTest reach their screens through these static helpers, so
 * changing the helpers' steps changes those tests too. Tests seed extra businesses, deals or ads
 * into the stub server's store before searching, then check lists, dialogs, the map tab and the
 * intents that rows start.
 */
package com.pelvarel.maxisgetit.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TabHost;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;
import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.response.RefineCategoryResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItBusinessDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItClassifiedDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDealDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItRefineSearchCategoryActivity;
import com.pelvarel.maxisgetit.ui.fragments.MapFragment;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;

import java.time.Duration;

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

	// The application whose queue of started activities next() reads.
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Fresh.start();
	}

	/** The search screen as home opens it. */
	static FindItSearchActivity openSearch() {
		Application app = RuntimeEnvironment.getApplication();
		FindItHomeActivity home = Robolectric.buildActivity(FindItHomeActivity.class).setup().get();
		home.findViewById(R.id.et_search).performClick();
		// Taken once, without waiting, so the search field's click must start the search screen
		// before the click returns.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(FindItSearchActivity.class.getName(), intent.getComponent().getClassName());
		// The class name is checked first, so a wrong start fails here rather than in a later
		// cast.
		return Robolectric.buildActivity(FindItSearchActivity.class, intent).setup().get();
	}

	private static String rowText(ListView list, int position) {
		// Builds a new row from the adapter and reads its option text, so rows that are not laid
		// out can be read too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.filterOption_list_txt)).getText().toString();
	}

	/** Searches for the keyword with the keyboard's search key and returns the results screen it opens. */
	static FindItSearchResultActivity search(FindItSearchActivity search, String keyword) {
		TextView field = (TextView) search.findViewById(R.id.et_search2);
		field.setText(keyword);
		// The keyboard's search action starts the search; the search icon is a separate path,
		// tested on its own.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return results();
	}

	/** The results screen the search opens. */
	static FindItSearchResultActivity results() {
		Intent[] next = new Intent[1];
		// Retried until a started intent appears, since the results screen may start only after a
		// reply. The array carries out the intent the lambda found.
		AppHost.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(FindItSearchResultActivity.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(FindItSearchResultActivity.class, next[0]).setup().get();
	}

	@Test
	public void popularCategoriesThenSuggestions() {
		// the first opening asks for the popular categories and lists them when they come; the next opening lists them
		ListView first = (ListView) openSearch().findViewById(R.id.search_list);
		// The static list in MyApplication reaching four marks the reply's arrival. The first
		// screen's adapter is then awaited separately, because it fills after the list does.
		AppHost.until(() -> MyApplication.popularCategoryList.size() == 4);
		AppHost.until(() -> first.getAdapter().getCount() == 4);
		// The second opening must show all four at once, with no wait.
		FindItSearchActivity search = openSearch();
		ListView list = (ListView) search.findViewById(R.id.search_list);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Restaurants", rowText(list, 0));
		assertEquals("Dentists", rowText(list, 1));

		((TextView) search.findViewById(R.id.et_search2)).setText("pizza p");
		// The wait needs both two rows and a title starting with "Pizza", so the four-row category
		// list still on screen cannot pass it.
		AppHost.until(() -> list.getAdapter().getCount() == 2 && rowText(list, 0).startsWith("Pizza"));
		assertEquals("Pizza Place", rowText(list, 0));
		assertEquals("Pizza Palace", rowText(list, 1));
	}

	@Test
	public void keywordSearchShowsResults() {
		FindItSearchActivity search = openSearch();
		((TextView) search.findViewById(R.id.et_search2)).setText("pizza");
		// The search icon is the second way to start a search, next to the keyboard action used by
		// search().
		search.findViewById(R.id.iv_findit_search).performClick();
		FindItSearchResultActivity results = results();
		ListView list = (ListView) results.findViewById(R.id.col_company_list);
		AppHost.until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Pizza Place", ((TextView) row.findViewById(R.id.cl_company_title)).getText().toString());
		// The found-records text is the count followed by the record_found string, here "2 " plus
		// that string.
		assertEquals("2 " + app.getString(R.string.record_found),
				((TextView) results.findViewById(R.id.col_records_found)).getText().toString());
	}

	@Test
	public void emptyKeywordIsRefused() {
		FindItSearchActivity search = openSearch();
		TextView field = (TextView) search.findViewById(R.id.et_search2);
		// A single space counts as empty. The dialog is read with no wait, so the refusal must
		// happen within the editor action itself.
		field.setText(" ");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.search_query), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void noResultShowsNoResultView() {
		FindItSearchResultActivity results = search(openSearch(), "sushi");
		// The no-result view is awaited before its visibility and title are read; the title must
		// contain the keyword.
		AppHost.until(() -> results.findViewById(R.id.noresult) != null);
		assertEquals(View.VISIBLE, results.findViewById(R.id.noresult).getVisibility());
		assertTrue(((TextView) results.findViewById(R.id.tv_noresult_title)).getText().toString().contains("sushi"));
	}

	@Test
	public void searchStaysInTheChosenCity() {
		// The city is set in MaxisStore before the search. Of the "restaurants" matches, only
		// Pasta Corner in city "2" may come back.
		MaxisStore store = MaxisStore.getStore(app);
		store.setCurrentCityId("2");
		store.setCurrentCityName("Penang");
		FindItSearchResultActivity results = search(openSearch(), "restaurants");
		ListView list = (ListView) results.findViewById(R.id.col_company_list);
		AppHost.until(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Pasta Corner", ((CompanyDesc) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void offlineSearchShowsNetworkUnavailable() {
		FindItSearchActivity search = openSearch();
		// A null active network makes the device offline. The search then shows the network
		// message and finishes the search screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TextView field = (TextView) search.findViewById(R.id.et_search2);
		field.setText("pizza");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(app.getString(R.string.network_unavailable),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(search.isFinishing());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		// Eleven copies of business 2, with ids 50 to 60, bring the pizza matches to 13. The first
		// page shows 10, and selecting row 9, the last, loads the other 3.
		for (int i = 0; i < 11; i++) {
			JsonObject business = AppHost.server().store.find("businesses", "Id", "2").deepCopy();
			business.addProperty("Id", String.valueOf(50 + i));
			AppHost.server().store.add("businesses", business);
		}
		FindItSearchResultActivity results = search(openSearch(), "pizza");
		ListView list = (ListView) results.findViewById(R.id.col_company_list);
		AppHost.until(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount());
		list.setSelection(9);
		AppHost.until(() -> list.getAdapter().getCount() == 13);
		// The found-records text must also move to 13, not stay at the first page's count.
		assertEquals("13 " + app.getString(R.string.record_found),
				((TextView) results.findViewById(R.id.col_records_found)).getText().toString());
	}

	@Test
	public void businessRowOpensItsDetail() {
		FindItSearchResultActivity results = search(openSearch(), "pizza");
		ListView list = (ListView) results.findViewById(R.id.col_company_list);
		AppHost.until(() -> list.getAdapter() != null);
		// a finger's tap on the second row
		View row = list.getChildAt(1);
		// The point is the row's centre in list coordinates: half its width across, and its top
		// plus half its height down.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down, so it is a short tap rather than a long press.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		// The list posts its click instead of running it during the up event, so the main looper
		// is idled for a second to let it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent detail = next();
		assertEquals(FindItBusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("Pizza Palace", ((CompanyDetail) detail.getParcelableExtra("COMP_DETAIL_DATA")).getTitle());
	}

	/** Deal and ad searches (a notification names the type) list their rows, which open their own details. */
	@Test
	public void dealAndAdRowsOpenTheirDetails() {
		// After the loop this holds the ad's detail intent, since the ad kind is handled last.
		Intent lastDetail = null;
		// a listed deal and an active ad of the seed, copied under a new id and title
		Object[][] kinds = { { "deal", "deals", FindItDealDetailActivity.class, "101" },
				{ "classified", "classifieds", FindItClassifiedDetailActivity.class, "502" } };
		for (Object[] kind : kinds) {
			// Each copy comes from a seeded listing (deal 101, ad 502) and gets id 901 and a title
			// containing "oven", the notification's key.
			JsonObject listing = AppHost.server().store.find((String) kind[1], "Id", (String) kind[3]).deepCopy();
			listing.addProperty("Id", "901");
			listing.addProperty("Title", "Pizza oven for " + kind[0]);
			AppHost.server().store.add((String) kind[1], listing);
			NotificationData data = new NotificationData();
			// The notification data gives the type and the key. Home, started with
			// FROM_NOTIFICATION and this data, opens the results without any further click.
			data.setLandingScreen(17);
			data.setType((String) kind[0]);
			data.setKey("oven");
			Robolectric.buildActivity(FindItHomeActivity.class, new Intent(app, FindItHomeActivity.class)
					.putExtra("FROM_NOTIFICATION", true).putExtra("NOTIFICATION_DATA", data)).setup();
			FindItSearchResultActivity results = results();
			ListView list = (ListView) results.findViewById(R.id.col_company_list);
			AppHost.until(() -> list.getAdapter() != null);
			// Only the copy matches "oven" for its type, so exactly one row is expected.
			assertEquals(1, list.getAdapter().getCount());
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			Intent detail = lastDetail = next();
			assertEquals(((Class<?>) kind[2]).getName(), detail.getComponent().getClassName());
			// The detail carries the copy's CompanyDetail, so its title is the one set above.
			assertEquals("Pizza oven for " + kind[0], ((CompanyDetail) detail.getParcelableExtra("COMP_DETAIL_DATA")).getTitle());
		}
		// the ad's detail counts its visitors
		Robolectric.buildActivity(FindItClassifiedDetailActivity.class, lastDetail).setup();
		// Building the ad's detail raises the stored VisitorCount of ad 901. The wait and the
		// equals together pin it at exactly 1.
		AppHost.until(() -> AppHost.server().store.find("classifieds", "Id", "901").get("VisitorCount").getAsInt() > 0);
		assertEquals(1, AppHost.server().store.find("classifieds", "Id", "901").get("VisitorCount").getAsInt());
	}

	@Test
	public void mapShowsTheResultsAndOpensADetailById() {
		FindItSearchResultActivity results = search(openSearch(), "pizza");
		((TabHost) results.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppHost.settle(200);
		GoogleMap map = null;
		for (Fragment page : results.getSupportFragmentManager().getFragments()) {
			if (page instanceof MapFragment) {
				map = ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			}
		}
		// Two results give three markers here, and marker 1 is Pizza Place.
		assertEquals(3, map.getMarkers().size());
		assertEquals("Pizza Place", map.getMarkers().get(1).getTitle());
		// The info-window click starts the detail with only COMP_ID, so the detail must load the
		// business by id before its name shows.
		map.clickInfoWindow(map.getMarkers().get(1));
		Intent intent = next();
		assertEquals("1", intent.getStringExtra("COMP_ID"));
		FindItBusinessDetailActivity detail = Robolectric.buildActivity(FindItBusinessDetailActivity.class, intent).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.txt_comp_name);
		AppHost.until(() -> name.getText().length() > 0);
		assertEquals("Pizza Place", name.getText().toString());
	}

	/** Refine offers the categories of the results; the one chosen is searched again. */
	@Test
	public void refineSearchesTheChosenCategory() {
		// A copy of business 4, titled "Pizza Smile Dental", matches "pizza" while keeping
		// business 4's category. That puts Dentists second among the refine categories.
		JsonObject dentist = AppHost.server().store.find("businesses", "Id", "4").deepCopy();
		dentist.addProperty("Id", "60");
		dentist.addProperty("Title", "Pizza Smile Dental");
		AppHost.server().store.add("businesses", dentist);
		FindItSearchResultActivity results = search(openSearch(), "pizza");
		results.findViewById(R.id.col_refine_search).performClick();
		Intent refine = next();
		// The refine screen receives the categories of the current results in this extra, with
		// Restaurants first.
		RefineCategoryResponse categories = (RefineCategoryResponse) refine.getExtras().get("REFINE_CATEGORY_RESPONSE");
		assertEquals("Restaurants", categories.getCategories().get(0).getName());
		assertEquals("Dentists", categories.getCategories().get(1).getName());

		FindItRefineSearchCategoryActivity screen = Robolectric.buildActivity(FindItRefineSearchCategoryActivity.class, refine).setup().get();
		ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.dynamic_list);
		groups.expandGroup(0);
		// Child 1 of group 0 has a flat position only while its group is expanded, which is why
		// expandGroup comes first.
		groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		screen.findViewById(R.id.btn_filter_submit).performClick();
		// Submitting finishes the screen, and its result is then handed to the results screen by
		// hand.
		AppHost.until(screen::isFinishing);
		shadowOf(results).receiveResult(refine, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		ListView list = (ListView) results.findViewById(R.id.col_company_list);
		// Waits for the list to drop below the three pizza matches, then expects only the dental
		// copy.
		AppHost.until(() -> list.getAdapter().getCount() < 3);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Pizza Smile Dental", ((CompanyDesc) list.getAdapter().getItem(0)).getTitle());
	}

	// Retries until the queue yields an intent; the array carries the lambda's result out.
	private Intent next() {
		Intent[] next = new Intent[1];
		AppHost.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}
}
