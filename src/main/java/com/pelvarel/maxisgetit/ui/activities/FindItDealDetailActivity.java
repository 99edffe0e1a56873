/*
 * Shows one deal's detail screen inside the base activity's frame, and runs the network calls,
 * dialogs and follow-up screens that start from it. The deal arrives either as a parcelled
 * CompanyDetail or as a company id that is fetched first; both paths then fill the views in
 * setdata and request outlets and related categories. Each controller callback reaches
 * setScreenData, which posts a Message to the inherited handler with the event number in arg2 and
 * 0 (success) or 1 (failure) in arg1; updateUI reads Messages of that shape and does the view
 * work. Favourite, download, map and share actions keep their pending target in fields such as
 * favCompDesc, favouriteItemIndex, currentEvent and userNo until a dialog answer or an activity
 * result finishes them.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.DealListAdapter;
import com.pelvarel.maxisgetit.adapters.DealOutletsAdapter;
import com.pelvarel.maxisgetit.adapters.FindItRelatedCategoryAdapter;
import com.pelvarel.maxisgetit.adapters.ViewPagerAdapter;
import com.pelvarel.maxisgetit.controllers.CompanyDetailAddFavController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailRemoveFavController;
import com.pelvarel.maxisgetit.controllers.DownloadDealController;
import com.pelvarel.maxisgetit.controllers.OutLetDetailtController;
import com.pelvarel.maxisgetit.controllers.RelatedCategoriesController;
import com.pelvarel.maxisgetit.dao.AttributeGroup;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.CompanyReview;
import com.pelvarel.maxisgetit.dao.FavouriteCompanies;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.dao.IconUrl;
import com.pelvarel.maxisgetit.dao.OutLet;
import com.pelvarel.maxisgetit.dao.OutLetDetails;
import com.pelvarel.maxisgetit.requests.DealCategoryByCityRequest;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.requests.DownloadDealReq;
import com.pelvarel.maxisgetit.requests.OutLetDetailRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.response.RelatedCategories;
import com.pelvarel.maxisgetit.response.RelatedCategoriesData;
import com.pelvarel.maxisgetit.response.RelatedCategoriesResponse;
import com.pelvarel.maxisgetit.service.BeaconNotificationClearService;
import com.pelvarel.maxisgetit.ui.widgets.ExpandableListView;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.CurrencyUtils;
import com.pelvarel.maxisgetit.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view on the screen is routed to the single onClick switch. Deals are handled in
 * one of three ways by their source. The two external sources compared by name in
 * getDownloadDetails open a web page. One of them, called the brand-and-price source in these
 * comments, also shows brand, category, coupon and price rows instead of dates and address. All
 * other deals go through coupon verification or a seller contact screen.
 */
public class FindItDealDetailActivity extends FindItMainActivity implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	private LinearLayout circleIndicator;
	private ImageView mBusinessLogo;
	private ImageView mPremiumLogo;

	/**
	 * comp_id, deal_id and l3cat_id are what getOutLets sends. They are filled either from the
	 * parcelled detail in onCreate or from the event 47 reply in updateUI.
	 */
	private String comp_id;
	private String deal_id;
	private String l3cat_id;
	/**
	 * Fine print from the detail. It is passed raw to the terms screen, and its length decides
	 * whether the tnc link is shown.
	 */
	private String termsNdcond;
	private String compCatIdToCompare;
	/**
	 * URL saved when a download reply for the other external source must wait for the data-usage
	 * dialog (id 11). It is read when that dialog is confirmed.
	 */
	private String externalDealURL;

	/**
	 * Position of the related-deals row whose favourite change is in progress. Events 138 and 139
	 * use it to index relatedCompListData.
	 */
	private int favouriteItemIndex;

	private ImageView mHeaderBackButton;
	private ExpandableListView outLetsList;
	private TextView mTxtDistanceTitle;
	private TextView downloadDeal;
	private TextView tNc, mFavBtnView;
	private TextView view_map;
	private TextView finePrintTxtView;
	private WebView dealDesc;

	private TextView mHeaderText;
	private ExpandableListView mDealsListView;
	private CompanyListResponse mCompanyListResponse;
	private ExpandableListView mFashionDealsListView;
	private CompanyListResponse mFashionDealListResponse;
	private ExpandableListView mRelatedDealsListView;
	private CompanyListResponse mRelatedCompanyListResponse;

	// Start Date
	private TextView mTxtStartDate;
	private TextView mTxtEndDate;
	private TextView mTxtValidIn;
	private LinearLayout mStartDateContainer;
	private LinearLayout mEndingDateContainer;
	private LinearLayout mValidInContainer;
	/**
	 * Deal location kept across the data-usage dialog, so onPositiveDialogButton can open the map
	 * with the same coordinates.
	 */
	private double latitude;
	private double longitude;

	private LinearLayout mDealsListContainer;
	private LinearLayout mFashionDealsListContainer;
	private LinearLayout mRelatedDealsListContainer;
	private String TAG = FindItDealDetailActivity.class.getName();
	LinearLayout outLetsName;
	private ViewPager dealGallery;
	/**
	 * Gallery page currently shown. It starts at 0 and is updated on every page change. It also
	 * marks the selected dot and is the start page for the photo slider.
	 */
	private int flipperVisibleItemPosition = 0;
	/**
	 * Outlets from the last successful event 48 reply. Outlet row positions index this list
	 * directly, because addOutLets shows its first entries in the same order.
	 */
	ArrayList<OutLet> outLets = new ArrayList<OutLet>();
	ArrayList<RelatedCategories> relatedCategories = new ArrayList<RelatedCategories>();
	boolean viewAdded = false;
	private CompanyDetail compDetailResponse;
	private RatingBar mUserRating;
	private ArrayList<IconUrl> imgPathList;
	private ImageView mCompDefaultImage;

	private TextView mAddressView;
	private LinearLayout mAddContainer;

	// happy hrs views
	private LinearLayout mHappyHrsDescContainer;
	private TextView mHappyHrsStartTime;
	private TextView mHappyHrsEndTime;
	private TextView mHappyHrsValidOn;
	private LinearLayout mHappyHrsStartTimeContainer;
	private LinearLayout mHappyHrsEndTimeContainer;
	private LinearLayout mHappyHrsValidOnContainer;
	private WebView happyHrs;

	// Company Deal List variables
	private ArrayList<CompanyDesc> compDealListData;
	private DealListAdapter mCompListDealAdapter;

	private ArrayList<CompanyDesc> compFashionDealListData;
	private DealListAdapter mCompListFashionDealAdapter;

	private ArrayList<CompanyDesc> relatedCompListData;
	private DealListAdapter mCompListRelatedDealAdapter;
	/**
	 * List row whose favourite change is in progress. Null means the action targets this screen's
	 * own deal, which is how dialog 20 chooses between the two remove paths.
	 */
	private CompanyDesc favCompDesc;
	private ExpandableListView mRelatedCategory;

	private LinearLayout mAttributeGroupContainer;
	private LinearLayout mReviewList;

	// No Reviews layout
	private LinearLayout mNoReviewLayout;
	private LinearLayout mWriteReviewLayout;
	private TextView mViewMoreReviews;
	private RelatedCategoriesResponse relatedCategoriesResponse;
	private OutLetDetails outLetResponse;
	/**
	 * Kept so viewAllOutlets can pass the same outlet request on to the full outlet list.
	 */
	private OutLetDetailRequest detailRequest;
	private TextView mShare;
	/**
	 * Phone number returned by the verification screen (request 1006). dealDownload sends it.
	 */
	String userNo;
	/**
	 * Whether this screen's deal is a favourite. It decides whether the favourite button adds
	 * straight away or asks before removing.
	 */
	private boolean mIsAddedToFav = false;

	/**
	 * Tells the data-usage dialog (id 11) what to do on confirm. 49 means open the external deal
	 * in a browser; -1 means open the map.
	 */
	private int currentEvent = -1;

	/**
	 * Three request codes come back here. 1004 comes from the header search screen, 1006 from
	 * mobile verification before a coupon download, and 1003 from the contact screen, whose
	 * optional server message is shown in a dialog. Any other result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1004) {
			if (resultCode == RESULT_OK) {
				// Forwards the search screen's results to the result list, adding the city and
				// locality currently stored in mStore.
				Intent intent = new Intent(this, FindItSearchResultActivity.class);
				intent.putExtra("COMP_LIST_DATA", (Parcelable) data.getParcelableExtra("SEARCHRESULT"));
				intent.putExtra("COMBINED_LIST_REQ", (Parcelable) data.getParcelableExtra("detail_request"));
				intent.putExtra("CITY_LOCALITY_RESULT", (Parcelable) data.getParcelableExtra("CITY_LOCALITY_RESULT"));
				intent.putExtra("LISTING_TYPE", data.getStringExtra("LISTING_TYPE"));
				intent.putExtra("CURRENT_CITY_ID", mStore.getCurrentCityId());
				intent.putExtra("CURRENT_CITY_NAME", mStore.getCurrentCityName());
				intent.putExtra("CURRENT_LOCALITY_ID", mStore.getCurrentLocalityId());
				intent.putExtra("CURRENT_LOCALITY_NAME", mStore.getCurrentLocalityName());
				intent.putExtra("SEARCH_KEYWORD", data.getStringExtra("KEYWORD"));
				startActivity(intent);
			}
		} else if (requestCode == 1006) {
			if (resultCode == RESULT_OK) {
				// The verified number must be stored in userNo before dealDownload builds its
				// request from it.
				userNo = data.getExtras().getString("phoneNo");
				dealDownload();
			}

		} else if (resultCode == RESULT_OK && requestCode == 1003) {
			String serverMsg = data.getStringExtra("SERVER_MSG");
			if (!StringUtil.isNullOrEmpty(serverMsg))
				showInfoDialog(serverMsg);
		}

	}

	/**
	 * Inflates the deal layout into the base frame and wires the header, share, favourite, report,
	 * rate and call buttons to onClick. It then uses the parcelled detail directly, or fetches the
	 * detail by COMP_ID with event 47 and a running spinner.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onNewIntent(getIntent());
		AnalyticsHelper.logEvent("Deal Detail Screen");
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_activity_deal_detail, null);
		frameLayout.addView(view);

		View mBackView = view.findViewById(R.id.tv_header_back_img);
		mBackView.setOnClickListener(this);
		View mTextViewBackView = view.findViewById(R.id.tv_header_left);
		mTextViewBackView.setOnClickListener(this);
		View mHeaderTv = view.findViewById(R.id.tv_header);
		mHeaderTv.setOnClickListener(this);

		mShare = (TextView) view.findViewById(R.id.deal_share_btn);
		mShare.setOnClickListener(this);
		
		circleIndicator = (LinearLayout) view.findViewById(R.id.indicatorlinearlayout);
		outLetsName = (LinearLayout) view.findViewById(R.id.outlets_names);
		mFavBtnView = (TextView) view.findViewById(R.id.cd_fav_btn);
		mBusinessLogo = (ImageView) view.findViewById(R.id.business_logo);
		mPremiumLogo = (ImageView) view.findViewById(R.id.premium_logo);

		mFavBtnView.setOnClickListener(this);
		view.findViewById(R.id.cd_report_error).setOnClickListener(this);
		view.findViewById(R.id.cd_rateus_btn).setOnClickListener(this);

		// Add-photo and its separator are shown only to logged-in users. setdata may hide
		// add-photo again for the brand-and-price source and recomputes the separator.
		if (!mStore.isLoogedInUser()) {
			view.findViewById(R.id.cd_add_photo_btn).setVisibility(View.GONE);
			findViewById(R.id.sep_add_photo).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.cd_add_photo_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.sep_add_photo).setVisibility(View.VISIBLE);
			view.findViewById(R.id.cd_add_photo_btn).setOnClickListener(this);
		}

		view.findViewById(R.id.cd_write_review).setOnClickListener(this);
		view.findViewById(R.id.cd_write_a_review_btn).setOnClickListener(this);
		view.findViewById(R.id.cd_call_btn).setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// A non-empty beaconID array marks a launch from a beacon notification, and only then is
		// the clearing service started.
		if (isFromBeaconNotification(bundle.getStringArray("beaconID"))) {
			BeaconNotificationClearService.startClear(this);
		}

		compDetailResponse = (CompanyDetail) bundle.getParcelable("COMP_DETAIL_DATA");
		dealDesc = (WebView) view.findViewById(R.id.deal_desc);
		// JavaScript stays off for the description. Links tapped inside it are passed to
		// overrideWebViewUrlLoading, whose result decides whether the web view loads them itself.
		dealDesc.getSettings().setJavaScriptEnabled(false);
		dealDesc.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		dealDesc.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				return overrideWebViewUrlLoading(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view,
					int errorCode, String description,
					String failingUrl) {
			}
		});
		view_map = (TextView) view.findViewById(R.id.viewOnMap_view);
		view_map.setOnClickListener(this);
		view.findViewById(R.id.cd_address_container).setOnClickListener(this);

		// setup for Outlets
		outLetsList = (ExpandableListView) view.findViewById(R.id.outlets_list);

		// Without a parcelled detail the screen only has COMP_ID. When updateUI receives event 47,
		// it performs the same three steps as the else branch.
		if (compDetailResponse == null) {
			try {
				comp_id = bundle.getString("COMP_ID");
				CompanyDetailController controller = new CompanyDetailController(this, 47);
				DetailRequest detailRequest = new DetailRequest(this, comp_id, "deal", "");
				startSppiner();
				controller.requestService(detailRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The ids are read from the detail before getOutLets runs, because getOutLets sends
			// them in its request.
			comp_id = compDetailResponse.getCid();
			deal_id = compDetailResponse.getId();
			l3cat_id = compDetailResponse.getCatId();

			setdata();
			getOutLets();
			getRelatedCategories();
		}
		outLetsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
				AnalyticsHelper.logEvent("ViewOutlet_DealDetail");

				// The position indexes outLets directly. The guard ignores taps when no outlets
				// were loaded. Each tap opens the business detail for that outlet's own id and
				// category.
				if (outLets != null && outLets.size() > 0) {
					String catId = outLets.get(pos).getCatid();
					String comp_id = outLets.get(pos).getId();
					Intent intent = new Intent(FindItDealDetailActivity.this, FindItBusinessDetailActivity.class);
					Bundle bundle = new Bundle();

					bundle.putString("COMP_ID", comp_id);
					bundle.putString("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
					bundle.putBoolean("IS_DEAL_LIST", true);
					intent.putExtra("category_id_key", catId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}
	
	private  boolean isFromBeaconNotification(String[] stringArray) {
		return (stringArray != null && stringArray.length > 0);
	}

	@Override
	protected void onResume() {
		slidingDrawer();
		// Re-reads the favourite state from compDetailResponse on every resume, setting both the
		// icon and mIsAddedToFav. For guests, or before the detail has loaded, the icon is left as
		// it is.
		if (mStore.isLoogedInUser() && compDetailResponse != null) {
			if (compDetailResponse.isFavourite()) {
				mIsAddedToFav = true;
				mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_cd_fav_remove_btn, 0);
			} else {
				mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_cd_fav_btn, 0);
				mIsAddedToFav = false;
			}
		}
		super.onResume();
		AnalyticsHelper.trackSession(this, "DealDetailScreen");
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

		// The font is applied from the window's root view, so it covers the base frame as well as
		// the inflated deal view.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		ViewGroup mContainer = (ViewGroup) findViewById(android.R.id.content).getRootView();
		setAppFont(mContainer, mFont, true);

	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each non-empty group appends one labelled block to the container. An empty group hides the
	 * container only while no group has been added to it.
	 */
	private void inflateAttributeGroup(AttributeGroup attrGroup) {
		if (attrGroup.getValues().size() == 0) {
			if (mAttributeGroupContainer.getChildCount() == 0)
				mAttributeGroupContainer.setVisibility(View.GONE);
		} else {
			mAttributeGroupContainer.setVisibility(View.VISIBLE);
			LinearLayout editTxtContainer = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.cl_detail_attribute_group_layout, null);
			TextView labelView = (TextView) editTxtContainer.findViewById(R.id.agl_text_view);
			labelView.setText(Html.fromHtml("<b>" + attrGroup.getLable() + "</b>"));
			LinearLayout valuesContainer = (LinearLayout) editTxtContainer.findViewById(R.id.agl_value_container);
			for (int i = 0; i < attrGroup.getValues().size(); i++) {
				TextView value = new TextView(this);
				value.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				value.setTextSize(13.0F);
				value.setTextColor(getResources().getColor(R.color.findit_header_text));
				// Pipes in a value become comma separators before HTML parsing, so "Wifi|Parking"
				// shows as "Wifi, Parking". An empty value still adds a blank TextView.
				if (!StringUtil.isNullOrEmpty((String) attrGroup.getValues().get(i))) {
					value.setText(Html.fromHtml(((String) attrGroup.getValues().get(i)).replace("|", ", ")));
				}
				valuesContainer.addView(value);
			}
			mAttributeGroupContainer.addView(editTxtContainer);
		}
	}

	/**
	 * An empty list hides the review rows, the view-more link and both review prompts. Otherwise
	 * one row is built from the first review. The view-more link appears only when the detail's
	 * total review count is above 1. For example, a total of 3 shows one row and the link.
	 */
	private void inflateReviewsList(ArrayList<CompanyReview> reviesList) {
		if (reviesList.size() == 0) {
			mReviewList.setVisibility(View.GONE);
			mViewMoreReviews.setVisibility(View.GONE);
			mNoReviewLayout.setVisibility(View.GONE);
			mWriteReviewLayout.setVisibility(View.GONE);
		} else {
			mNoReviewLayout.setVisibility(View.GONE);
			mWriteReviewLayout.setVisibility(View.VISIBLE);
			if (compDetailResponse.getTotalReviewCount() > 1) {
				mViewMoreReviews.setVisibility(View.VISIBLE);
			} else {
				mViewMoreReviews.setVisibility(View.GONE);
			}
			((TextView) view.findViewById(R.id.user_review_title)).setText(Html.fromHtml("<b>User Reviews</b>"));
			mReviewList.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// only the first review is shown here
			for (int i = 0; i < 1; i++) {
				LinearLayout reviewListRow = (LinearLayout) inflater.inflate(R.layout.findit_reviews_list_row, null);
				TextView reviewTvUser = (TextView) reviewListRow.findViewById(R.id.review_txt_user);
				TextView reviewTvDescription = (TextView) reviewListRow.findViewById(R.id.review_txt_description);
				TextView reviewTvShare = (TextView) reviewListRow.findViewById(R.id.review_share_btn);
				reviewTvShare.setVisibility(View.VISIBLE);
				final CompanyReview companyReview = reviesList.get(i);
				reviewTvShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The share text falls back to "Anonymous" when the reviewer has no name,
						// giving "Anonymous's review of <title>" followed by a newline and
						// "Review: <text>".
						String msg = (!StringUtil.isNullOrEmpty(companyReview.getUserName())
								? companyReview.getUserName() : "Anonymous") + "'s review of "
								+ compDetailResponse.getTitle() + "\nReview: "
								+ companyReview.getReviewDesc();
						shareCompanyInfo(msg);
					}
				});
				if (!StringUtil.isNullOrEmpty(companyReview.getUserName())) {
					reviewTvUser.setText(Html.fromHtml(companyReview.getUserName()));
				} else {
					reviewTvUser.setText("");
				}
				if (!StringUtil.isNullOrEmpty(companyReview.getReviewDesc())) {
					reviewTvDescription.setText(Html.fromHtml(companyReview.getReviewDesc()));
				} else {
					reviewTvDescription.setText("");
				}
				mReviewList.addView(reviewListRow);
			}
		}
	}

	/**
	 * Opens the system chooser with a plain-text share whose subject is the application name. An
	 * empty message only logs an analytics event and opens nothing.
	 */
	public void shareCompanyInfo(String msg) {
		if (!StringUtil.isNullOrEmpty(msg)) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.application_name));
			shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.application_name)));
			AnalyticsHelper.logEvent("Share messgae available and user clicked the share button");
		} else {
			AnalyticsHelper.logEvent("Share message unavailable and user clicked the share button");
		}
	}

	/**
	 * Changes local state after a successful event 41 reply: the icon switches to remove, a toast
	 * confirms and mIsAddedToFav becomes true. updateUI then marks the detail itself as a
	 * favourite.
	 */
	private void addToFav() {
		AnalyticsHelper.logEvent("User adds a company to Favourite(s)");
		mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_cd_fav_remove_btn, 0);
		Toast.makeText(this, getString(R.string.deal_add_to_fav), Toast.LENGTH_SHORT).show();
		mIsAddedToFav = true;
		ArrayList<FavouriteCompanies> companyIdCategoryId = new ArrayList<FavouriteCompanies>();
		FavouriteCompanies favCompany = new FavouriteCompanies();
		favCompany.setFavComIdCategoryId(compCatIdToCompare);
		companyIdCategoryId.add(favCompany);
	}

	/**
	 * Counterpart for a successful event 42 reply: it restores the add icon, shows a toast and
	 * clears mIsAddedToFav before updateUI unmarks the detail.
	 */
	private void removeFromFav() {
		AnalyticsHelper.logEvent("User removes a company from Favourite(s)");
		mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_cd_fav_btn, 0);
		Toast.makeText(this, getString(R.string.deal_remove_from_fav), Toast.LENGTH_SHORT).show();
		mIsAddedToFav = false;
		ArrayList<FavouriteCompanies> companyIdCategoryId = new ArrayList<FavouriteCompanies>();
		FavouriteCompanies favCompany = new FavouriteCompanies();
		favCompany.setFavComIdCategoryId(compCatIdToCompare);
		companyIdCategoryId.add(favCompany);
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	/**
	 * A single switch handles every click registered in onCreate, setdata and the list setup
	 * methods. Each case opens a screen, starts a network request or asks for confirmation first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A search started from the header title comes back through onActivityResult with request
		// 1004.
		case R.id.tv_header: {
			Intent myintent = new Intent(this, FindItSearchActivity.class);
			myintent.putExtra("LISTING_TYPE", "deal");
			startActivityForResult(myintent, 1004);
			break;
		}
		case R.id.header_back_imv:
			AnalyticsHelper.logEvent("Back icon is clicked");
			AnalyticsHelper.endTimedEvent("Company List Screen");
			finish();
			break;

		case R.id.tv_header_back_img:
		case R.id.tv_header_left:
			AnalyticsHelper.logEvent("Back icon is clicked");
			AnalyticsHelper.endTimedEvent("Company List Screen");
			finish();
			break;

		case R.id.cd_call_btn: {
			// Only the first contact number is dialled. A missing list or an empty first entry
			// shows the contact-unavailable dialog instead. A number without a leading plus gets
			// one, so "60312345" is dialled as "+60312345".
			ArrayList<String> contact_numbers = compDetailResponse.getContacts();
			if (contact_numbers == null || contact_numbers.size() == 0
					|| StringUtil.isNullOrEmpty(contact_numbers.get(0))) {
				showInfoDialog(getResources().getString(R.string.contact_unavailable));
				break;
			}
			checkPreferenceAndMakeCall(contact_numbers.get(0).startsWith("+") ? contact_numbers.get(0)
					: "+" + contact_numbers.get(0));
			break;
		}

		case R.id.cd_rateus_btn:
		case R.id.cd_write_a_review_btn: {
			AnalyticsHelper.logEvent("ReviewRating_DealDetail");
			Intent intent = new Intent(this, FindItWriteReviewActivity.class);
			intent.putExtra("COMP_DETAIL_DATA", compDetailResponse);
			intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
			intent.putExtra("LISTING_TYPE", "deal");
			startActivity(intent);
			break;
		}
		// Guests get a login prompt instead of the add-photo screen.
		case R.id.cd_add_photo_btn: {
			if (!mStore.isLoogedInUser()) {
				showInfoDialog(getResources().getString(R.string.add_photo_login));
				break;
			}
			AnalyticsHelper.logEvent("AddPhoto_DealDetail");
			Intent addPhotoIntent = new Intent(this, FindItAddAPhotoActivity.class);
			addPhotoIntent.putExtra("COMP_DETAIL_DATA", compDetailResponse);
			addPhotoIntent.putExtra("LISTING_TYPE", "deal");
			startActivity(addPhotoIntent);
			break;
		}
		// Passes the detail's ids, title, city and locality, plus the first non-empty contact
		// number or an empty string, to the contact screen. Its answer returns as request 1003.
		case R.id.cd_contact_us: {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Title", compDetailResponse.getTitle());
			map.put("type", "deal");
			map.put("advertiser_id", mStore.getGUUID());
			AnalyticsHelper.logEventOnFlurryAndGoogle("Product Page",
					"Contact Business", map, FindItDealDetailActivity.class.getName());
			String contactNumber = "";
			Intent contectIntent = new Intent(this, FindItContactActivity.class);
			contectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			ArrayList<String> numbers = compDetailResponse.getContacts();
			if (numbers != null && numbers.size() > 0 && !StringUtil.isNullOrEmpty(numbers.get(0)))
				contactNumber = numbers.get(0);
			contectIntent.putExtra("ADVERT_ID", "" + compDetailResponse.getId());
			contectIntent.putExtra("CATEGORY_ID", "" + compDetailResponse.getCatId());
			contectIntent.putExtra("RECORD_TYPE", "deal");
			contectIntent.putExtra("TITLE", "" + compDetailResponse.getTitle());
			contectIntent.putExtra("CITY", "" + compDetailResponse.getCity());
			contectIntent.putExtra("LOCALITY", "" + compDetailResponse.getLocality());
			contectIntent.putExtra("CONTACT_NO", "" + contactNumber);
			startActivityForResult(contectIntent, 1003);
			break;
		}
		case R.id.cd_address_container:
		case R.id.viewOnMap_view: {
			// The location is saved in fields and currentEvent is set to -1. If the data-usage
			// dialog (id 11) is shown, confirming it therefore opens the map rather than a
			// browser.
			latitude = compDetailResponse.getLatitude();
			longitude = compDetailResponse.getLongitude();
			currentEvent = -1;
			if (isDialogToBeShown()) {
				showConfirmationDialog(11,
						getResources().getString(R.string.cd_msg_data_usage));
			} else {
				showMapActivity(latitude, longitude);
			}
			break;
		}
		case R.id.cd_fav_btn: {
			AnalyticsHelper.logEvent("AddToFavourite_DealDetail");
			// Adding sends the request straight away, while removing first asks for confirmation
			// with dialog 20. favCompDesc is cleared so that dialog's handler removes this
			// screen's deal and not a list row left over from an earlier tap.
			if (!mIsAddedToFav) {
				handleAddFavourites();
			} else {
				favCompDesc = null;
				showConfirmationDialog(20,
						getString(R.string.remove_items_confirmation));
			}

			break;
		}
		case R.id.cd_report_error: {
			AnalyticsHelper.logEvent("ReportError_DealDetail");
			Intent reportErrorIntent = new Intent(this, FindItReportErrorActivity.class);
			reportErrorIntent.putExtra("COMP_DETAIL_DATA", compDetailResponse);
			reportErrorIntent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
			reportErrorIntent.putExtra("LISTING_TYPE", "deal");
			startActivity(reportErrorIntent);
			break;
		}

		case R.id.cd_write_review: {
			AnalyticsHelper.logEvent("ReviewRating_DealDetail");
			Intent rateCompanyIntent = new Intent(this, FindItWriteReviewActivity.class);
			rateCompanyIntent.putExtra("COMP_DETAIL_DATA", compDetailResponse);
			rateCompanyIntent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
			rateCompanyIntent.putExtra("LISTING_TYPE", "deal");
			startActivity(rateCompanyIntent);
			break;
		}
		case R.id.cd_btn_view_more: {
			AnalyticsHelper.logEvent("ReadReview_DealDetail");
			Intent newIntent = new Intent(this, FindItViewAllReviewsActivity.class);
			newIntent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
			newIntent.putExtra("COMP_DETAIL_DATA", compDetailResponse);
			newIntent.putExtra("LISTING_TYPE", "deal");
			startActivity(newIntent);
			break;
		}

		// The view-more cases open the full listing for the same deal and differ only in the three
		// boolean flags and the trailing event number (92, 96, 169). updateUI passes 92 and 96
		// straight to the base class.
		case R.id.cd_view_more_deals:
			AnalyticsHelper.logEvent("BySMEDeals_DealDetail");
			showCompanyDealListing(compDetailResponse.getId(), compDetailResponse.getCity(),
					compDetailResponse.getCid(), compDetailResponse.getCatId(), null, null, false, true, false,
					"G", "D", 10, 92);
			break;

		case R.id.deal_download: {
			AnalyticsHelper.logEvent("Download_DealDetail");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Title", compDetailResponse.getTitle());
			map.put("type", compDetailResponse.getSource());
			map.put("advertiser_id", mStore.getGUUID());
			map.put("email_id", mStore.getUserEmail());
			AnalyticsHelper.logEventOnFlurryAndGoogle("Deal Detail Page", "Buy Now", map,
					FindItDealDetailActivity.class.getName());
			// getDownloadDetails chooses between browser, coupon verification and seller contact
			// from the detail's source and deal type.
			getDownloadDetails();
			break;
		}
		case R.id.tnc: {
			Intent tncintent = new Intent(this, FindItTermsAndConditionActivity.class);
			tncintent.putExtra("TNC_FROM", 2);
			tncintent.putExtra("TnC_Data", termsNdcond);
			startActivity(tncintent);
			break;
		}
		case R.id.deal_share_btn: {
			AnalyticsHelper.logEvent("SocialSharing_DealDetail");
			shareDealInfo();
			break;
		}

		case R.id.cd_view_more_related_deals: {
			AnalyticsHelper.logEvent("RelatedDealsViewAll_DealDetail");
			showCompanyDealListing(compDetailResponse.getId(), compDetailResponse.getCity(),
					compDetailResponse.getCid(), compDetailResponse.getCatId(), null, null, false, false, true,
					"G", "D", 10, 96);
			break;
		}

		case R.id.cd_view_more_fashion_deals: {
			AnalyticsHelper.logEvent("FashionDeals_DealDetail");
			showCompanyDealListing(compDetailResponse.getId(), compDetailResponse.getCity(),
					compDetailResponse.getCid(), compDetailResponse.getCatId(), null, null, false, false, false,
					"G", "D", 10, 169);
			break;
		}

		case R.id.col_refine_search:
		case R.id.col_refine_search1: {
			AnalyticsHelper.logEvent("ModifySearch button is clicked");
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Entry point for favourite toggles from deal list rows. It records the row and its position.
	 * A row that is not yet a favourite is added directly. Otherwise the user is asked to confirm
	 * with dialog 26 for related-deals rows or dialog 20 for the others, and the dialog handler
	 * removes using favCompDesc.
	 */
	public void handleAddRemoveFavourite(CompanyDesc companyDesc, int position,
			boolean isfromRelatedDeal) {
		this.favCompDesc = companyDesc;
		this.favouriteItemIndex = position;
		if (!companyDesc.isFavourite()) {
			handleAddFavourites(companyDesc, isfromRelatedDeal);
		} else {
			if (isfromRelatedDeal) {
				showConfirmationDialog(26,
						getString(R.string.remove_items_confirmation));
			} else {
				showConfirmationDialog(20,
						getString(R.string.remove_items_confirmation));
			}
		}
	}

	/**
	 * Builds the add payload for a list row. A JSON error shows an internal-error alert. A null
	 * payload (guest user or missing ids) sends nothing and starts no spinner. Related rows use
	 * event 138 and the others 104, so updateUI knows which list to refresh.
	 */
	private void handleAddFavourites(CompanyDesc compDesc, boolean isFromRelated) {
		JSONObject postJson = null;
		try {
			postJson = validateData(compDesc);
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("DATA VALIDATION",
					"CompanyDetailActivity : Error occurred while validating jason data.", e);
		}

		if (postJson != null) {
			CompanyDetailAddFavController addFavController;
			if (isFromRelated) {
				addFavController = new CompanyDetailAddFavController(this, 138);
			} else {
				addFavController = new CompanyDetailAddFavController(this, 104);
			}
			startSppiner();
			addFavController.requestService(postJson);
		}
	}

	/**
	 * Returns null, sending nothing, when the user is not logged in (after offering login through
	 * dialog 19) or when the row lacks an id or category id. Otherwise the payload holds uid, cid,
	 * cat_id and type "deal", plus social_uid, provider_uid and provider when a social uid is
	 * stored.
	 */
	private JSONObject validateData(CompanyDesc compDesc) throws JSONException {

		String userId = null;
		JSONObject jArray = new JSONObject();

		// Verify if user is logged in or not
		if (mStore.isLoogedInUser()) {
			userId = mStore.getUserID();
		}

		// Verify whether userId is valid or not
		if (StringUtil.isNullOrEmpty(userId)) {
			showConfirmationDialog(19,
					getString(R.string.cd_msg_add_to_fav));
			stopSppiner();
			return null;
		}
		jArray.put("uid", userId);

		// Verify whether company id is valid or not
		String compId = compDesc.getId();
		String categoryId = compDesc.getCat_id();
		if (StringUtil.isNullOrEmpty(compId)) {
			return null;
		}
		jArray.put("cid", compId);

		// Verify whether category id is valid or not
		if (StringUtil.isNullOrEmpty(categoryId)) {
			return null;
		}
		jArray.put("cat_id", categoryId);

		if (!StringUtil.isNullOrEmpty(mStore.getSocialUID())) {
			jArray.put("social_uid", mStore.getSocialUID());
			jArray.put("provider_uid", mStore.getGigyaProviderID());
			jArray.put("provider", mStore.getProvider());
		}
		jArray.put("type", "deal");

		return jArray;
	}

	/**
	 * Same flow for this screen's own deal. It takes its ids from compDetailResponse, uses event
	 * 41 and has one controller, since there is no related variant.
	 */
	private void handleAddFavourites() {
		JSONObject postJson = null;
		try {
			postJson = validateData();
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("DATA VALIDATION",
					"CompanyDetailActivity : Error occurred while validating jason data.", e);
		}

		if (postJson != null) {
			CompanyDetailAddFavController addFavController = new CompanyDetailAddFavController(this, 41);
			startSppiner();
			addFavController.requestService(postJson);
		}
	}

	/**
	 * Remove counterpart for list rows. It uses event 139 for related rows and 105 otherwise, and
	 * sets the controller's fromComapnyList flag before sending.
	 */
	private void handleRemoveFavourites(CompanyDesc compDesc, boolean isRelated) {
		JSONObject postJson = null;
		try {
			postJson = verifyInput(compDesc);
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("DATA VALIDATION",
					"CompanyDetailActivity : Error occurred while validating jason data.", e);
		}

		if (postJson != null) {
			CompanyDetailRemoveFavController removeFavController;
			if (isRelated) {
				removeFavController = new CompanyDetailRemoveFavController(this, 139);
			} else {
				removeFavController = new CompanyDetailRemoveFavController(this, 105);
			}
			startSppiner();
			removeFavController.fromComapnyList = true;
			removeFavController.requestService(postJson);
		}
	}

	/**
	 * The remove payload has a different shape from the add payload. The user id goes under both
	 * user_id and uid, and company and category are wrapped as one object inside a
	 * company_category array, for example {user_id, uid, company_category:[{company_id,
	 * category_id}], type:"deal"}. A guest gets dialog 19 with the remove message, and missing ids
	 * return null.
	 */
	public JSONObject verifyInput(CompanyDesc compDesc) throws JSONException {
		JSONObject postJson = new JSONObject();
		String userId = null;

		if (mStore.isLoogedInUser()) {
			userId = mStore.getUserID();
		}

		if (StringUtil.isNullOrEmpty(userId)) {
			showConfirmationDialog(19,
					getString(R.string.cd_msg_remove_from_fav));
			stopSppiner();
			return null;
		}

		postJson.put("user_id", userId);
		postJson.put("uid", userId);

		if (!StringUtil.isNullOrEmpty(mStore.getSocialUID())) {
			postJson.put("social_uid", mStore.getSocialUID());
			postJson.put("provider_uid", mStore.getGigyaProviderID());
			postJson.put("provider", mStore.getProvider());
		}

		JSONArray companyCategoryArr = new JSONArray();
		JSONObject comIdCatId = new JSONObject();

		// Verify whether company id is valid or not
		String compId = compDesc.getId();
		String categoryId = compDesc.getCat_id();
		if (StringUtil.isNullOrEmpty(compId)) {
			return null;
		}

		comIdCatId.put("company_id", compId);

		// Verify whether category id is valid or not
		if (StringUtil.isNullOrEmpty(categoryId)) {
			return null;
		}

		comIdCatId.put("category_id", categoryId);
		companyCategoryArr.put(comIdCatId);
		postJson.put("company_category", companyCategoryArr);
		postJson.put("type", "deal");

		return postJson;
	}

	/**
	 * Removes this screen's own deal with event 42. It is reached from dialog 20 when favCompDesc
	 * is null.
	 */
	private void handleRemoveFavourites() {
		JSONObject postJson = null;
		try {
			postJson = verifyInput();
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("DATA VALIDATION",
					"CompanyDetailActivity : Error occurred while validating jason data.", e);
		}

		if (postJson != null) {
			CompanyDetailRemoveFavController removeFavController = new CompanyDetailRemoveFavController(
					this, 42);
			startSppiner();
			removeFavController.fromComapnyList = true;
			removeFavController.requestService(postJson);
		}
	}

	/**
	 * Add payload for this screen's deal, built from compDetailResponse. Unlike the row variant it
	 * carries no social fields, and it returns null under the same guest and missing-id rules.
	 */
	private JSONObject validateData() throws JSONException {
		String userId = null;
		JSONObject jArray = new JSONObject();

		// Verify if user is logged in or not
		if (mStore.isLoogedInUser()) {
			userId = mStore.getUserID();
		}

		// Verify whether userId is valid or not
		if (StringUtil.isNullOrEmpty(userId)) {
			showConfirmationDialog(19,
					getString(R.string.cd_msg_add_to_fav));
			stopSppiner();
			return null;
		}
		jArray.put("uid", userId);

		// Verify whether company id is valid or not
		String compId = compDetailResponse.getId();
		String categoryId = compDetailResponse.getCatId();
		if (StringUtil.isNullOrEmpty(compId)) {
			return null;
		}

		jArray.put("cid", compId);

		// Verify whether category id is valid or not
		if (StringUtil.isNullOrEmpty(categoryId)) {
			return null;
		}

		jArray.put("cat_id", categoryId);
		jArray.put("type", "deal");
		return jArray;
	}

	/**
	 * Remove payload for this screen's deal. It has the same company_category shape as the row
	 * variant but no social fields.
	 */
	public JSONObject verifyInput() throws JSONException {
		JSONObject postJson = new JSONObject();
		String userId = null;

		if (mStore.isLoogedInUser()) {
			userId = mStore.getUserID();
		}

		if (StringUtil.isNullOrEmpty(userId)) {
			showConfirmationDialog(19,
					getString(R.string.cd_msg_remove_from_fav));
			stopSppiner();
			return null;
		}

		postJson.put("user_id", userId);
		postJson.put("uid", userId);
		JSONArray companyCategoryArr = new JSONArray();
		JSONObject comIdCatId = new JSONObject();

		// Verify whether company id is valid or not
		String compId = compDetailResponse.getId();
		String categoryId = compDetailResponse.getCatId();
		if (StringUtil.isNullOrEmpty(compId)) {
			return null;
		}
		comIdCatId.put("company_id", compId);

		// Verify whether category id is valid or not
		if (StringUtil.isNullOrEmpty(categoryId)) {
			return null;
		}

		comIdCatId.put("category_id", categoryId);
		companyCategoryArr.put(comIdCatId);
		postJson.put("company_category", companyCategoryArr);
		postJson.put("type", "deal");

		return postJson;
	}

	/**
	 * Logs the call event with the deal title, type "deal" and the stored GUUID, then hands the
	 * number to NativeHelper.makeCall.
	 */
	private void checkPreferenceAndMakeCall(String numberToBeCalled) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Title", compDetailResponse.getTitle());
		map.put("type", "deal");
		map.put("advertiser_id", mStore.getGUUID());
		AnalyticsHelper.logEventOnFlurryAndGoogle("Product Page",
				"View Phone No on detail screen", map, FindItDealDetailActivity.class.getName());
		NativeHelper.makeCall(this, numberToBeCalled);
	}

	/**
	 * Reveals the outlets block, sets its title and fills it. Any exception from addOutLets, such
	 * as a total record count that is not a number, is printed and swallowed.
	 */
	private void onViewAllOutletClick() {
		outLetsName.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.outlets_title)).setText(Html
				.fromHtml("<b>Valid In These Outlets</b>"));
		try {
			addOutLets();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets every dot to unselected, then marks the dot at pos. It relies on circleIndicator
	 * holding one child per image, which addImage provides.
	 */
	private void indicatorchange(int pos) {
		for (int i = 0; i < imgPathList.size(); i++) {
			circleIndicator.getChildAt(i).setBackgroundResource(R.drawable.dot_unselected);
		}
		circleIndicator.getChildAt(pos).setBackgroundResource(R.drawable.dot_selected);
	}

	/**
	 * Adds one dot per gallery image, with a 5dp right margin and 3dp padding converted to pixels.
	 * At density 2.0 that is 10px and 6px. The only call site runs it when there are two or more
	 * images, and it finishes by marking the current page.
	 */
	private void addImage() {
		for (int i = 0; i < imgPathList.size(); i++) {
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, (int) (5 * this.getResources().getDisplayMetrics().density), 0);
			int padding = (int) (3 * this.getResources().getDisplayMetrics().density);
			image.setPadding(padding, padding, padding, padding);
			image.setLayoutParams(layoutParams);
			circleIndicator.addView(image, i);
		}
		indicatorchange(flipperVisibleItemPosition);
	}

	@Override
	public void onGlobalLayout() {

	}

	/**
	 * Requests the outlets for comp_id, deal_id and l3cat_id with event 48. The request is kept in
	 * detailRequest for viewAllOutlets. Exceptions while building or sending it are ignored.
	 */
	public void getOutLets() {
		try {
			OutLetDetailtController detailtController = new OutLetDetailtController(this, 48);
			detailRequest = new OutLetDetailRequest();
			detailRequest.setComp_id(comp_id);
			detailRequest.setDeal_id(deal_id);
			detailRequest.setL3cat_id(l3cat_id);
			startSppiner();
			detailtController.requestService(detailRequest);
		} catch (Exception e) {

		}
	}

	/**
	 * Wires category taps and asks for the deal categories matching the detail's city and
	 * getL2CatId value, with event 94; updateUI shows the reply. A tap opens the deal listing for
	 * that category with event 103, passing empty deal and company ids.
	 */
	public void getRelatedCategories() {
		try {
			mRelatedCategory = (ExpandableListView) view.findViewById(R.id.related_category_list);
			mRelatedCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
					if (relatedCategories != null && relatedCategories.size() > 0) {
						String catId = relatedCategories.get(pos).getId();
						showCompanyDealListing(
								"",
								compDetailResponse.getCity(),
								"",
								catId,
								null,
								null,
								false,
								false,
								true,
								"G",
								"D",
								10,
								103);
					}
				}
			});
			DealCategoryByCityRequest request = new DealCategoryByCityRequest();
			// Concatenating with "" turns a null city or category into the text "null" rather than
			// failing.
			request.setCity("" + compDetailResponse.getCity());
			request.setL2catid("" + compDetailResponse.getL2CatId());

			RelatedCategoriesController controller = new RelatedCategoriesController(this, 94);
			controller.requestService(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts each controller callback into a Message for the handler. Events 49, 2, 40, 21, 22,
	 * 41, 42, 94, 86, 104, 105, 138 and 139 arrive as Messages and are forwarded unchanged, while
	 * 4, 11 and 81 go to the base class. The deal-list events are wrapped from a
	 * CompanyListResponse, and all others are read as a Response.
	 */
	@Override
	public void setScreenData(Object screenData, int event, long serverResponseTime) {
		if (event == 49) {
			android.os.Message message = (Message) screenData;
			handler.sendMessage(message);
		} else if (event == 4 || event == 11 || event == 81) {
			super.setScreenData(screenData, event, serverResponseTime);
		} else if (event == 40 || event == 2) {
			handler.sendMessage((Message) screenData);
		} else if (event == 21 || event == 22 || event == 41 || event == 42 || event == 94 || event == 86) {
			handler.sendMessage((Message) screenData);
		} else if (event == 91 || event == 168 || event == 169 || event == 92 || event == 103 || event == 95
				|| event == 96) {
			
			// arg1 starts at 1, so a payload that is not a CompanyListResponse reaches updateUI as
			// a failure with a null obj. An error code other than 0 sends the
			// communication-failure text instead.
			Response dealListResponse = (Response) screenData;
			android.os.Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = event;

			if (dealListResponse.getPayload() instanceof CompanyListResponse) {
				CompanyListResponse companyResponse = (CompanyListResponse) dealListResponse
						.getPayload();
				if (companyResponse.getErrorCode() != 0) {
					msg.arg1 = 1;
					msg.obj = getResources().getString(R.string.communication_failure);
				} else {
					msg.arg1 = 0;
					msg.obj = companyResponse;
				}
			}
			handler.sendMessage(msg);
			return;
		} else if (event == 104 || event == 105 || event == 138 || event == 139) {

			android.os.Message message = (Message) screenData;
			handler.sendMessage(message);
		} else {
			Response response = (Response) screenData;

			android.os.Message message = new Message();
			message.arg2 = event;
			// default to failure so that the checks below only need to mark success
			message.arg1 = 1;

			// A transport error passes the response's error text. Otherwise the payload is checked
			// according to the event, and events not listed here go out as failures with a null
			// obj.
			if (response.isError()) {
				message.obj = response.getErrorText();
			} else if (event == 48) {
				try {
					if (response.getPayload() instanceof OutLetDetails) {
						OutLetDetails outLetDetails = (OutLetDetails) response.getPayload();
						// Outlets count as success only with error code 0 and at least one outlet.
						// An empty list stays a failure with a null obj, and any exception while
						// reading the payload is ignored, which also leaves a failure.
						if (outLetDetails.getErrorCode() == 0 && outLetDetails.getOutlet().size() >= 1) {

							message.arg1 = 0;
							message.obj = outLetDetails;
						}
					}
				} catch (Exception e) {
				}
			} else if (event == 47 || event == 170 || event == 97 || event == 98) {
				// Detail replies from the first fetch (47) and from a tapped listed deal (170, 97,
				// 98) share this mapping. A payload of another type becomes the
				// communication-failure text.
				if (response.getPayload() instanceof CompanyDetail) {
					CompanyDetail compDetail = (CompanyDetail) response.getPayload();
					if (compDetail.getErrorCode() != 0) {
						message.obj = getResources().getString(R.string.communication_failure);
					} else {
						message.arg1 = 0;
						message.obj = compDetail;
					}
				} else {
					message.obj = new String(getResources().getString(
							R.string.communication_failure));
				}
			}
			handler.sendMessage(message);
		}
	}

	/**
	 * Does the view work for each Message built by setScreenData, choosing the branch by msg.arg2
	 * and treating arg1 == 1 as failure. Events not matched here stop the spinner and go to the
	 * base class.
	 */
	@Override
	public void updateUI(android.os.Message msg) {
		// Full listings opened from view-more links and category taps are displayed by the base
		// class.
		if (msg.arg2 == 92 || msg.arg2 == 96 || msg.arg2 == 103) {

			stopSppiner();
			super.updateUI(msg);
			return;
		} else if (msg.arg2 == 48) {
			try {
				// Outlets are stored and shown only on success with a non-empty list.
				// outLetResponse is stored first because addOutLets reads the total record count
				// from it.
				if (msg.arg1 != 1) {
					outLetResponse = (OutLetDetails) msg.obj;
					outLets = outLetResponse.getOutlet();
					if (outLets != null && outLets.size() > 0) {
						onViewAllOutletClick();
					}
				}
				stopSppiner();
			} catch (Exception e) {

			}
		} else if (msg.arg2 == 94) {
			try {
				if (msg.arg1 != 1) {
					view.findViewById(R.id.releted_category_layout).setVisibility(View.VISIBLE);
					((TextView) view.findViewById(R.id.deal_category_title))
							.setText(Html.fromHtml("<b>Deals Categories"));
					relatedCategoriesResponse = (RelatedCategoriesResponse) msg.obj;

					// Only the first categories group of the reply is shown. An unexpected shape
					// makes the cast or get(0) throw, and the surrounding catch swallows the
					// exception.
					relatedCategories = (ArrayList<RelatedCategories>) ((RelatedCategoriesData) relatedCategoriesResponse
							.getResults().getCategories().get(0)).getCategory();

					FindItRelatedCategoryAdapter adapter = new FindItRelatedCategoryAdapter(this);

					adapter.setData(relatedCategories);
					mRelatedCategory.setAdapter(adapter);
				}

				stopSppiner();
			} catch (Exception e) {

			}
		} else if (msg.arg2 == 49) {
			if (msg.arg1 == 1) {

				showInfoDialog((String) msg.obj);

			} else if (msg.arg1 == 0) {

				// For the other external source, a successful download opens the deal URL in a
				// browser, behind the data-usage dialog (id 11) when isDialogToBeShown says so.
				// currentEvent 49 tells the dialog handler to open the browser rather than the
				// map. Other sources show the download_deal message.
				if (compDetailResponse.getSource().equalsIgnoreCase("GROUPON")) {
					currentEvent = msg.arg2;
					externalDealURL = compDetailResponse.getDealDetailUrl();
					if (isDialogToBeShown()) {

						showConfirmationDialog(11,
								getResources().getString(R.string.cd_msg_data_usage));
					} else {
						showExternalDealInBrowser(externalDealURL);
					}
				} else {
					showInfoDialog(getString(R.string.download_deal));
				}

			}
			stopSppiner();
			return;
		} else if (msg.arg2 == 47) {
			stopSppiner();
			if (msg.arg1 == 1) {

				showInfoDialog((String) msg.obj);

			} else {

				// The fetched detail replaces the field, and an empty id is reported as no result.
				// Otherwise the same three steps as a parcelled launch follow.
				compDetailResponse = (CompanyDetail) msg.obj;

				if (!StringUtil.isNullOrEmpty(compDetailResponse.getId())) {
					deal_id = compDetailResponse.getId();
					comp_id = compDetailResponse.getCid();
					l3cat_id = compDetailResponse.getCatId();

					setdata();
					getOutLets();
					getRelatedCategories();
				} else {
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}

		} else if (msg.arg2 == 41) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				// The detail is marked as a favourite too, so a later onResume keeps the icon in
				// step with it.
				addToFav();
				compDetailResponse.setFavourite(1);
			}
		} else if (msg.arg2 == 42) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				removeFromFav();
				compDetailResponse.setFavourite(0);
				// Only when the favourites screen's static list exists is it updated. The removed
				// flag is then set even if that list is empty or no index extra was passed.
				if (FindItFavouriteListActivity.compListData != null) {
					if (FindItFavouriteListActivity.compListData.size() > 0
							&& getIntent().getExtras().getString("index") != null) {
						// When the screen was launched with an "index" extra (the decimal position
						// of the deal in the favourites list), that entry is removed there. The
						// flag tells that screen an item went away.
						int index = Integer.parseInt(getIntent().getExtras().getString("index"));
						FindItFavouriteListActivity.compListData.remove(index);
					}
					FindItFavouriteListActivity.isRemovedFromCompanyDetail = true;
				}
			}
		} else if (msg.arg2 == 168) {
			// The fashion, more-deals and related-deals branches work the same way. A failure
			// hides the section, while success stores the full response and hands its rows to the
			// matching set method, which shows the first two.
			if (msg.arg1 == 1) {
				mFashionDealsListContainer.setVisibility(View.GONE);
			} else {

				mFashionDealListResponse = (CompanyListResponse) msg.obj;
				compFashionDealListData = mFashionDealListResponse.getCompanyArrayList();
				setFashionDealsListData();
			}
			stopSppiner();
		} else if (msg.arg2 == 91) {
			if (msg.arg1 == 1) {
				mDealsListContainer.setVisibility(View.GONE);
			} else {
				mCompanyListResponse = (CompanyListResponse) msg.obj;
				compDealListData = mCompanyListResponse.getCompanyArrayList();
				setDealsListData();
			}
			stopSppiner();
		} else if (msg.arg2 == 95) {
			if (msg.arg1 == 1) {
				mRelatedDealsListContainer.setVisibility(View.GONE);
			} else {
				mRelatedCompanyListResponse = (CompanyListResponse) msg.obj;
				relatedCompListData = mRelatedCompanyListResponse.getCompanyArrayList();
				setRelatedDealsListData(relatedCompListData);
			}
			stopSppiner();
		} else if (msg.arg2 == 170
				|| msg.arg2 == 97
				|| msg.arg2 == 98) {
			if (msg.arg1 == 1) {
				showInfoDialog(getResources().getString(R.string.network_unavailable));
			} else {
				// A tapped listed deal opens a new instance of this screen with the fetched
				// detail, so it takes the parcelled path in onCreate. An empty id shows no-result
				// instead.
				CompanyDetail tappedDeal = (CompanyDetail) msg.obj;
				if (!StringUtil.isNullOrEmpty(tappedDeal.getId())) {
					Intent intent = new Intent(this, FindItDealDetailActivity.class);
					intent.putExtra("COMP_DETAIL_DATA", tappedDeal);
					startActivity(intent);
				} else {
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
			stopSppiner();
		} else if (msg.arg2 == 4 || msg.arg2 == 11 || msg.arg2 == 81) {
			super.updateUI(msg);
			stopSppiner();
		} else if (msg.arg2 == 104) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				// The tapped row itself is updated: rows of "More Deals" and of "Fashion Deals"
				// both answer as 104.
				favCompDesc.setFavourite(1);
				this.favCompDesc = null;
				Toast.makeText(this, getString(R.string.deal_add_to_fav), Toast.LENGTH_SHORT).show();
				if (mCompListDealAdapter != null)
					mCompListDealAdapter.notifyDataSetChanged();
				if (mCompListFashionDealAdapter != null)
					mCompListFashionDealAdapter.notifyDataSetChanged();
			}
		} else if (msg.arg2 == 138) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				this.favCompDesc = null;
				Toast.makeText(this, getString(R.string.deal_add_to_fav), Toast.LENGTH_SHORT).show();
				// favouriteItemIndex indexes the full related list. The adapter holds that list's
				// first two entries in order, so the tapped position points at the same deal.
				relatedCompListData.get(favouriteItemIndex).setFavourite(1);
				mCompListRelatedDealAdapter.notifyDataSetChanged();
			}
		} else if (msg.arg2 == 105) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				// Clears the row's favourite and refreshes both adapters that can hold the row.
				// Unlike the add case, no toast is shown.
				favCompDesc.setFavourite(0);
				this.favCompDesc = null;
				if (mCompListDealAdapter != null)
					mCompListDealAdapter.notifyDataSetChanged();
				if (mCompListFashionDealAdapter != null)
					mCompListFashionDealAdapter.notifyDataSetChanged();
			}
		} else if (msg.arg2 == 139) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				this.favCompDesc = null;
				relatedCompListData.get(favouriteItemIndex).setFavourite(0);
				mCompListRelatedDealAdapter.notifyDataSetChanged();
			}
		} else {
			stopSppiner();
			super.updateUI(msg);
		}
	}

	/**
	 * Hands the URL to whichever app handles ACTION_VIEW for it.
	 */
	private void showExternalDealInBrowser(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse(url));
		startActivity(browserIntent);
	}

	/**
	 * Chooses the buy action. Both external sources open their deal URL in a browser. Deal type V
	 * starts mobile verification (request 1006, then dealDownload). Every other deal opens the
	 * contact screen with the company name as title (request 1003). Any exception, for example
	 * from a null source or deal type, is printed and nothing else happens.
	 */
	public void getDownloadDetails() {
		try {
			if (compDetailResponse.getSource().equalsIgnoreCase("GROUPON")
					|| compDetailResponse.getSource().equalsIgnoreCase("zalora")) {
				showExternalDealInBrowser(compDetailResponse.getDealDetailUrl());
				return;
			}

			if (compDetailResponse.getDealType().equalsIgnoreCase("V")) {

				Intent numberIntent = new Intent(this, FindItMobileVerificationActivity.class);
				startActivityForResult(numberIntent, 1006);
			} else if (!compDetailResponse.getSource().equalsIgnoreCase("GROUPON")
					&& !compDetailResponse.getSource().equalsIgnoreCase("zalora")) {
				AnalyticsHelper.logEvent("ContactAdvertiser_Deal_Detail");
				String contactNumber = "";
				Intent contactSellerIntent = new Intent(this, FindItContactActivity.class);
				contactSellerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);

				ArrayList<String> numbers = compDetailResponse.getContacts();
				// Only a non-empty first number is passed; otherwise CONTACT_NO is sent as an
				// empty string.
				if (numbers != null && numbers.size() > 0 && !StringUtil.isNullOrEmpty(numbers.get(0)))
					contactNumber = numbers.get(0);

				contactSellerIntent
						.putExtra("ADVERT_ID", "" + compDetailResponse.getId());
				contactSellerIntent.putExtra("CATEGORY_ID", ""
						+ compDetailResponse.getCatId());
				contactSellerIntent.putExtra("RECORD_TYPE",
						"deal");
				contactSellerIntent.putExtra("TITLE", ""
						+ compDetailResponse.getCompanyName());
				contactSellerIntent.putExtra("CITY", ""
						+ compDetailResponse.getCity());
				contactSellerIntent.putExtra("LOCALITY", ""
						+ compDetailResponse.getLocality());
				contactSellerIntent.putExtra("CONTACT_NO", "" + contactNumber);
				startActivityForResult(contactSellerIntent, 1003);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter holding at most the first two fashion deals. The view-more link appears
	 * only when the server reports more than two records. For example, 5 found shows two rows and
	 * the link, while 2 found shows both rows and no link.
	 */
	private void setFashionDealsListData() {
		if (mFashionDealListResponse != null
				&& mFashionDealListResponse.getTotalrecordFound() > 2) {
			((TextView) view.findViewById(R.id.cd_view_more_fashion_deals))
					.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.cd_view_more_fashion_deals)).setOnClickListener(this);
		} else {
			((TextView) view.findViewById(R.id.cd_view_more_fashion_deals)).setVisibility(View.GONE);
		}

		mCompListFashionDealAdapter = new DealListAdapter(this, false, false, false);

		ArrayList<CompanyDesc> relatedFashionDealsData = new ArrayList<CompanyDesc>();
		if (compFashionDealListData.size() > 0) {
			relatedFashionDealsData.add(0, compFashionDealListData.get(0));
		}
		if (compFashionDealListData.size() > 1) {
			relatedFashionDealsData.add(1, compFashionDealListData.get(1));
		}

		mCompListFashionDealAdapter.setData(relatedFashionDealsData);

		mCompListFashionDealAdapter.notifyDataSetChanged();

		mFashionDealsListView.setAdapter(mCompListFashionDealAdapter);
		mFashionDealsListContainer.setVisibility(View.VISIBLE);

	}

	/**
	 * Sets up the fashion section and requests two deals with event 168. Tapping a row fetches
	 * that deal's detail with event 170, which updateUI opens as a new deal screen.
	 */
	private void populateFashionDeals() {
		mFashionDealsListContainer = (LinearLayout) view
				.findViewById(R.id.cd_layout_fashion_deals_list);
		mFashionDealsListView = (ExpandableListView) view
				.findViewById(R.id.cd_fashion_deals_list);
		((TextView) view.findViewById(R.id.cd_txv_fashion_deals_list_title)).setText(Html
				.fromHtml("<b>Fashion Deals</b>"));

		mFashionDealsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				AnalyticsHelper.logEvent("ViewDetails_DealList");
				CompanyDetailController controller = new CompanyDetailController(
						FindItDealDetailActivity.this, 170);
				String id1 = ((CompanyDesc) mCompListFashionDealAdapter.getItem(position)).getId();
				DetailRequest detailRequest = new DetailRequest(FindItDealDetailActivity.this, id1,
						"deal", ((CompanyDesc) mCompListFashionDealAdapter
								.getItem(position)).getCat_id());
				startSppiner();
				controller.requestService(detailRequest);
			}
		});
		showCompanyDealListing(compDetailResponse.getId(), compDetailResponse.getCity(),
				compDetailResponse.getCid(), compDetailResponse.getCatId(), null, null, false,
				false, false, "G", "D",
				2,
				168);
	}

	/**
	 * Same two-row rule for more deals from this company. The link is driven by the total record
	 * count, not by the number of rows received.
	 */
	private void setDealsListData() {
		if (mCompanyListResponse != null && mCompanyListResponse.getTotalrecordFound() > 2) {
			((TextView) view.findViewById(R.id.cd_view_more_deals)).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.cd_view_more_deals)).setOnClickListener(this);
		} else {
			((TextView) view.findViewById(R.id.cd_view_more_deals)).setVisibility(View.GONE);
		}

		mCompListDealAdapter = new DealListAdapter(this, false, false, false);

		ArrayList<CompanyDesc> moreDealData = new ArrayList<CompanyDesc>();
		if (compDealListData.size() > 0) {
			moreDealData.add(0, compDealListData.get(0));
		}
		if (compDealListData.size() > 1) {
			moreDealData.add(1, compDealListData.get(1));
		}

		mCompListDealAdapter.setData(moreDealData);

		mCompListDealAdapter.notifyDataSetChanged();

		mDealsListView.setAdapter(mCompListDealAdapter);
		mDealsListContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * More deals from the same company use event 91 for the two-row list and 97 for a tapped row's
	 * detail. The title includes the company name from the detail.
	 */
	private void populateDeals() {
		mDealsListContainer = (LinearLayout) view.findViewById(R.id.cd_layout_deals_list);
		mDealsListView = (ExpandableListView) view.findViewById(R.id.cd_deals_list);
		((TextView) view.findViewById(R.id.cd_txv_deals_list_title)).setText(Html
				.fromHtml("<b>More Deals from " + compDetailResponse.getCompanyName() + "</b>"));

		mDealsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				AnalyticsHelper.logEvent("ViewDetails_DealList");
				CompanyDetailController controller = new CompanyDetailController(
						FindItDealDetailActivity.this, 97);
				String id1 = ((CompanyDesc) mCompListDealAdapter.getItem(position)).getId();
				DetailRequest detailRequest = new DetailRequest(FindItDealDetailActivity.this, id1,
						"deal", ((CompanyDesc) mCompListDealAdapter.getItem(position))
								.getCat_id());
				startSppiner();
				controller.requestService(detailRequest);
			}
		});

		showCompanyDealListing(compDetailResponse.getId(), compDetailResponse.getCity(),
				compDetailResponse.getCid(), compDetailResponse.getCatId(), null, null, false,
				true, false, "G", "D",
				2,
				91);
	}

	/**
	 * Same two-row rule for related deals. The adapter is built with its last flag set to true,
	 * and the section stays hidden for the brand-and-price source even when rows exist.
	 */
	private void setRelatedDealsListData(ArrayList<CompanyDesc> relatedCompList) {
		if (mRelatedCompanyListResponse != null
				&& mRelatedCompanyListResponse.getTotalrecordFound() > 2) {
			((TextView) view.findViewById(R.id.cd_view_more_related_deals))
					.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.cd_view_more_related_deals)).setOnClickListener(this);
		} else {
			((TextView) view.findViewById(R.id.cd_view_more_related_deals)).setVisibility(View.GONE);
		}

		mCompListRelatedDealAdapter = new DealListAdapter(this, false, false, true);

		ArrayList<CompanyDesc> relatedDealData = new ArrayList<CompanyDesc>();
		if (relatedCompList.size() > 0) {
			relatedDealData.add(0, relatedCompList.get(0));
		}
		if (relatedCompList.size() > 1) {
			relatedDealData.add(1, relatedCompList.get(1));
		}

		mCompListRelatedDealAdapter.setData(relatedDealData);

		mCompListRelatedDealAdapter.notifyDataSetChanged();

		mRelatedDealsListView.setAdapter(mCompListRelatedDealAdapter);
		if (!StringUtil.isNullOrEmpty(compDetailResponse.getSource())
				&& "zalora"
						.equalsIgnoreCase(compDetailResponse.getSource())) {
			mRelatedDealsListContainer.setVisibility(View.GONE);
		} else {
			mRelatedDealsListContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Related deals use event 95 for the two-row list and 98 for a tapped row's detail.
	 */
	private void populateRelatedDeals() {
		mRelatedDealsListContainer = (LinearLayout) view
				.findViewById(R.id.cd_layout_related_deals_list);
		mRelatedDealsListView = (ExpandableListView) view.findViewById(R.id.cd_related_deals_list);
		((TextView) view.findViewById(R.id.cd_txv_related_deals_list_title)).setText(Html
				.fromHtml("<b>Related Deals</b>"));

		mRelatedDealsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				AnalyticsHelper.logEvent("ViewDetails_DealList");
				CompanyDetailController controller = new CompanyDetailController(
						FindItDealDetailActivity.this,
						98);
				String id1 = ((CompanyDesc) mCompListRelatedDealAdapter.getItem(position)).getId();
				DetailRequest detailRequest = new DetailRequest(FindItDealDetailActivity.this, id1,
						"deal", ((CompanyDesc) mCompListRelatedDealAdapter.getItem(
								position)).getCat_id());
				startSppiner();
				controller.requestService(detailRequest);
			}
		});
		showCompanyDealListing(compDetailResponse.getId(), compDetailResponse.getCity(),
				compDetailResponse.getCid(), compDetailResponse.getCatId(), null, null, false,
				false, true, "G", "D",
				2,
				95);
	}

	/**
	 * Joins the non-empty address parts with ", ", except that state is followed by a space and
	 * pincode comes last. Trimming and then removing one trailing comma tidies the end: building
	 * "Block A" and city "Town" alone give "Block A, Town, ", then "Block A, Town," and finally
	 * "Block A, Town". No parts give "".
	 */
	private String getAddressText() {
		String str = "";
		str += (StringUtil.isNullOrEmpty(compDetailResponse.getBuilding())) ? "" : compDetailResponse
				.getBuilding() + ", ";
		str += (StringUtil.isNullOrEmpty(compDetailResponse.getLandmark())) ? "" : compDetailResponse
				.getLandmark() + ", ";
		str += (StringUtil.isNullOrEmpty(compDetailResponse.getStreet())) ? "" : compDetailResponse
				.getStreet() + ", ";
		str += (StringUtil.isNullOrEmpty(compDetailResponse.getSubLocality())) ? "" : compDetailResponse
				.getSubLocality() + ", ";
		str += (StringUtil.isNullOrEmpty(compDetailResponse.getLocality())) ? "" : compDetailResponse
				.getLocality() + ", ";
		str += (StringUtil.isNullOrEmpty(compDetailResponse.getCity())) ? "" : compDetailResponse
				.getCity() + ", ";
		str += (StringUtil.isNullOrEmpty(compDetailResponse.getState())) ? "" : compDetailResponse
				.getState() + " ";
		str += (StringUtil.isNullOrEmpty(compDetailResponse.getPincode())) ? "" : compDetailResponse
				.getPincode();
		str = str.trim();

		if (str.length() > 0 && str.charAt(str.length() - 1) == ',') {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * Fills every section of the screen from compDetailResponse and starts the deal-list requests.
	 * It expects a non-null detail with source, deal type and attribute groups present, since
	 * those are dereferenced directly. The populate calls at the end send requests whose replies
	 * updateUI puts into the views found here.
	 */
	public void setdata() {
		if (compDetailResponse.getContacts() != null && compDetailResponse.getContacts().size() > 0) {
			view.findViewById(R.id.cd_call_btn).setVisibility(View.VISIBLE);
			view.findViewById(R.id.sep_contact).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.cd_call_btn).setVisibility(View.GONE);
			view.findViewById(R.id.sep_contact).setVisibility(View.GONE);
		}

		happyHrs = (WebView) view.findViewById(R.id.hapy_hrs_desc);

		// The happy-hours block shows when any of its four fields is present. Each field then
		// shows or hides its own row, and the description is rendered in its own web view.
		if (StringUtil.isNullOrEmpty(compDetailResponse.getHappyHrsDesc())
				&& StringUtil.isNullOrEmpty(compDetailResponse.getHappyHrsStart())
				&& StringUtil.isNullOrEmpty(compDetailResponse.getHappyHrsEnd())
				&& StringUtil.isNullOrEmpty(compDetailResponse.getHappyHrsValidOn())) {
			((LinearLayout) view.findViewById(R.id.layout_hapy_hrs_desc)).setVisibility(View.GONE);
		} else {
			((LinearLayout) view.findViewById(R.id.layout_hapy_hrs_desc)).setVisibility(View.VISIBLE);

			// Set text into webview for Happy Hrs desc.
			mHappyHrsDescContainer = (LinearLayout) view.findViewById(R.id.hapy_hrs_des_layout);
			happyHrs = (WebView) view.findViewById(R.id.hapy_hrs_desc);

			if (!StringUtil.isNullOrEmpty(compDetailResponse.getHappyHrsDesc())) {
				mHappyHrsDescContainer.setVisibility(View.VISIBLE);
				happyHrs.setVisibility(View.VISIBLE);
				WebSettings settings = happyHrs.getSettings();
				settings.setJavaScriptEnabled(false);

				happyHrs.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				happyHrs.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return overrideWebViewUrlLoading(url);
					}

					@Override
					public void onPageFinished(WebView view, String url) {}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description,
							String failingUrl) {}
				});
				happyHrs.loadDataWithBaseURL("", getHtmlData(this, compDetailResponse.getHappyHrsDesc()), "text/html", "UTF-8",
						"");
			} else {
				mHappyHrsDescContainer.setVisibility(View.GONE);
				happyHrs.setVisibility(View.GONE);
			}

			((TextView) view.findViewById(R.id.hapy_hrs_title)).setText(Html
					.fromHtml("<b>Happy Hours</b>"));

			mHappyHrsStartTimeContainer = (LinearLayout) view.findViewById(R.id.start_time_layout);
			mHappyHrsEndTimeContainer = (LinearLayout) view.findViewById(R.id.end_time_layout);
			mHappyHrsValidOnContainer = (LinearLayout) view
					.findViewById(R.id.happy_hrs_valid_on_layout);

			mHappyHrsStartTime = (TextView) view.findViewById(R.id.start_time_tv);
			mHappyHrsEndTime = (TextView) view.findViewById(R.id.end_time_tv);
			mHappyHrsValidOn = (TextView) view.findViewById(R.id.happy_hrs_valid_on_tv);

			if (!StringUtil.isNullOrEmpty(compDetailResponse.getHappyHrsStart())) {
				mHappyHrsStartTimeContainer.setVisibility(View.VISIBLE);
				mHappyHrsStartTime.setText(compDetailResponse.getHappyHrsStart());
			} else
				mHappyHrsStartTimeContainer.setVisibility(View.GONE);
			if (!StringUtil.isNullOrEmpty(compDetailResponse.getHappyHrsEnd())) {
				mHappyHrsEndTimeContainer.setVisibility(View.VISIBLE);
				mHappyHrsEndTime.setText(compDetailResponse.getHappyHrsEnd());
			} else
				mHappyHrsEndTimeContainer.setVisibility(View.GONE);
			if (!StringUtil.isNullOrEmpty(compDetailResponse.getHappyHrsValidOn())) {
				mHappyHrsValidOnContainer.setVisibility(View.VISIBLE);
				mHappyHrsValidOn.setText(compDetailResponse.getHappyHrsValidOn());
			} else
				mHappyHrsValidOnContainer.setVisibility(View.GONE);
		}

		mStartDateContainer = (LinearLayout) view.findViewById(R.id.start_date_layout);
		mEndingDateContainer = (LinearLayout) view.findViewById(R.id.ending_date_layout);
		mValidInContainer = (LinearLayout) view.findViewById(R.id.valid_in_layout);

		mTxtStartDate = (TextView) view.findViewById(R.id.start_date_tv);
		mTxtEndDate = (TextView) view.findViewById(R.id.ending_date_tv);
		mTxtValidIn = (TextView) view.findViewById(R.id.valid_in_tv);

		LinearLayout mZaloraContainer = (LinearLayout) view.findViewById(R.id.zalora_layout);
		TextView brand = (TextView) view.findViewById(R.id.brand_tv);
		TextView category = (TextView) view.findViewById(R.id.category_tv);

		// The brand-and-price source replaces the date and validity rows with brand and category
		// lines and hides add-photo.
		if (!StringUtil.isNullOrEmpty(compDetailResponse.getSource())
				&& "zalora".equalsIgnoreCase(compDetailResponse
						.getSource())) {
			view.findViewById(R.id.cd_add_photo_btn).setVisibility(View.GONE);
			findViewById(R.id.sep_add_photo).setVisibility(View.GONE);
			mStartDateContainer.setVisibility(View.GONE);
			mEndingDateContainer.setVisibility(View.GONE);
			mValidInContainer.setVisibility(View.GONE);

			mZaloraContainer.setVisibility(View.VISIBLE);
			brand.setText("Brand               " + compDetailResponse.getDealBrand());
			category.setText("Category          " + compDetailResponse.getL3Cat());
		} else {
			mZaloraContainer.setVisibility(View.GONE);
			if (!StringUtil.isNullOrEmpty(compDetailResponse.getStartDate())) {
				mStartDateContainer.setVisibility(View.VISIBLE);
				mTxtStartDate.setText(compDetailResponse.getStartDate());
			} else
				mStartDateContainer.setVisibility(View.GONE);

			if (!StringUtil.isNullOrEmpty(compDetailResponse.getValidDate())) {
				mEndingDateContainer.setVisibility(View.VISIBLE);
				mTxtEndDate.setText(compDetailResponse.getValidDate());
			} else
				mEndingDateContainer.setVisibility(View.GONE);

			if (!StringUtil.isNullOrEmpty(compDetailResponse.getValidIn())) {
				mValidInContainer.setVisibility(View.VISIBLE);
				mTxtValidIn.setText(compDetailResponse.getValidIn());
			} else
				mValidInContainer.setVisibility(View.GONE);
		}

		termsNdcond = compDetailResponse.getTermsNdCondition();
		mAttributeGroupContainer = (LinearLayout) view.findViewById(R.id.cd_attr_group_container);
		mReviewList = (LinearLayout) view.findViewById(R.id.cd_reviews_list);
		mUserRating = (RatingBar) view.findViewById(R.id.cd_rating_comp);
		mViewMoreReviews = (TextView) view.findViewById(R.id.cd_btn_view_more);
		mViewMoreReviews.setOnClickListener(this);
		mNoReviewLayout = (LinearLayout) view.findViewById(R.id.cd_no_reviews_layout);
		mWriteReviewLayout = (LinearLayout) view.findViewById(R.id.are_lable_brief_des);

		mTxtDistanceTitle = (TextView) view.findViewById(R.id.cd_title_distance);
		mHeaderText = (TextView) view.findViewById(R.id.header_title);
		((TextView) view.findViewById(R.id.txt_comp_name)).setText(compDetailResponse.getTitle());

		tNc = (TextView) view.findViewById(R.id.tnc);
		finePrintTxtView = (TextView) view.findViewById(R.id.cd_tnc_description);
		finePrintTxtView.setText(Html.fromHtml(StringUtil.isNullOrEmpty(termsNdcond) ? "" : termsNdcond));
		downloadDeal = (TextView) view.findViewById(R.id.deal_download);

		if (!StringUtil.isNullOrEmpty(termsNdcond)) {
			// The check uses the raw string length, markup included. Fine print under 158
			// characters hides the link to the full terms, and no fine print at all hides the
			// whole block.
			if (termsNdcond.length() < 158) {
				tNc.setVisibility(View.GONE);
			} else {
				tNc.setVisibility(View.VISIBLE);
			}
		} else {
			((LinearLayout) view.findViewById(R.id.layout_tnc)).setVisibility(View.GONE);
		}

		// The premium badge shows for paid deals.
		if (compDetailResponse != null && !compDetailResponse.isPaid()) {
			mPremiumLogo.setVisibility(View.GONE);
		} else {
			mPremiumLogo.setVisibility(View.VISIBLE);
		}

		// The button label follows the same choice as getDownloadDetails. Both external sources
		// read "Buy Now", deal type V reads "DOWNLOAD COUPON", and other deals show the
		// contact-seller text.
		if (compDetailResponse.getSource().equalsIgnoreCase("GROUPON")
				|| compDetailResponse.getSource().equalsIgnoreCase("zalora")) {
			downloadDeal.setText("Buy Now");
		} else {
			if (compDetailResponse.getDealType().equalsIgnoreCase("V")) {
				downloadDeal.setText("DOWNLOAD COUPON");
			} else if (!compDetailResponse.getSource().equalsIgnoreCase("GROUPON")
					&& !compDetailResponse.getSource().equalsIgnoreCase("zalora")) {
				downloadDeal.setText(getResources().getString(R.string.contact_deal_seller));
				downloadDeal.setVisibility(View.VISIBLE);
			} else if (compDetailResponse.getDealType().equalsIgnoreCase("I")) {
				downloadDeal.setVisibility(View.GONE);
			}
		}

		// The separator sits between add-photo and download, so it is shown only when both are
		// visible. This replaces whatever onCreate set.
		if (view.findViewById(R.id.cd_add_photo_btn).getVisibility() == View.VISIBLE
				&& downloadDeal.getVisibility() == View.VISIBLE) {
			view.findViewById(R.id.sep_add_photo).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.sep_add_photo).setVisibility(View.GONE);
		}
		downloadDeal.setOnClickListener(this);

		inflateReviewsList(compDetailResponse.getCompanyReviewList());
		mUserRating.setRating(compDetailResponse.getItmAvgRat());

		if (!StringUtil.isNullOrEmpty(compDetailResponse.getTitle())) {
			mHeaderText.setText(compDetailResponse.getTitle());
		}

		mAddContainer = (LinearLayout) view.findViewById(R.id.cd_address_container);
		mAddressView = (TextView) view.findViewById(R.id.cd_address);

		LinearLayout zaloraContainer = (LinearLayout) view.findViewById(R.id.cd_zalora_container);
		TextView zaloraPrice = (TextView) view.findViewById(R.id.zalora_price);
		TextView zaloraBestPrice = (TextView) view.findViewById(R.id.zalora_best_price);

		// For the brand-and-price source, the address text view is reused for the coupon offer. It
		// shows only with a coupon code and a discount that is none of the four zero strings
		// listed. For example, code ABC and discount 20% give "Offer : Use code ABC at checkout
		// and get 20% off", with code and discount in red.
		if (!StringUtil.isNullOrEmpty(compDetailResponse.getSource())
				&& "zalora".equalsIgnoreCase(compDetailResponse
						.getSource())) {

			// Set coupon details
			if (!StringUtil.isNullOrEmpty(compDetailResponse.getDiscount())
					&& !StringUtil.isNullOrEmpty(compDetailResponse.getCouponCode())
					&& !"0".equals(compDetailResponse.getDiscount())
					&& !"0.0".equals(compDetailResponse.getDiscount())
					&& !"0.00".equals(compDetailResponse.getDiscount())
					&& !"00.00".equals(compDetailResponse.getDiscount())) {

				String discount = compDetailResponse.getDiscount();
				String couponCode = "" + compDetailResponse.getCouponCode();

				String text = UiUtils.setColor("Offer : ",
						getResources().getColor(R.color.text_light_grey))
						+ "Use code "
						+ UiUtils.setColor(couponCode, getResources().getColor(R.color.red))
						+ " at checkout and get "
						+ UiUtils.setColor(discount, getResources().getColor(R.color.red))
						+ " off";

				UiUtils.setHtmlTextView(mAddressView, text);
				mAddressView.setVisibility(View.VISIBLE);
			} else {
				mAddressView.setVisibility(View.GONE);
			}
			mAddContainer.setVisibility(View.GONE);

			// Set price details
			if (!StringUtil.isNullOrEmpty(compDetailResponse.getDealPrice())) {
				// A special price that is non-empty and not a listed zero string strikes through
				// the deal price and shows the special price beside it; otherwise only the deal
				// price shows. With no deal price the container is INVISIBLE, so it keeps its
				// space.
				if (!StringUtil.isNullOrEmpty(compDetailResponse.getSpecialPrice())
						&& !"0".equals(compDetailResponse.getSpecialPrice())
						&& !"0.0".equals(compDetailResponse.getSpecialPrice())
						&& !"0.00".equals(compDetailResponse.getSpecialPrice())
						&& !"00.00".equals(compDetailResponse.getSpecialPrice())) {

					zaloraPrice.setText(Html.fromHtml(" RM " + CurrencyUtils.getFormattedPrice(compDetailResponse.getDealPrice()) + " "));
					zaloraPrice.setPaintFlags(zaloraPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

					zaloraBestPrice.setText(Html.fromHtml("RM " + CurrencyUtils.getFormattedPrice(compDetailResponse.getSpecialPrice())));
					zaloraBestPrice.setVisibility(View.VISIBLE);
					zaloraPrice.setVisibility(View.VISIBLE);
				} else {
					zaloraPrice.setText(Html.fromHtml("RM " + CurrencyUtils.getFormattedPrice(compDetailResponse.getDealPrice())));
					zaloraBestPrice.setVisibility(View.GONE);
					zaloraPrice.setVisibility(View.VISIBLE);
				}
				zaloraContainer.setVisibility(View.VISIBLE);
			} else {
				zaloraContainer.setVisibility(View.INVISIBLE);
			}
		} else {
			zaloraContainer.setVisibility(View.GONE);
			// Other sources show the composed address and hide its container when the address
			// comes out empty.
			mAddressView.setText(getAddressText());
			if (StringUtil.isNullOrEmpty(getAddressText())) {
				mAddContainer.setVisibility(View.GONE);
			}
		}

		// Each attribute group is passed to inflateAttributeGroup in order; getAttrGroups must not
		// return null.
		for (int i = 0; i < compDetailResponse.getAttrGroups().size(); i++) {
			inflateAttributeGroup((AttributeGroup) compDetailResponse.getAttrGroups().get(i));
		}

		// An empty distance or "0" hides the row. Otherwise the row shows the value followed by "
		// from you".
		if (!StringUtil.isNullOrEmpty(compDetailResponse.getDistance())
				&& !compDetailResponse.getDistance().equals("0")) {
			mTxtDistanceTitle.setText(compDetailResponse.getDistance() + " from you");
		} else {
			mTxtDistanceTitle.setVisibility(View.GONE);
		}
		if (!StringUtil.isNullOrEmpty(compDetailResponse.getDescription()))
			dealDesc.loadDataWithBaseURL("", getHtmlData(this, compDetailResponse.getDescription()), "text/html", "UTF-8",
					"");
		((TextView) view.findViewById(R.id.desc_title)).setText(Html
				.fromHtml("<b>Description</b>"));
		mHeaderBackButton = (ImageView) view.findViewById(R.id.header_back_imv);
		mHeaderBackButton.setOnClickListener(this);
		tNc.setOnClickListener(this);

		((TextView) view.findViewById(R.id.tnc_title)).setText(Html
				.fromHtml("<b>Fine Print</b>"));

		imgPathList = compDetailResponse.getIconUrl();
		mCompDefaultImage = (ImageView) view.findViewById(R.id.comp_default_image);
		dealGallery = (ViewPager) view.findViewById(R.id.dealtopbanner);

		// Asking the parent not to intercept keeps vertical scrolling from taking over horizontal
		// swipes. Returning false still lets the pager handle the touch.
		dealGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dealGallery.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		String logoUrl = "";
		if (!StringUtil.isNullOrEmpty(compDetailResponse.getDealLogoUrl()))
			logoUrl = compDetailResponse.getDealLogoUrl();

		if (!StringUtil.isNullOrEmpty(logoUrl)) {
			Picasso.with(this).load(logoUrl).fit().centerInside()
					.placeholder(R.drawable.default_deals_listing).into(mBusinessLogo);
		} else {
			Picasso.with(this).load(R.drawable.default_deals_listing).fit().centerInside()
					.into(mBusinessLogo);
		}

		// With images, the pager shows them, and dots appear only for two or more. Without images,
		// the default image stands in and both pager and dots are hidden.
		if (imgPathList != null && imgPathList.size() > 0) {
			mCompDefaultImage.setVisibility(View.GONE);
			dealGallery.setVisibility(View.VISIBLE);
			ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
					imgPathList, this, "DealDetailActivity");
			if (imgPathList.size() > 1) {
				addImage();
				circleIndicator.setVisibility(View.VISIBLE);
			} else {
				circleIndicator.setVisibility(View.GONE);
			}
			dealGallery.setAdapter(pagerAdapter);
		} else {
			mCompDefaultImage.setVisibility(View.VISIBLE);
			dealGallery.setVisibility(View.GONE);
			circleIndicator.setVisibility(View.GONE);
		}

		// Page changes move the selected dot and remember the page for viewFlipperTapped.
		dealGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				indicatorchange(position);
				flipperVisibleItemPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				dealGallery.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		populateRelatedDeals();
		populateDeals();

		if (StringUtil.isNullOrEmpty(compDetailResponse.getSource())
				|| (!StringUtil.isNullOrEmpty(compDetailResponse.getSource()) && !"zalora"
						.equalsIgnoreCase(compDetailResponse.getSource()))) {
			populateFashionDeals();
			dealGallery.setBackgroundColor(getResources().getColor(R.color.findit_background_grey_detail));
		}
	}
	
	/**
	 * Wraps a fragment in a full HTML page whose style sets grey 13px text and loads the bundled
	 * font from the app's assets. This matches both web views to the rest of the screen.
	 */
	private String getHtmlData(Context context, String data){
		String head = "<head><style> p { margin-left: 2px; } ul {padding-left: 15; margin-left:0 } body {color:#676767; font-size:13px;} @font-face {font-family: 'roboto';src: url('file:///android_asset/fonts/undergrad-ultrathin.ttf');}body {font-family: 'roboto';}</style></head>";
		String htmlData = "<html>" + head + "<body>" + data + "</body></html>";
		
		return htmlData;
	}

	/**
	 * Shows at most three outlets; with more than two, the first three are copied into a new list.
	 * The adapter also gets the total record count parsed from the outlet reply. For 7 outlets and
	 * a total of "12", rows 0 to 2 show and 12 is passed along.
	 */
	public void addOutLets() {

		if (outLets == null || outLets.size() <= 0) {
			outLetsName.setVisibility(View.GONE);
		} else {
			if (outLets.size() > 2) {
				ArrayList<OutLet> outletsToShow = new ArrayList<OutLet>();
				outletsToShow.add(outLets.get(0));
				outletsToShow.add(outLets.get(1));

				outletsToShow.add(outLets.get(2));

				DealOutletsAdapter adapter = new DealOutletsAdapter(this, true,
						Integer.parseInt(outLetResponse.getTotal_records()));

				adapter.setData(outletsToShow);
				adapter.notifyDataSetChanged();
				outLetsList.setAdapter(adapter);
			} else {
				DealOutletsAdapter adapter = new DealOutletsAdapter(this, true,
						Integer.parseInt(outLetResponse.getTotal_records()));

				adapter.setData(outLets);
				adapter.notifyDataSetChanged();
				outLetsList.setAdapter(adapter);
			}

		}

	}

	/**
	 * Sends the verified number and deal_id with event 49. When the detail has a non-empty source,
	 * the request's source is set only for the other external source and left unset otherwise. A
	 * missing detail or an empty source sends "findit".
	 */
	public void dealDownload() {
		DownloadDealReq dealReq = new DownloadDealReq();
		dealReq.setPhoneNo(userNo);
		dealReq.setDeal_id(deal_id);

		if (compDetailResponse != null && !StringUtil.isNullOrEmpty(compDetailResponse.getSource())) {
			if (compDetailResponse.getSource().equalsIgnoreCase("GROUPON")) {
				dealReq.setSource("groupon");
			}
		} else {
			dealReq.setSource("findit");
		}

		DownloadDealController downloadDealController = new DownloadDealController(this, 49);
		downloadDealController.fromDeal = false;
		startSppiner();
		downloadDealController.requestService(dealReq);
	}

	/**
	 * Opens the full outlet list with the stored reply, its parsed total, the original request and
	 * the deal title.
	 */
	public void viewAllOutlets() {
		Intent intent = new Intent(this, FindItViewAllOutletsActivity.class);
		intent.putExtra("OUTLET_DETAIL_DATA", outLetResponse);
		intent.putExtra("totalCount",
				Integer.parseInt(outLetResponse.getTotal_records()));
		intent.putExtra("OutletRequest", detailRequest);
		intent.putExtra("deal_title", compDetailResponse.getTitle());
		startActivity(intent);
	}

	/**
	 * Finishes the action a confirmation dialog was guarding. Dialog 11 opens the saved external
	 * URL when currentEvent is 49, and otherwise the saved map location. Dialog 20 removes a list
	 * row's favourite, or this screen's deal when favCompDesc is null. Dialog 26 removes a related
	 * row's favourite, and dialog 19 offers login; other ids go to the base class.
	 */
	@Override
	public void onPositiveDialogButton(int id) {
		if (id == 11) {
			if (currentEvent == 49) {
				showExternalDealInBrowser(externalDealURL);
				currentEvent = -1;
			} else if (isLocationAvailable()) {
				showMapActivity(latitude, longitude);
			}
		} else if (id == 20) {
			if (favCompDesc != null) {
				handleRemoveFavourites(favCompDesc, false);
			} else
				handleRemoveFavourites();
		} else if (id == 26) {
			if (favCompDesc != null) {
				handleRemoveFavourites(favCompDesc, true);
			}
		} else if (id == 19) {
			showGuestBranchingActivity();
		} else {
			super.onPositiveDialogButton(id);
		}
	}

	/**
	 * Declining login or removal only stops the spinner. Other dialogs are left to the base class.
	 */
	@Override
	public void onNegativeDialogbutton(int id) {
		if (id == 19) {
			stopSppiner();
		} else if (id == 20) {
			stopSppiner();
		} else {
			super.onNegativeDialogbutton(id);
		}
	}

	/**
	 * The extra tells the login screen that the request came from adding a favourite on this
	 * screen.
	 */
	private void showGuestBranchingActivity() {
		Intent guestBranchIntent = new Intent(this, FindItGuestLoginActivity.class);
		guestBranchIntent.putExtra("IS_FROM_DEAL_DETAIL_ADD_FAV", true);

		startActivity(guestBranchIntent);
	}

	/**
	 * Opens the photo slider at the gallery page currently shown.
	 */
	public void viewFlipperTapped() {
		Intent intents = new Intent(this, FindItPhotoSlideActivity.class);
		intents.putParcelableArrayListExtra("list", imgPathList);
		intents.putExtra("position", flipperVisibleItemPosition);
		startActivity(intents);
	}

	/**
	 * Shares the server-provided share message. Nothing opens when that message is empty, and only
	 * the analytics event records the tap.
	 */
	private void shareDealInfo() {

		if (!StringUtil.isNullOrEmpty(compDetailResponse.getShareDetailMsg())) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.application_name));
			shareIntent.putExtra(Intent.EXTRA_TEXT, compDetailResponse.getShareDetailMsg());
			startActivity(Intent.createChooser(shareIntent, getResources()
					.getString(R.string.application_name)));
			AnalyticsHelper
					.logEvent("Share messgae available and user clicked the share button");
		} else {
			AnalyticsHelper
					.logEvent("Share message unavailable and user clicked the share button");
		}

	}

	/**
	 * Same flow as the map click, but with a location chosen by the caller.
	 */
	public void showMap(final double selectedLatitude, final double selectedLongitude) {
		latitude = selectedLatitude;
		longitude = selectedLongitude;
		currentEvent = -1;
		if (isDialogToBeShown()) {
			showConfirmationDialog(11,
					getResources().getString(R.string.cd_msg_data_usage));
		} else {
			showMapActivity(latitude, longitude);
		}
	}

	/**
	 * Builds a geo: URI centred on the user's GPS position, with a labelled query for the deal and
	 * zoom 16. For example, user 3.1,101.6 and deal 3.15,101.7 give
	 * geo:3.1,101.6?q=3.15%2C101.7(Deal%20Location)&z=16. Nothing happens without location, and a
	 * failure to start the activity is printed.
	 */
	private void showMapActivity(double latitude, double longitude) {
		if (isLocationAvailable()) {
			try {
				double userLatitude = GPS_Data.getLatitude();
				double userLongitude = GPS_Data.getLongitude();
				String label = "Deal Location";
				String uriBegin = "geo:" + userLatitude + "," + userLongitude;
				String query = latitude + "," + longitude + "(" + label + ")";
				String encodedQuery = Uri.encode(query);
				String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
				Uri uri = Uri.parse(uriString);
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
