package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.navdrawer.SimpleSideDrawer;
import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.ui.BaseMainActivity;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.AutoSuggestionController;
import com.pelvarel.maxisgetit.controllers.CityAreaListController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailController;
import com.pelvarel.maxisgetit.controllers.FavouriteController;
import com.pelvarel.maxisgetit.controllers.LocalSearchController;
import com.pelvarel.maxisgetit.controllers.NearestCityController;
import com.pelvarel.maxisgetit.controllers.NotifyLoginController;
import com.pelvarel.maxisgetit.controllers.PopularCategoriesController;
import com.pelvarel.maxisgetit.controllers.SearchResultController;
import com.pelvarel.maxisgetit.controllers.UserDetailController;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.requests.CombinedListRequest;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.requests.FavCompanyListRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.response.LocalSearchResponse;
import com.pelvarel.maxisgetit.response.NearestCityResult;
import com.pelvarel.maxisgetit.response.UserDetailResponse;
import com.pelvarel.maxisgetit.response.login.GigyaUserInfo;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItManageBusinessActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItManageMyClassifiedActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItSocialConnectionActivity;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.SocialMediaUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the app's screens: the frame each screen fills, the handler that brings service replies
 * to updateUI on the UI thread, the spinner, the dialogs and their callbacks, the side drawer, and
 * the services many screens share (search, detail openers, city and locality lists, suggestions,
 * sign-in bookkeeping).
 */

public abstract class FindItMainActivity extends BaseMainActivity {

	/** Id of the dialog that ends a flow (showFinalDialog, showSingleButtonConfirmationDialog). */
	public static final int DIALOG_FINAL = 9;
	/** Id of the rate-us dialog. */
	public static final int DIALOG_RATE_US = 24;

	public static MaxisStore mStore;

	/** Set by the sign-in screens before they close: the home screen shows linkURL in a popup. */
	public static boolean showWebViewDialog;
	public static String linkURL;
	public static boolean isfromRegister;

	protected Handler handler;
	protected View view;
	protected LayoutInflater inflator;
	protected FrameLayout frameLayout;
	protected String mSearchKeyword;
	protected ImageView menuDrawer;
	protected SimpleSideDrawer slide_me;
	protected boolean isCitySelected;
	/** The request of the last search or deal listing, handed on to the screens that page or refine it. */
	protected CombinedListRequest mListRequest;

	private Dialog spinnerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStore = MaxisStore.getStore(this);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				updateUI(msg);
			}
		};
		inflator = LayoutInflater.from(this);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		if (getIntent() != null) {
			mSearchKeyword = getIntent().getStringExtra("GLOBAL_SEARCH_KEYWORD");
		}
	}

	@Override
	protected void onDestroy() {
		stopSppiner();
		super.onDestroy();
	}

	@Override
	public abstract Activity getMyActivityReference();

	/**
	 * Takes a controller's reply: a Message goes to updateUI as it is; a Response becomes a Message
	 * with the event in arg2, arg1 0 for success or 1 for failure, and the parsed model or the
	 * error text in obj; any other object is handed on as obj.
	 */
	@Override
	public void setScreenData(Object screenData, int eventType, long time) {
		handler.sendMessage(toMessage(screenData, eventType));
	}

	private static Message toMessage(Object screenData, int eventType) {
		Message message;
		if (screenData instanceof Message) {
			message = (Message) screenData;
		} else {
			message = new Message();
			message.arg2 = eventType;
			if (screenData instanceof Response) {
				Response response = (Response) screenData;
				message.arg1 = response.isError() ? 1 : 0;
				message.obj = response.isError() ? response.getErrorText() : response.getPayload();
			} else {
				message.arg1 = screenData == null ? 1 : 0;
				message.obj = screenData;
			}
		}
		return message;
	}

	/**
	 * Takes the replies of the drawer's own requests (81, 187) to this base's onDrawerReply, whatever
	 * events the screen the drawer is on hands on.
	 */
	private final IActionController drawerReplies = new IActionController() {
		@Override
		public void setScreenData(Object screenData, int eventType, long time) {
			final Message message = toMessage(screenData, eventType);
			handler.post(new Runnable() {
				@Override
				public void run() {
					onDrawerReply(message);
				}
			});
		}

		@Override
		public Activity getMyActivityReference() {
			return FindItMainActivity.this;
		}
	};

	/** The replies of the services this base runs; subclasses hand on the events they leave. */
	public void updateUI(Message msg) {
		stopSppiner();
		switch (msg.arg2) {
		case 4:
		case 68:
		case 69:
		case 75:
		case 76:
		case 92:
		case 96:
		case 103:
		case 169:
			onSearchServiceReply(msg);
			break;
		case 11:
		case 88:
			onAccountServiceReply(msg);
			break;
		default:
			break;
		}
	}

	/** Opens the screen of a drawer entry that waited for its first page: the favourites or the owner's businesses. */
	private void onDrawerReply(Message msg) {
		stopSppiner();
		switch (msg.arg2) {
		case 81:
			// an empty first page opens the favourites too; the screen tells there is no result
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else if (((CompanyListResponse) msg.obj).getErrorCode() != 0) {
				showInfoDialog(((CompanyListResponse) msg.obj).getServerMessage());
			} else {
				Intent favourites = new Intent(this, FindItFavouriteListActivity.class);
				favourites.putExtra("UserID", mStore.getUserID());
				favourites.putExtra("COMP_LIST_DATA", (CompanyListResponse) msg.obj);
				startActivity(favourites);
			}
			break;
		case 187:
			if (msg.arg1 == 0) {
				Intent manage = new Intent(this, FindItManageBusinessActivity.class);
				manage.putExtra("lOCAL SEARCH DATA", (LocalSearchResponse) msg.obj);
				startActivity(manage);
			} else {
				showInfoDialog((String) msg.obj);
			}
			break;
		default:
			break;
		}
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	// ---- spinner ----

	public void startSppiner() {
		startSppiner(false);
	}

	public void startSppiner(boolean cancelable) {
		if (isFinishing()) {
			return;
		}
		if (spinnerDialog == null) {
			spinnerDialog = new Dialog(this);
			spinnerDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			spinnerDialog.setContentView(R.layout.progress_dialog);
		}
		spinnerDialog.setCancelable(cancelable);
		if (!spinnerDialog.isShowing()) {
			spinnerDialog.show();
		}
	}

	public void showSppiner() {
		startSppiner();
	}

	public void stopSppiner() {
		if (spinnerDialog != null && spinnerDialog.isShowing()) {
			spinnerDialog.dismiss();
		}
	}

	// ---- dialogs ----

	private AlertDialog.Builder dialogBuilder(String message) {
		return new AlertDialog.Builder(this).setMessage(message).setCancelable(false);
	}

	private void show(AlertDialog.Builder builder) {
		if (!isFinishing()) {
			mDialog = builder.show();
		}
	}

	/** A message with an OK button that only closes it. */
	public void showInfoDialog(String message) {
		show(dialogBuilder(message).setPositiveButton(R.string.dialog_btn_ok, null));
	}

	public void showAlertDialog(String message) {
		show(dialogBuilder(message).setTitle(R.string.dialog_title).setPositiveButton(R.string.dialog_btn_ok, null));
	}

	/** A message whose OK closes the screen (dialog 9). */
	public void showFinalDialog(String message) {
		show(dialogBuilder(message).setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPositiveDialogButton(DIALOG_FINAL);
				finish();
			}
		}));
	}

	/** A message whose OK is reported as dialog 9. */
	public void showSingleButtonConfirmationDialog(String message) {
		show(dialogBuilder(message).setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPositiveDialogButton(DIALOG_FINAL);
			}
		}));
	}

	/** A yes/no question; the answer comes to onPositiveDialogButton or onNegativeDialogbutton with the id. */
	public void showConfirmationDialog(final int dialogId, String message) {
		show(dialogBuilder(message).setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPositiveDialogButton(dialogId);
			}
		}).setNegativeButton(R.string.dialog_btn_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onNegativeDialogbutton(dialogId);
			}
		}));
	}

	/** The rate-us dialog (24): rate now, or remind me later. */
	public void showImageUploadDialog(final int dialogId, String message) {
		AlertDialog.Builder builder = dialogBuilder(StringUtil.isNullOrEmpty(message) ? getString(R.string.dialog_title_text) : message)
				.setTitle(R.string.dialog_header);
		builder.setPositiveButton(R.string.dialog_rate_us_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mStore.setAppRated(true);
				onPositiveDialogButton(dialogId);
			}
		}).setNegativeButton(R.string.dialog_remind_me_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onNegativeDialogbutton(dialogId);
			}
		});
		show(builder);
	}

	public void onPositiveDialogButton(int dialogId) {
	}

	public void onNegativeDialogbutton(int dialogId) {
	}

	// ---- look ----

	/** Sets the typeface on every TextView under the group (and on its children's groups when deep). */
	public void setAppFont(ViewGroup group, Typeface font, boolean deep) {
		if (group == null) {
			return;
		}
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(font);
			} else if (deep && child instanceof ViewGroup) {
				setAppFont((ViewGroup) child, font, deep);
			}
		}
	}

	// ---- side drawer ----

	/** Puts the app's menu in a drawer on the right of the screen; menuDrawer opens it. */
	public void slidingDrawer() {
		slide_me = new SimpleSideDrawer(this);
		slide_me.setRightBehindContentView(R.layout.findit_home_slide_drawer);
		refreshSlidingDrawer();
		menuDrawer = (ImageView) findViewById(R.id.menu_drawer);
		if (menuDrawer != null) {
			menuDrawer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshSlidingDrawer();
					AnalyticsHelper.logEvent("HamburgerClick");
					slide_me.toggleRightDrawer();
				}
			});
		}
	}

	/** Fills the drawer's menu for the current user: a guest gets the sign-in entry. */
	public void refreshSlidingDrawer() {
		if (slide_me == null) {
			return;
		}
		ListView list = (ListView) slide_me.getRightBehindView().findViewById(R.id.drawer_list_right);
		final ArrayList<Integer> entries = new ArrayList<Integer>();
		if (mStore.isLoogedInUser()) {
			entries.add(R.string.my_account);
			entries.add(R.string.acc_my_fav);
			entries.add(R.string.acc_my_classified);
			entries.add(R.string.manage_businesses);
			entries.add(R.string.setting_social_connect);
			entries.add(R.string.sign_out);
		} else {
			entries.add(R.string.sign_in);
		}
		entries.add(R.string.post_an_add);
		entries.add(R.string.post_a_deal);
		entries.add(R.string.add_a_business);
		entries.add(R.string.join_forces_with_findit);
		entries.add(R.string.domain_reg);
		entries.add(R.string.help);
		entries.add(R.string.feedback);
		entries.add(R.string.contact_us);
		entries.add(R.string.about_us);
		ArrayList<String> titles = new ArrayList<String>();
		for (int entry : entries) {
			titles.add(getString(entry));
		}
		int row = mStore.isLoogedInUser() ? R.layout.findit_home_drawer_list_item : R.layout.findit_guest_home_drawer_list_item;
		list.setAdapter(new ArrayAdapter<String>(this, row, R.id.title, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				slide_me.toggleRightDrawer();
				onDrawerItemClick(entries.get(position));
			}
		});
	}

	/** Opens the screen of a drawer entry. */
	protected void onDrawerItemClick(int entry) {
		Class<?> screen = null;
		switch (entry) {
		case R.string.my_account:
			onProfileClick();
			return;
		case R.string.sign_in:
			screen = FindItLandingLoginActivity.class;
			break;
		case R.string.acc_my_fav:
			// the first page of the user's favourite businesses comes back as event 81 and opens the
			// favourites with it
			startSppiner();
			FavCompanyListRequest favourites = new FavCompanyListRequest();
			favourites.setType("company");
			if (StringUtil.isNullOrEmpty(mStore.getProvider())) {
				favourites.setUserId(mStore.getUserID());
			} else {
				favourites.setProviderUID(mStore.getGigyaProviderID());
				favourites.setSocialUID(mStore.getSocialUID());
				favourites.setProvider(mStore.getProvider());
			}
			favourites.setPageNumber(1);
			new FavouriteController(drawerReplies, 81).requestService(favourites);
			return;
		case R.string.acc_my_classified:
			screen = FindItManageMyClassifiedActivity.class;
			break;
		case R.string.manage_businesses:
			// the owner's businesses come back as event 187 and open the manage screen
			startSppiner();
			new LocalSearchController(drawerReplies, 187).requestService("");
			return;
		case R.string.setting_social_connect:
			screen = FindItSocialConnectionActivity.class;
			break;
		case R.string.sign_out:
			signOut();
			return;
		case R.string.post_an_add:
			screen = FindItPostAdsActivity.class;
			break;
		case R.string.post_a_deal:
			screen = FindItPostADealActivity.class;
			break;
		case R.string.add_a_business:
			// an agent adds businesses with the full form; the short one is closed to them
			screen = mStore.isSeller() ? FindItAddABusinessAgentActivity.class : FindItAddABusinessActivity.class;
			break;
		case R.string.join_forces_with_findit:
			screen = FinditChannelPartnerActivity.class;
			break;
		case R.string.domain_reg:
			screen = FindItDomainRegistrationActivity.class;
			break;
		case R.string.help:
			screen = FindItHelpActivity.class;
			break;
		case R.string.feedback:
			screen = FindItFeedbackActivity.class;
			break;
		case R.string.contact_us:
			screen = FindItContactUsActivity.class;
			break;
		case R.string.about_us:
			screen = FindItAboutUsActivity.class;
			break;
		default:
			break;
		}
		if (screen != null) {
			startActivity(new Intent(this, screen));
		}
	}

	/** Forgets the signed-in user and goes back to the landing screen. */
	private void signOut() {
		SocialMediaUtility.logout();
		MyApplication.userInfo = null;
		mStore.clearUserData();
		Intent intent = new Intent(this, FindItLandingLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	// ---- checks ----

	/** True on a metered (mobile) connection, where the user is asked before a large download. */
	public boolean isDialogToBeShown() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
	}

	/** True when the device can give its position (GPS or network location is on). */
	public boolean isLocationAvailable() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/** Opens phone, mail and web links of a WebView outside it. */
	public boolean overrideWebViewUrlLoading(String url) {
		if (StringUtil.isNullOrEmpty(url)) {
			return false;
		}
		Intent intent;
		if (url.startsWith("tel:")) {
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
		} else if (url.startsWith("mailto:")) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		try {
			startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			showInfoDialog(url);
		}
		return true;
	}

	// ---- shared services ----

	/**
	 * The body of a favourite request for a listing row: to add {"uid","cid","cat_id"}, to remove {"user_id","uid",
	 * "company_category":[{"company_id","category_id"}]}; both with the user's social ids when there are any, and
	 * the listing type.
	 */
	protected JSONObject favouriteBody(CompanyDesc row, String type, boolean remove) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("uid", mStore.getUserID());
		if (remove) {
			body.put("user_id", mStore.getUserID());
			JSONObject companyCategory = new JSONObject();
			companyCategory.put("company_id", row.getId());
			companyCategory.put("category_id", row.getCat_id());
			body.put("company_category", new JSONArray().put(companyCategory));
		} else {
			body.put("cid", row.getId());
			body.put("cat_id", row.getCat_id());
		}
		if (!StringUtil.isNullOrEmpty(mStore.getSocialUID())) {
			body.put("social_uid", mStore.getSocialUID());
			body.put("provider_uid", mStore.getGigyaProviderID());
			body.put("provider", mStore.getProvider());
		}
		body.put("type", type);
		return body;
	}

	/** Preloads the popular search categories into mStore and MyApplication.popularCategoryList. */
	public void getAutoSuggestPopularCategories() {
		new PopularCategoriesController(this, 93).requestService(null);
	}

	/** Hook of the screens that take a photo for upload; they override it. */
	public void uploadImagetoServer(Bitmap image) {
	}

	/** Goes back to the home screen, closing the screens above it. */
	public void showHomeScreen() {
		Intent intent = new Intent(this, FindItHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	// ---- search and detail (search issue) ----

	/** Requests the cities (event 21, a GenralListResponse of cities). */
	public void setSearchCity() {
		startSppiner();
		new CityAreaListController(this, 21).requestService(null);
	}

	/** Requests the localities of the city (event 22). */
	public void setSearchLocality(int cityId) {
		startSppiner();
		new CityAreaListController(this, 22).requestService(cityId);
	}

	/** Requests keyword suggestions (event 86). */
	public void getAutoSuggestions(String keyword) {
		new AutoSuggestionController(this, 86).requestService(keyword);
	}

	public void performSearch(String listType, String keyword, String locationJson, int event) {
		performSearch(listType, keyword, locationJson, event, null, null);
	}

	/** Searches listings of the type (company, deal, classified); event 4 opens the results. */
	public void performSearch(String listType, String keyword, String locationJson, int event, String sortOrder,
			String sortType) {
		if (StringUtil.isNullOrEmpty(keyword) || keyword.trim().length() == 0) {
			showInfoDialog(getString(R.string.search_query));
			return;
		}
		// the no-result view and the next search screen show the keyword
		mStore.setSearchKeyword(keyword.trim());
		mListRequest = new CombinedListRequest(this);
		mListRequest.setType(StringUtil.isNullOrEmpty(listType) ? "company" : listType);
		mListRequest.setBySearch(true);
		mListRequest.setKeywordOrCategoryId(keyword.trim());
		mListRequest.setLocationJson(locationJson);
		mListRequest.setSortOrder(sortOrder);
		mListRequest.setSortType(sortType);
		mListRequest.setPageNumber(1);
		startSppiner();
		new SearchResultController(this, event).requestService(mListRequest);
	}

	/** Fetches a company's detail (event 68) and opens it. */
	public void showCompanyDetail(String companyId, String catId, int event) {
		startSppiner();
		new CompanyDetailController(this, event)
				.requestService(new DetailRequest(this, companyId, "company", catId));
	}

	/** Fetches a deal's detail (events 69, 75) and opens it. */
	public void showDealDetail(String dealId, int event) {
		startSppiner();
		new CompanyDetailController(this, event)
				.requestService(new DetailRequest(this, dealId, "deal", ""));
	}

	/** Fetches the deals of a category (event 76) and opens them. */
	public void showDealcategories(String catId, int event) {
		CombinedListRequest request = new CombinedListRequest(this);
		request.setType("deal");
		request.setCategoryId(catId);
		request.setPageNumber(1);
		mListRequest = request;
		startSppiner();
		new SearchResultController(this, event).requestService(request);
	}

	/** Fetches the deals of a company, a category or related to a deal (events 91, 92, 96, 103, 113, 169). */
	public void showCompanyDealListing(String dealId, String city, String companyId, String catId, String keyword,
			String locality, boolean isFromPopular, boolean bySameCompany, boolean related, String searchIn,
			String listType, int perPage, int event) {
		CombinedListRequest request = new CombinedListRequest(this);
		request.setType("deal");
		request.setDealId(dealId);
		request.setCity(city);
		request.setCompanyId(companyId);
		request.setCategoryId(catId);
		request.setKeywordOrCategoryId(keyword);
		request.setLocality(locality);
		request.setIsFrompopular(isFromPopular);
		request.setBySameCompany(bySameCompany);
		request.setRelated(related);
		request.setSearchIn(searchIn);
		request.setListType(listType);
		request.setPerPageRecord(perPage);
		request.setPageNumber(1);
		// the listing screen pages on with this request
		mListRequest = request;
		new SearchResultController(this, event).requestService(request);
	}

	/** The replies of the search and detail services above: opens the screen each one names. */
	protected void onSearchServiceReply(Message msg) {
		if (msg.arg1 == 1) {
			showInfoDialog(msg.obj instanceof String ? (String) msg.obj : getString(R.string.communication_failure));
			return;
		}
		if (msg.arg2 == 68 || msg.arg2 == 69 || msg.arg2 == 75) {
			CompanyDetail detail = msg.obj instanceof CompanyDetail
					? (CompanyDetail) msg.obj : null;
			if (detail == null || detail.getErrorCode() != 0) {
				showInfoDialog(getString(R.string.communication_failure));
			} else if (StringUtil.isNullOrEmpty(detail.getId())) {
				showInfoDialog(getString(R.string.no_result_found));
			} else {
				Intent intent = new Intent(this, msg.arg2 == 68 ? FindItBusinessDetailActivity.class : FindItDealDetailActivity.class);
				intent.putExtra("COMP_DETAIL_DATA", detail);
				intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
				startActivity(intent);
			}
			return;
		}
		CompanyListResponse list = msg.obj instanceof CompanyListResponse
				? (CompanyListResponse) msg.obj : null;
		if (list == null || list.getErrorCode() != 0) {
			showInfoDialog(list != null && !StringUtil.isNullOrEmpty(list.getServerMessage()) ? list.getServerMessage()
					: getString(R.string.communication_failure));
		} else if (msg.arg2 == 4) {
			// an empty list still opens the results, whose list shows the no-result view
			Intent intent = new Intent(this, FindItSearchResultActivity.class);
			NearestCityResult cityLocality = new NearestCityResult();
			cityLocality.setCityId(mStore.getCurrentCityId());
			cityLocality.setCityName(mStore.getCurrentCityName());
			cityLocality.setLocalityId(mStore.getCurrentLocalityId());
			cityLocality.setLocalityName(mStore.getCurrentLocalityName());
			intent.putExtra("COMP_LIST_DATA", list);
			intent.putExtra("COMBINED_LIST_REQ", mListRequest);
			intent.putExtra("CITY_LOCALITY_RESULT", cityLocality);
			intent.putExtra("LISTING_TYPE", mListRequest != null ? mListRequest.getType() : "company");
			intent.putExtra("CURRENT_CITY_ID", mStore.getCurrentCityId());
			intent.putExtra("CURRENT_CITY_NAME", mStore.getCurrentCityName());
			intent.putExtra("CURRENT_LOCALITY_ID", mStore.getCurrentLocalityId());
			intent.putExtra("CURRENT_LOCALITY_NAME", mStore.getCurrentLocalityName());
			intent.putExtra("SEARCH_KEYWORD", mStore.getSearchKeyword());
			startActivity(intent);
		} else if (list.getCompanyArrayList().size() < 1) {
			showInfoDialog(getString(R.string.no_result_found));
		} else {
			// the deals of a category (76) or of a business, category or deal (92, 96, 103, 169)
			Intent intent = new Intent(this, FindItDealsListActivity.class);
			intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
			intent.putExtra("COMP_LIST_DATA", list);
			intent.putExtra("COMBINED_LIST_REQ", mListRequest);
			startActivity(intent);
		}
	}

	/** Looks up the city and locality of the user's position. */
	public void getCurrentCityLocality() {
		if (GPS_Data.getLatitude() != 0 && GPS_Data.getLongitude() != 0) {
			new NearestCityController(this, 70).requestService(null);
		}
	}

	/** Keeps the user's position where the requests read it. */
	public void setUserLocationData() {
		double latitude = GPS_Data.getLatitude();
		double longitude = GPS_Data.getLongitude();
		if (latitude != 0 && longitude != 0) {
			// read by the requests that send the user's position
			AppSharedPreference.putFloat("latitude", (float) latitude, this);
			AppSharedPreference.putFloat("longitude", (float) longitude, this);
		}
	}

	// ---- sign-in bookkeeping (accounts issue) ----

	/** Tells the server about a social sign-in (event 88). */
	public void notifyWebServer(String provider, GigyaUserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		// The notify-login parameters and the API headers are read from the store, so the social
		// identity is kept there before the request is built.
		mStore.setProvider(provider);
		mStore.setGigyaProviderID(userInfo.getLoginProviderUID());
		mStore.setSocialUID(userInfo.getUID());
		mStore.setUserID(userInfo.getUID());
		mStore.setUserEmailId(userInfo.getEmail());
		new NotifyLoginController(this, 88).requestService("social");
	}

	/** Keeps the user a social sign-in gave. */
	public void onSocialLogin(GigyaUserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		MyApplication.userInfo = userInfo;
		// A social user's id is the sign-in service's UID, as on the guest sign-in screens.
		mStore.setUserID(userInfo.getUID());
		mStore.setProvider(userInfo.getLoginProvider());
		mStore.setGigyaProviderID(userInfo.getLoginProviderUID());
		mStore.setSocialUID(userInfo.getUID());
		String firstName = !StringUtil.isNullOrEmpty(userInfo.getFirstName()) ? userInfo.getFirstName() : "";
		String lastName = !StringUtil.isNullOrEmpty(userInfo.getLastName()) ? userInfo.getLastName() : "";
		mStore.setUserName((firstName + " " + lastName).trim());
		mStore.setUserEmailId(userInfo.getEmail());
		mStore.setAppActivated(true);
		mStore.setUserRegistered(true);
		mStore.setLoggedInUser(true);
		if (!StringUtil.isNullOrEmpty(mStore.getUserEmail()) && !StringUtil.isNullOrEmpty(mStore.getUserName())) {
			AnalyticsHelper.setUserID(mStore.getUserID());
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("UserId", mStore.getUserID());
			properties.put("UserName", mStore.getUserName());
			properties.put("UserEmail", mStore.getUserEmail());
			AnalyticsHelper.logEvent("SocialLogin", properties, true);
		}
		startActivity(new Intent(this, FindItHomeActivity.class));
		finish();
	}

	/** Keeps the user an e-mail sign-in gave. */
	public void onSiteLogin(UserDetailResponse userDetail) {
		mStore.setAppActivated(true);
		mStore.setUserRegistered(true);
		mStore.setLoggedInUser(true);
		// A missing id or "0" keeps the stored one.
		if (!StringUtil.isNullOrEmpty(userDetail.getUserId()) && !userDetail.getUserId().equals("0")) {
			mStore.setUserID(userDetail.getUserId());
		}
		mStore.setUserName(userDetail.getName().trim());
		mStore.setUserEmailId(userDetail.getEmail());
		mStore.setUserMobileNumber(userDetail.getMobile());
		mStore.setTitle(userDetail.getTitle());
		mStore.setDesignation(userDetail.getDesignation());
		mStore.setAddress(userDetail.getAddress());
		mStore.setLiveInCity(userDetail.getCityName());
		mStore.setLiveInCityId(userDetail.getCityId());
		mStore.setLiveInLocality(userDetail.getLocalityName());
		mStore.setLiveInLocalityId(userDetail.getLocalityId());
		mStore.setSeller(userDetail.isSeller());
		AnalyticsHelper.setUserID(mStore.getUserID());
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("UserId", mStore.getUserID());
		properties.put("UserName", mStore.getUserName());
		properties.put("UserEmail", mStore.getUserEmail());
		AnalyticsHelper.logEvent("Login", properties, true);
	}

	/** The replies of the account services (user detail 11, social notify 88). */
	protected void onAccountServiceReply(Message msg) {
		if (msg.arg2 == 11) {
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
				return;
			}
			// The fresh profile is kept, then shown for editing, unless the screen that asked is
			// closing (the edit-profile screen re-reads the profile it saved as it closes).
			UserDetailResponse userDetail = (UserDetailResponse) msg.obj;
			if (!StringUtil.isNullOrEmpty(userDetail.getEmail()) && !StringUtil.isNullOrEmpty(userDetail.getName().trim())) {
				onSiteLogin(userDetail);
			}
			if (!isFinishing()) {
				Intent intent = new Intent(this, FindItEditProfileActivity.class);
				intent.putExtra("User_detail_Data", userDetail);
				startActivity(intent);
			}
		} else if (msg.arg2 == 88) {
			// The controller has kept the session; the user is signed in here either way.
			if (msg.arg1 == 1) {
				if (msg.obj != null) {
					showToast((String) msg.obj);
				}
			} else {
				refreshSlidingDrawer();
			}
		}
	}

	/** Opens the user's profile, or the sign-in for a guest. */
	public void onProfileClick() {
		if (mStore.isLoogedInUser()) {
			startSppiner();
			new UserDetailController(this, 11).requestService(mStore.getUserMobileNumber());
		} else {
			startActivity(new Intent(this, FindItLandingLoginActivity.class));
		}
	}
}
