/*
 * Shows one classified ad and lets the user act on it: call, contact, share, report, favourite,
 * and browse other ads. The ad arrives either as a parcelled CompanyDetail or by id, in which case
 * it is fetched under event 3; setData then fills the views and starts the follow-up requests for
 * the advertiser's ads (126), related ads (128), visitor count (136) and safety tips (135). Every
 * controller reply enters through setScreenData, which turns it into a Message with arg2 set to
 * the event and arg1 set to 1 on error or 0 on success; updateUI then branches on arg2. Favourite
 * changes for the main ad and for list items share favCompDesc, favListIndex and isForCompanyList
 * across addRemoveFav, the confirmation dialogs and the response branches.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.ClassifiedListAdapter;
import com.pelvarel.maxisgetit.adapters.ViewPagerAdapter;
import com.pelvarel.maxisgetit.controllers.CompanyDetailAddFavController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailRemoveFavController;
import com.pelvarel.maxisgetit.controllers.RelatedClassifiedController;
import com.pelvarel.maxisgetit.controllers.SafetyTipsController;
import com.pelvarel.maxisgetit.controllers.UpdateVisitorCountController;
import com.pelvarel.maxisgetit.dao.AttributeGroup;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.dao.ClassifiedContacts;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.dao.IconUrl;
import com.pelvarel.maxisgetit.requests.ClassifiedsRequest;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.requests.VisitorCountRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.response.GenralListResponse;
import com.pelvarel.maxisgetit.ui.widgets.ExpandableListView;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.CurrencyUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details Screen of a particular classified ad, the details are loaded through a image,
 * description etc.
 *
 */

public class FindItClassifiedDetailActivity extends FindItMainActivity {

	private String TAG = FindItClassifiedDetailActivity.class.getName();

	private TextView mTxtDistanceTitle, mHeaderTitle, mTxtTitle;
	private WebView mCompDesc;
	private TextView mAddressView, mViewMoreReviews, mMapView;
	private ImageView mCompDefaultImage;
	private ViewPager comDetailGallery;
	

	/**
	 * Image entries of the shown ad, taken from the detail in setData; their count sets the number
	 * of pager pages and indicator dots, and the list is passed to the photo slide screen.
	 */
	private ArrayList<IconUrl> imgPathList;
	/**
	 * Holds one dot ImageView per image; addImage fills it only when there is more than one image.
	 */
	private LinearLayout circleIndicator;
	/**
	 * Index of the pager page on screen, updated in onPageSelected; addImage uses it to pick the
	 * first selected dot, and viewFlipperTapped uses it to open the slide screen at the same
	 * photo.
	 */
	private int flipperVisibleItemPosition = 0;

	/**
	 * mDealsListView lists the advertiser's other ads (event 126) and mPaidCompanyListView lists
	 * related ads (event 128); each shows at most two rows.
	 */
	private ExpandableListView mDealsListView, mPaidCompanyListView;
	private ClassifiedListAdapter mCompListDealAdapter, mPaidCompListAdapter;

	/**
	 * Kept so that the positive button of dialog 16 can dial the same number later.
	 */
	private String mNumberToBeCalled;
	/**
	 * The list row whose favourite state is being changed; null means the main ad. addRemoveFav
	 * sets it, and it is cleared when the main ad's button starts a removal and after a successful
	 * list removal (105 or 139).
	 */
	private CompanyDesc favCompDesc;
	/**
	 * Row index set by addRemoveFav; the 105 branch applies it to compDealListData and the 42 and
	 * 139 branches apply it to paidCompanyListData.
	 */
	private int favListIndex;
	private CompanyDetail mCompanyDetail;
	private TextView currentCity, currentLocality;
	/**
	 * -1 means no city has been picked; onActivityResult for request 999 sets it from the picked
	 * position, and it is passed to setSearchLocality and stored in mStore on event 4.
	 */
	private int city_id = -1;
	private ArrayList<BaseDbModel> localityList;
	private ArrayList<BaseDbModel> cityList;
	/**
	 * Decides what a tap on the favourite button does: false sends an add request, true asks for
	 * confirmation before removing. onResume, the event 3 branch, addToFav and removeFromFav keep
	 * it in step with the heart icon.
	 */
	private boolean mIsAddedToFav = false;
	private boolean mIsCollapsedView = true;
	private TextView mFavBtnView;
	private TextView mPriceBtnView;
	/**
	 * Replies of events 126 and 128; their total record count decides whether the matching
	 * view-more link is shown.
	 */
	private CompanyListResponse mCompanyListResponse,
			mPaidCompanyResponse;

	private LinearLayout mDealsListContainer, mAttributeGroupContainer,
			mPaidCompanyListContainer;

	/**
	 * Full list from event 126. Only its first two entries are shown, so the shown positions 0 and
	 * 1 name the same indices here.
	 */
	private ArrayList<CompanyDesc> compDealListData;
	private ArrayList<CompanyDesc> paidCompanyListData;
	private String selectedCity = "";
	/**
	 * Locality ids; on event 4 the first one becomes the current locality id in mStore. The event
	 * 21 branch sets it to null when a new city list arrives.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	/**
	 * City names shown by the city picker. Filled by the event 21 branch; a tap on the city label
	 * reopens the picker with these names while the list is non-empty.
	 */
	private ArrayList<String> cityListString = new ArrayList<String>();

	/**
	 * true while a favourite change targets a list row (set in addRemoveFav), false when the main
	 * ad's button starts a removal; the event 42 branch reads it to choose what to update.
	 */
	private boolean isForCompanyList = false;
	private ArrayList<String> selectedLocalityItems, localityItems;
	private ArrayList<String> selectedLocalityindex;
	/**
	 * Safety tips text stored by the event 135 branch and passed to the terms screen; it stays
	 * empty until that reply arrives.
	 */
	private String termsNdcond = "";

	/**
	 * Detail fetched under event 97, forwarded to the deal detail screen.
	 */
	private CompanyDetail mCompanyDetailResponse;
	private String mCategoryid;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The home layout supplies Frame_Layout; the classified detail layout is inflated into it,
		// and the inherited view field is used for all later findViewById calls.
		setContentView(R.layout.findit_activity_home);
		AnalyticsHelper.logEvent("Classified Detail Screen");
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(
				R.layout.findit_activity_classified_detail, null);
		frameLayout.addView(view);

		// Each of these clicks is handled by onClick, which branches on the view id.
		view.findViewById(R.id.cd_report_error).setOnClickListener(this);
		view.findViewById(R.id.cd_share_btn).setOnClickListener(this);
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		view.findViewById(R.id.tv_header_left).setOnClickListener(this);
		view.findViewById(R.id.tv_header).setOnClickListener(this);
		view.findViewById(R.id.header_back_imv).setOnClickListener(this);
		view.findViewById(R.id.safety_tips_tv).setOnClickListener(this);
		((TextView) view.findViewById(R.id.safety_tips_tv)).setText(Html.fromHtml("<b>" + "Safety Tips" + "</b>"));

		mAttributeGroupContainer = (LinearLayout) view
				.findViewById(R.id.cd_attr_group_container);
		mViewMoreReviews = (TextView) view.findViewById(R.id.cd_btn_view_more);
		mPriceBtnView = (TextView) view.findViewById(R.id.cd_price_btn);
		mFavBtnView = (TextView) view.findViewById(R.id.cd_fav_btn);
		mCompDefaultImage = (ImageView) view
				.findViewById(R.id.comp_default_image);
		mTxtTitle = (TextView) view.findViewById(R.id.txt_comp_name);
		mTxtDistanceTitle = (TextView) view
				.findViewById(R.id.cd_title_distance);
		currentCity = (TextView) view.findViewById(R.id.currentCity);
		currentLocality = (TextView) view.findViewById(R.id.currentLocality);
		mMapView = (TextView) view.findViewById(R.id.cd_view_on_map);

		view.findViewById(R.id.cd_contact_us).setOnClickListener(this);
		mFavBtnView.setOnClickListener(this);
		currentCity.setOnClickListener(this);
		currentLocality.setOnClickListener(this);
		// Either a full detail is passed in COMP_DETAIL_DATA and shown at once, or only the ids
		// are passed and the detail is fetched under event 3.
		Bundle bundle = getIntent().getExtras();
		mCompanyDetail = bundle.getParcelable("COMP_DETAIL_DATA");
		// selectedCity has not been picked yet at this point; the label is rewritten when the city
		// picker returns under request 999.
		currentCity.setText(Html.fromHtml("in <b>" + selectedCity + "</b>"));

		// show fav btn to both logged in and non logged in users.
		mFavBtnView.setVisibility(View.VISIBLE);

		if (mCompanyDetail == null) {

			// The try covers reading the ids, building the request and sending it; on any
			// exception a long toast shows the ids and the IS_DEAL_LIST extra, the stack trace is
			// printed, and no detail is requested.
			try {
			id = bundle
					.getString("COMP_ID");
			mCategoryid = getIntent().getStringExtra("category_id_key");
			// A reply for event 3 goes through the last branch of setScreenData, which wraps a
			// CompanyDetail payload; updateUI then stores it and calls setData.
			CompanyDetailController controller = new CompanyDetailController(
					this, 3);

			DetailRequest detailRequest = new DetailRequest(this, id,
					"classified",mCategoryid);
			startSppiner();
			controller.requestService(detailRequest);
			} catch(Exception e){
				
				Toast.makeText(getApplicationContext(), "compid:" + id + "catid:" + mCategoryid + getIntent().getExtras().getBoolean("IS_DEAL_LIST"), Toast.LENGTH_LONG).show();
				
				e.printStackTrace();
			}
		} else {
			setData();
		}

	}

	@Override
	protected void onResume() {
		slidingDrawer();
		// The heart icon is only set for logged-in users, and only when the detail is already
		// present; for a detail that is still being fetched, the event 3 branch sets it once the
		// reply arrives.
		if (mStore.isLoogedInUser()) {
			if (mCompanyDetail != null) {
				// If it is Fav or not.
				if (mCompanyDetail.isFavourite()) {
					mIsAddedToFav = true;
					mFavBtnView
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.selector_cd_fav_remove_btn,
									0);

				} else {
					mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.selector_cd_fav_btn, 0);
					mIsAddedToFav = false;
				}
			}
		}
		super.onResume();
		AnalyticsHelper.trackSession(this, "ClassifiedDetailScreen");
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		// The font is loaded from assets on each resume and applied to the whole window's view
		// tree through the inherited setAppFont.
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
	 * Shows the other ads of the same advertiser.
	 */
	private void populateAllAds() {
		// Needs mCompanyDetail to be set; both getName and the request below read the first entry
		// of the classified contact list, so that list must hold at least one contact.
		mDealsListContainer = (LinearLayout) view
				.findViewById(R.id.cd_layout_deals_list);
		mDealsListView = (ExpandableListView) view
				.findViewById(R.id.cd_deals_list);
		TextView headertext = (TextView) view
				.findViewById(R.id.cd_txv_deals_list_title);
		headertext.setText(Html.fromHtml("<b>" +
				"View all ads by " +
						getName(mCompanyDetail)+  "</b>"));


		// Tapping a shown row fetches that ad's detail under event 130, which opens it in a new
		// instance of this screen; the position indexes the adapter's two-row list.
		mDealsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				AnalyticsHelper.logEvent("ViewDetails_ClassifiedList");
				CompanyDetailController controller = new CompanyDetailController(
						FindItClassifiedDetailActivity.this, 130);
				String id = ((CompanyDesc) mCompListDealAdapter.getItem(position)).getId();
				DetailRequest detailRequest = new DetailRequest(
						FindItClassifiedDetailActivity.this, id, "classified" , ((CompanyDesc) mCompListDealAdapter.getItem(position)).getCat_id());
				startSppiner();
				controller.requestService(detailRequest);
			}
		});

		// Replies for event 126 fill the deals list through setDealsListData; an error reply hides
		// its container.
		RelatedClassifiedController listContrller = new RelatedClassifiedController(this,
				126);

		// The request is sent only when the ad has a category id; otherwise no request is made and
		// the section keeps its layout visibility.
		if (!StringUtil.isNullOrEmpty(mCompanyDetail.getCatId())) {

			ClassifiedsRequest request = new ClassifiedsRequest();
			request.setCategoryId(mCompanyDetail.getCatId());
			request.setCompanyId(mCompanyDetail.getCid());
			request.setCity(mCompanyDetail.getCity());
			// Ad type 1 is sent for business ads and 0 for individual ones.
			request.setAdType(mCompanyDetail.isBusiness() ? 1 : 0);
			request.setCity(mCompanyDetail.getCity());
			request.setId(mCompanyDetail.getId());
			request.setuId(mCompanyDetail.getmClassifiedContacts().get(0).getUserId());

			request.setPageNumber(1);
			// Only two rows are requested because the section shows two; the view-more link asks
			// for ten per page under event 127.
			request.setPerPageRecord(2);
			request.setSourceType(mCompanyDetail.getSourceType());
			listContrller.requestService(request);
			startSppiner();
		}
	}

	/**
	 * Returns the first contact's name; when that name is null or empty it returns the localized
	 * Business or Individual string, chosen by isBusiness. Example: an empty name on a business ad
	 * gives the Business string.
	 */
	private String getName(CompanyDetail companyDetail) {
		String name = companyDetail.getmClassifiedContacts().get(0).getName();
		return (StringUtil.isNullOrEmpty(name)) ? companyDetail.isBusiness() ? getBaseContext().getString(R.string.Business) : getBaseContext().getString(R.string.Individual) : name;
	}

	/**
	 * Fills the screen with the details of the classified ad.
	 */
	private void setData() {

		// Runs first so the advertiser's ads request starts before the rest of the screen is
		// filled.
		populateAllAds();

		// Related ads are requested only for ads that are not paid; for paid ads the spinner is
		// stopped here instead.
		if (mCompanyDetail != null && !mCompanyDetail.isPaid()) {

			mPaidCompanyListContainer = (LinearLayout) view
					.findViewById(R.id.cd_layout_paid_comp_list);
			mPaidCompanyListView = (ExpandableListView) view
					.findViewById(R.id.cd_paid_company_list);
			TextView headertext = (TextView) view
					.findViewById(R.id.cd_txv_paid_comp_title);
			headertext.setText(Html.fromHtml("<b>" + "See Related Ads"
					+ "</b>"));

			// Same as the advertiser list: the tapped related ad is fetched under event 130 and
			// opened in a new instance of this screen.
			mPaidCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					AnalyticsHelper.logEvent("ViewDetails_ClassifiedList");

					CompanyDetailController controller = new CompanyDetailController(
							FindItClassifiedDetailActivity.this, 130);

					String id = ((CompanyDesc) mPaidCompListAdapter.getItem(arg2)).getId();
					DetailRequest detailRequest = new DetailRequest(
							FindItClassifiedDetailActivity.this, id, "classified" , ((CompanyDesc) mPaidCompListAdapter.getItem(arg2)).getCat_id());
					startSppiner();
					controller.requestService(detailRequest);

				}
			});

			// Replies for event 128 are handled in updateUI: a non-empty list goes to
			// setPaidCompanyListData, while an error or empty reply hides the section.
			RelatedClassifiedController listContrller = new RelatedClassifiedController(this,
					128);

			if (!StringUtil.isNullOrEmpty(mCompanyDetail.getCatId())) {

				ClassifiedsRequest request = new ClassifiedsRequest();
				request.setCategoryId(mCompanyDetail.getCatId());
				request.setCity(mCompanyDetail.getCity());
				request.setLocality(mCompanyDetail.getLocality());
				request.setId(mCompanyDetail.getId());
				request.setPageNumber(1);
				request.setPerPageRecord(2);
				request.setSourceType(mCompanyDetail.getSourceType());

				listContrller.requestService(request);
				startSppiner();

			}

		} else {
			stopSppiner();
		}

		mHeaderTitle = (TextView) view.findViewById(R.id.header_title);
		// The title is parsed as HTML, so tags in it are rendered in both the header and the title
		// view rather than shown as text.
		mHeaderTitle.setText(Html.fromHtml(mCompanyDetail.getTitle()));

		mTxtTitle.setText(Html.fromHtml(mCompanyDetail.getTitle()));
		// The description block is shown only for a non-empty description; otherwise it is hidden.
		if (!StringUtil.isNullOrEmpty(mCompanyDetail.getDescription())) {
			((TextView) view.findViewById(R.id.desc_title)).setText(Html
					.fromHtml("<b>" + "Description" + "</b>"));
			view.findViewById(R.id.layout_comp_desc).setVisibility(
					View.VISIBLE);
			mCompDesc = (WebView) view.findViewById(R.id.cd_description);
			// JavaScript is off, and link taps go to the inherited overrideWebViewUrlLoading; the
			// body is wrapped by getHtmlData and loaded with an empty base URL.
			mCompDesc.getSettings().setJavaScriptEnabled(false);
			mCompDesc.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			mCompDesc.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(
						WebView view, String url) {
					return overrideWebViewUrlLoading(url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
				}

				@Override
				public void onReceivedError(
						WebView view, int errorCode,
						String description,
						String failingUrl) {
				}
			});
			mCompDesc.loadDataWithBaseURL("",
					getHtmlData(this, mCompanyDetail.getDescription()),
					"text/html", "UTF-8", "");

		} else {
			view.findViewById(R.id.layout_comp_desc).setVisibility(
					View.GONE);
		}

		mAddressView = (TextView) view.findViewById(R.id.cd_address);
		mAddressView
				.setText(!StringUtil.isNullOrEmpty(getAddressText()) ? getAddressText()
						: "");

		// mMapView shows the ad type here, Business or Individual, taken from isBusiness.
		mMapView.setText(mCompanyDetail.isBusiness() ? "Ad Type : Business" : "Ad Type : Individual");
		
		// For ads whose source type is iproperty and that have a detail URL, this view becomes a
		// link to that URL; for all other ads it shows the visitor count, for example "12
		// Visitors".
		if ("iproperty".equalsIgnoreCase(mCompanyDetail.getSourceType()) && !StringUtil.isNullOrEmpty(mCompanyDetail.getDetailURL())) {
			mTxtDistanceTitle.setText(R.string.go_to_iproperty);
                        mTxtDistanceTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						String url = mCompanyDetail.getDetailURL();
						if (!url.startsWith("http://") && !url.startsWith("https://"))
							url = "http://" + url;
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
					} catch (Exception e) {
						Log.e(FindItClassifiedDetailActivity.class.getSimpleName(), "" + e);
					}
				}
			});

		} else {
			mTxtDistanceTitle.setText(mCompanyDetail.getVisitorCount() + " Visitors");
		}


		// When the ad has an L3 category, it is inserted at index 0 of the attribute groups before
		// the loop below, so it is drawn first under the localized category label.
		if (!StringUtil.isNullOrEmpty(mCompanyDetail.getL3Cat())) {
			mCompanyDetail.getAttrGroups().add(
					0,
					new AttributeGroup(
							getBaseContext().getResources().getString(
									R.string.category), new String[] { mCompanyDetail
									.getL3Cat() }));
		}

		// Each group is drawn in list order by inflateAttributeGroup, which also decides whether
		// the attribute container is visible.
		for (int i = 0; i < mCompanyDetail.getAttrGroups().size(); i++) {
			inflateAttributeGroup(mCompanyDetail.getAttrGroups().get(i));
		}

		// The price is formatted by CurrencyUtils only when present; otherwise the price view
		// keeps its layout text.
		if (!StringUtil.isNullOrEmpty(mCompanyDetail.getPrice())) {
			mPriceBtnView.setText(CurrencyUtils
					.getFormattedPrice(mCompanyDetail.getPrice()));
		}

		imgPathList = mCompanyDetail.getIconUrl();

		comDetailGallery = (ViewPager) view
				.findViewById(R.id.comp_image_pager);
		circleIndicator = (LinearLayout) view
				.findViewById(R.id.indicatorlinearlayout);

		// With at least one image the default picture is hidden and the pager shown; with none,
		// the default picture is shown and both pager and dots are hidden.
		if (imgPathList != null && imgPathList.size() > 0) {
			mCompDefaultImage.setVisibility(View.GONE);
			comDetailGallery.setVisibility(View.VISIBLE);
			ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(
					getSupportFragmentManager(), imgPathList, this,
					"ClassifiedDetailActivity");
			// Dots are added only for two or more images. Example: three images give three dots,
			// with the dot at flipperVisibleItemPosition (0 at first) selected.
			if (imgPathList.size() > 1) {
				addImage();
				circleIndicator.setVisibility(View.VISIBLE);
			} else {
				circleIndicator.setVisibility(View.GONE);
			}

			comDetailGallery.setAdapter(pagerAdapter);
		} else {
			mCompDefaultImage.setVisibility(View.VISIBLE);
			comDetailGallery.setVisibility(View.GONE);
			circleIndicator.setVisibility(View.GONE);
		}

		// The listener is attached even when there are no images. onPageScrolled asks the parent
		// not to intercept touches, so the parent does not take over a swipe while the pager is
		// paging.
		comDetailGallery
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						indicatorchange(position);
						flipperVisibleItemPosition = position;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						comDetailGallery.getParent()
								.requestDisallowInterceptTouchEvent(true);
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		// Visitor count update under event 136; no updateUI branch handles 136, so its reply falls
		// into the last branch, which only stops the spinner.
		VisitorCountRequest request = new VisitorCountRequest();
		request.setId(mCompanyDetail.getId());
		request.setType("classified");


		UpdateVisitorCountController controller = new UpdateVisitorCountController(this, 136);
		controller.requestService(request);

		// Safety tips under event 135: setScreenData posts the controller's Message unchanged, and
		// updateUI stores the text in termsNdcond.
		SafetyTipsController safetycontroller = new SafetyTipsController(this,
				135);
		safetycontroller.requestService("classified");

		// Started once more for the pending replies; the response branches in updateUI stop it.
		startSppiner();


	}

	private String getAddressText() {

		// Joins the non-empty parts in a fixed order, each followed by ", " except state, which is
		// followed by a space. Example: building "A", city "B", state "C", pincode "1" gives "A,
		// B, C 1".
		String str = "";

		str += !StringUtil.isNullOrEmpty(mCompanyDetail.getBuilding()) ? mCompanyDetail
				.getBuilding() + ", "
				: "";
		str += !StringUtil.isNullOrEmpty(mCompanyDetail.getLandmark()) ? mCompanyDetail
				.getLandmark() + ", "
				: "";
		str += !StringUtil.isNullOrEmpty(mCompanyDetail.getStreet()) ? mCompanyDetail
				.getStreet() + ", "
				: "";
		str += !StringUtil.isNullOrEmpty(mCompanyDetail.getSubLocality()) ? mCompanyDetail
				.getSubLocality() + ", "
				: "";
		str += !StringUtil.isNullOrEmpty(mCompanyDetail.getLocality()) ? mCompanyDetail
				.getLocality() + ", "
				: "";
		str += !StringUtil.isNullOrEmpty(mCompanyDetail.getCity()) ? mCompanyDetail
				.getCity() + ", "
				: "";
		str += !StringUtil.isNullOrEmpty(mCompanyDetail.getState()) ? mCompanyDetail
				.getState() + " "
				: "";
		str += !StringUtil.isNullOrEmpty(mCompanyDetail.getPincode()) ? mCompanyDetail
				.getPincode() : "";

		// For iproperty ads everything built above is discarded and only the city is kept.
		if ("iproperty".equalsIgnoreCase(mCompanyDetail.getSourceType())) {
			str = "";
			str += !StringUtil.isNullOrEmpty(mCompanyDetail.getCity()) ? mCompanyDetail
					.getCity() + ", "
					: "";
		}

		// trim drops the trailing space, and the trailing comma is then cut. Example: only a
		// building "A" gives "A, ", then "A,", then "A"; with nothing present the result is "".
		str = str.trim();
		if (str.length() > 0 && str.charAt(str.length() - 1) == ',') {
			str = str.substring(0, str.length() - 1);
		}

		return str;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateUI(Message msg) {
		// These events belong to the inherited screen logic and are passed to super.updateUI,
		// after which the method returns; event 4 additionally saves the picked city and locality.
		if (msg.arg2 == 4
				|| msg.arg2 == 11
				|| msg.arg2 == 81
				|| msg.arg2 == 70
				|| msg.arg2 == 75
				|| msg.arg2 == 76
				|| msg.arg2 == 77
				|| msg.arg2 == 78) {

			if (msg.arg2 == 4) {
				if (msg.obj instanceof CompanyListResponse) {
					CompanyListResponse res = (CompanyListResponse) msg.obj;
					// The city and locality are saved in mStore only when the reply's list is
					// non-empty; the locality is saved only when locality ids exist.
					if (res.getCompanyArrayList().size() > 0) {
						mStore.setCurrentCityName(selectedCity);
						mStore.setCurrentCityId(String.valueOf(city_id));

						if (ids != null && ids.size() > 0) {
							if (selectedLocalityItems != null
									&& selectedLocalityItems.size() > 0)
								mStore.setCurrentLocalityName(selectedLocalityItems
										.get(0));

							mStore.setCurrentLocalityId(ids.get(0));
						}
					}
				}
			}


			super.updateUI(msg);
			return;
		} else if (msg.arg2 == 3) {
			// Event 3 is the fetch started by onCreate; on error the message is shown with
			// showFinalDialog.
			if (msg.arg1 == 1) {
				showFinalDialog((String) msg.obj);
				stopSppiner();
			} else {
				mCompanyDetail = (CompanyDetail) msg.obj;
				setData();
				// the heart shows the fetched ad's state, as onResume does for a parcelled one
				if (mStore.isLoogedInUser()) {
					mIsAddedToFav = mCompanyDetail.isFavourite();
					mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, mIsAddedToFav ? R.drawable.selector_cd_fav_remove_btn : R.drawable.selector_cd_fav_btn, 0);
				}
			}
		} else if (msg.arg2 == 41) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String obj = (String) msg.obj;
				showInfoDialog(obj);
			} else {

				addToFav();
				mCompanyDetail.setFavourite(1);
			}
		} else if (msg.arg2 == 115) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String obj = (String) msg.obj;
				showInfoDialog(obj);
			} else {

				favCompDesc.setFavourite(1);
				if (mPaidCompListAdapter != null)
					mPaidCompListAdapter.notifyDataSetChanged();
				if (mCompListDealAdapter != null)
					mCompListDealAdapter.notifyDataSetChanged();
			}
		} else if (msg.arg2 == 42) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String obj = (String) msg.obj;
				showInfoDialog(obj);

			} else {
				if (!isForCompanyList) {
					removeFromFav();
					mCompanyDetail.setFavourite(0);

					// When this screen was opened from the favourites list, the ad is removed from
					// that screen's static list at the "index" extra, and the flag tells that
					// screen the list changed.
					if (FindItFavouriteListActivity.compListData != null) {

						if (FindItFavouriteListActivity.compListData.size() > 0
								&& getIntent().getStringExtra("index") != null) {

							// The "index" extra, when present, must hold a number.
							// Integer.parseInt throws if it is not numeric.
							int index = Integer.parseInt(getIntent()
									.getExtras().getString("index"));
							FindItFavouriteListActivity.compListData
									.remove(index);

						}
						FindItFavouriteListActivity.isRemovedFromCompanyDetail = true;

					}

				} else {
					paidCompanyListData.get(favListIndex).setFavourite(0);
					mPaidCompListAdapter.notifyDataSetChanged();
				}

			}
		} else if (msg.arg2 == 105) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String obj = (String) msg.obj;
				showInfoDialog(obj);
				return;
			} else {
				favCompDesc = null;
				compDealListData.get(favListIndex).setFavourite(0);
				mCompListDealAdapter.notifyDataSetChanged();
				return;
			}
		} else if (msg.arg2 == 139) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String obj = (String) msg.obj;
				showInfoDialog(obj);
				return;
			} else {
				favCompDesc = null;
				paidCompanyListData.get(favListIndex).setFavourite(0);
				mPaidCompListAdapter.notifyDataSetChanged();
				return;
			}
		} else if (msg.arg2 == 21) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String obj = (String) msg.obj;
				showInfoDialog(obj);
			} else {
				GenralListResponse glistRes = (GenralListResponse) msg.obj;
				cityList = glistRes.getCityOrLocalityList();
				Intent intent = new Intent(this,
						FindItSelectCityActivity.class);
				for (BaseDbModel cityOrLocality : cityList) {
					cityListString.add(cityOrLocality.getName());
				}
				localityItems = null;
				ids = null;
				selectedLocalityindex = null;
				currentLocality.setText("Choose your Area");
				intent.putExtra("CITY_LIST", cityListString);
				intent.putExtra("SELECTED_CITY", selectedCity);
				startActivityForResult(intent, 999);

			}
			stopSppiner();
		} else if (msg.arg2 == 22) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String obj = (String) msg.obj;
				showInfoDialog(obj);
			} else {
				GenralListResponse glistRes = (GenralListResponse) msg.obj;
				localityList = glistRes.getCityOrLocalityList();
				Intent intent = new Intent(this,
						FindItSelectLocalityActivity.class);
				localityItems = new ArrayList<String>();
				for (BaseDbModel dealCityOrLoc : localityList) {
					localityItems.add(dealCityOrLoc.getName());
				}
				intent.putExtra("LOCALITY_LIST", localityItems);
				intent.putStringArrayListExtra("LOCALITY_INDEX",
						selectedLocalityindex);
				startActivityForResult(intent, 1000);
			}

		} else if (msg.arg2 == 128) {

			// setScreenData already turns an error or empty list into arg1 1, so an error here
			// hides the related-ads section without showing a message.
			if (msg.arg1 == 1) {
				mPaidCompanyListContainer.setVisibility(View.GONE);
			} else {
				mPaidCompanyResponse = (CompanyListResponse) msg.obj;
				if (mPaidCompanyResponse != null) {

					if(mPaidCompanyResponse.getCompanyArrayList().size() > 0) {
						paidCompanyListData = mPaidCompanyResponse.getCompanyArrayList();
						setPaidCompanyListData();
					} else {
						mPaidCompanyListContainer.setVisibility(View.GONE);
					}
				}
			}
			stopSppiner();
		} else if (msg.arg2 == 129) {
			if (msg.arg1 == 1) {
				String obj = (String) msg.obj;
				showInfoDialog(obj);

			} else {

				CompanyListResponse paidCompResp = (CompanyListResponse) msg.obj;
				if (paidCompResp != null && paidCompResp.getCompanyArrayList().size() > 0) {
					Intent intent = new Intent(this,
							FindItClassifiedListActivity.class);

					intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
					intent.putExtra("COMP_LIST_DATA", paidCompResp);

					ClassifiedsRequest request = new ClassifiedsRequest();
					request.setCategoryId(mCompanyDetail.getCatId());
					request.setCity(mCompanyDetail.getCity());
					request.setLocality(mCompanyDetail.getLocality());
					request.setId(mCompanyDetail.getId());

					request.setPageNumber(1);
					request.setPerPageRecord(10);
					request.setEvent(129);

					intent.putExtra(
							"COMBINED_LIST_REQ",
							request);

					startActivity(intent);

				} else {
					mPaidCompanyListContainer.setVisibility(View.GONE);
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
			stopSppiner();
		} else if (msg.arg2 == 72) {
			if (msg.arg1 == 1) {
				String obj = (String) msg.obj;
				showInfoDialog(obj);
			} else {

				CompanyDetail compListResp = (CompanyDetail) msg.obj;
				if (!StringUtil.isNullOrEmpty(compListResp.getId())) {
					Intent intent = new Intent(this,
							FindItBusinessDetailActivity.class);
					intent.putExtra("GLOBAL_SEARCH_KEYWORD",
							mSearchKeyword);
					intent.putExtra("COMP_DETAIL_DATA",
							compListResp);
					startActivity(intent);
				} else {
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
			stopSppiner();
		} else if (msg.arg2 == 126) {
			if (msg.arg1 == 1) {
				mDealsListContainer.setVisibility(View.GONE);
			} else {
				mCompanyListResponse = (CompanyListResponse) msg.obj;


				compDealListData = mCompanyListResponse.getCompanyArrayList();
				setDealsListData();
			}
			stopSppiner();
		} else if (msg.arg2 == 127) {
			if (msg.arg1 == 1) {
				String obj = (String) msg.obj;
				showInfoDialog(obj);

			} else {
				CompanyListResponse companyListResponse = (CompanyListResponse) msg.obj;
				if (companyListResponse != null && companyListResponse.getTotalrecordFound() > 0) {
					Intent intent = new Intent(this,
							FindItClassifiedListActivity.class);

					intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
					intent.putExtra("COMP_LIST_DATA", companyListResponse);

					ClassifiedsRequest request = new ClassifiedsRequest();
					request.setCategoryId(mCompanyDetail.getCatId());
					request.setCompanyId(mCompanyDetail.getCid());
					request.setCity(mCompanyDetail.getCity());
					request.setAdType(mCompanyDetail.isBusiness() ? 1 : 0);
					request.setCity(mCompanyDetail.getCity());
					request.setId(mCompanyDetail.getId());

					request.setuId(mCompanyDetail.getmClassifiedContacts().get(0).getUserId());

					request.setPageNumber(1);
					request.setPerPageRecord(10);
					request.setEvent(127);

					intent.putExtra("COMBINED_LIST_REQ", request);

					startActivity(intent);
				} else {
					mDealsListContainer.setVisibility(View.GONE);
				}
			}
			stopSppiner();
		} else if (msg.arg2 == 97) {
			if (msg.arg1 == 1) {
				String obj = getResources().getString(R.string.network_unavailable);
				showInfoDialog(obj);
			} else {
				mCompanyDetailResponse = (CompanyDetail) msg.obj;
				if (!StringUtil.isNullOrEmpty(mCompanyDetailResponse.getId())) {
					Intent intent = new Intent(this,
							FindItDealDetailActivity.class);
					intent.putExtra("COMP_DETAIL_DATA",
							mCompanyDetailResponse);
					startActivity(intent);
				} else {
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
			stopSppiner();
		} else if (msg.arg2 == 130) {

			if (msg.arg1 == 1) {
				String obj = getResources().getString(R.string.network_unavailable);
				showInfoDialog(obj);
			} else {
				// A detail fetched under event 130 is always opened in a new instance of this
				// screen. The fetch started from onCreate uses event 3 instead.
				CompanyDetail compListResp = (CompanyDetail) msg.obj;
				if (!StringUtil.isNullOrEmpty(compListResp.getId())) {
					Intent intent = new Intent(this,
							FindItClassifiedDetailActivity.class);

					intent.putExtra("COMP_DETAIL_DATA", compListResp);
					startActivity(intent);
				} else {
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
			stopSppiner();

		} else if (msg.arg2 == 135) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				termsNdcond = (String)msg.obj;
			}
		} else {
			stopSppiner();
		}
		// Reached by every branch except the inherited-event group, which returns earlier, and the
		// 105 and 139 branches, which return before this call.
		super.updateUI(msg);
	}

	private void addToFav() {
		// Switches the icon to the remove state, shows a toast and sets the flag, so the next tap
		// on the button asks for removal.
		mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.selector_cd_fav_remove_btn, 0);
		Toast.makeText(this,
				getString(R.string.classified_add_to_fav),
				Toast.LENGTH_SHORT).show();
		mIsAddedToFav = true;
	}

	private void removeFromFav() {
		// Switches the icon back to the add state, shows a toast and clears the flag, so the next
		// tap on the button adds again.
		mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.selector_cd_fav_btn, 0);
		Toast.makeText(this,
				getString(R.string.classified_remove_from_fav),
				Toast.LENGTH_SHORT).show();
		mIsAddedToFav = false;
	}

	/**
	 * Receive the response object from controller and invoke updateUI()
	 */
	@Override
	public void setScreenData(Object screenData, int event, long time) {
		// Events handled by the inherited screen logic are passed straight to super.
		if (event == 4
				|| event == 11
				|| event == 81
				|| event == 70
				|| event == 75
				|| event == 76
				|| event == 77
				|| event == 78) {
			super.setScreenData(screenData, event, time);
		} else if (event == 41
				|| event == 135
				|| event == 115 ) {
			// For these events screenData is already a Message built by the controller and is
			// posted as is.
			handler.sendMessage((Message) screenData);
		} else if (event == 42
				|| event == 105
				|| event == 139) {
			handler.sendMessage((Message) screenData);
		} else if (event == 21
				|| event == 22 || event == 86) {
			handler.sendMessage((Message) screenData);
		} else if (event == 128
				|| event == 126
				|| event == 129
				|| event == 127) {
			// List replies start as errors (arg1 1); only a CompanyListResponse with error code 0
			// and at least one entry sets arg1 to 0. Example: error code 0 with an empty list
			// gives arg1 1 and the no-result text, and updateUI then hides the section.
			Response response = (Response) screenData;
			Message message = new Message();
			message.arg2 = event;
			message.arg1 = 1;

			if (response.isError()) {
				message.obj = response.getErrorText() + " " + response.getErrorCode();
			} else {
				final Object paylaod = response.getPayload();
				if (paylaod instanceof CompanyListResponse) {
					CompanyListResponse mClResponse = (CompanyListResponse) response
							.getPayload();

					if (mClResponse.getErrorCode() != 0) {
						message.obj = getResources().getString(R.string.communication_failure);
					} else {
						if (mClResponse.getCompanyArrayList().size() < 1) {
							message.obj = new String(getResources().getString(R.string.no_result_found));
						} else {
							message.arg1 = 0;
							message.obj = mClResponse;
						}
					}
				} else {
					message.obj = new String("Internal Error");
				}
			}
			handler.sendMessage(message);
		} else if (event == 97
				|| event == 47) {
			Response response = (Response) screenData;
			Message message = new Message();
			message.arg1 = 1;
			message.arg2 = event;

			final Object paylaod = response.getPayload();
			if (paylaod instanceof CompanyDetail) {
				CompanyDetail compDetail = (CompanyDetail) response
						.getPayload();
				if (compDetail.getErrorCode() != 0) {
					message.obj = getResources().getString(R.string.communication_failure);
				} else {
					message.arg1 = 0;
					message.obj = compDetail;
				}
			} else {
				message.obj = new String(getResources().getString(R.string.communication_failure));
			}

			handler.sendMessage(message);
		} else {
			Response response = (Response) screenData;
			Message message = new Message();
			message.arg2 = event;
			message.arg1 = 1;

			if (response.isError()) {
				message.obj = response.getErrorText();
			} else {
				final Object paylaod = response.getPayload();
				if (paylaod instanceof CompanyDetail) {

					CompanyDetail compDetail = (CompanyDetail) response
							.getPayload();
					if (compDetail.getErrorCode() != 0) {
						message.obj = getResources().getString(R.string.communication_failure);
					} else {
						message.arg1 = 0;
						message.obj = compDetail;
					}
				} else {
					message.obj = new String(getResources().getString(R.string.communication_failure));
				}
			}
			handler.sendMessage(message);
		}
	}

	/**
	 * Inflate and dynamically create the attributes based on the response of
	 * Details.
	 *
	 * @param attrGroup
	 */
	private void inflateAttributeGroup(AttributeGroup attrGroup) {
		// An empty group hides the container only while no group has been added to it, and a
		// non-empty group shows it.
		if (attrGroup.getValues().size() == 0) {
			if (mAttributeGroupContainer.getChildCount() == 0)
				mAttributeGroupContainer.setVisibility(View.GONE);
		} else {
			mAttributeGroupContainer.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout editTxtContainer = (LinearLayout) inflater.inflate(
					R.layout.cl_detail_attribute_group_layout, null);
			TextView v = (TextView) editTxtContainer
					.findViewById(R.id.agl_text_view);
			// The label is wrapped in a grey font tag and a trailing space before Html.fromHtml
			// renders it.
			v.setText(Html.fromHtml("<font color='#818286'>" + attrGroup.getLable() + "</font> "));
			LinearLayout valuesContainer = (LinearLayout) editTxtContainer
					.findViewById(R.id.agl_value_container);
			// Each value gets its own TextView, 13 units in size; "|" is replaced by ", " before
			// HTML parsing, so "Red|Blue" shows as "Red, Blue". Empty values still add a TextView
			// with no text.
			for (int i = 0; i < attrGroup.getValues().size(); i++) {
				TextView value = new TextView(this);
				value.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				value.setTextSize(13);
				value.setTextColor(getResources().getColor(
						R.color.findit_header_text));

				if (!StringUtil.isNullOrEmpty(attrGroup.getValues().get(i))) {
					value.setText(Html.fromHtml(attrGroup.getValues().get(i).replace("|", ", ")));
				}

				valuesContainer.addView(value);
			}
			// The group view joins the container, so a later empty group no longer hides it.
			mAttributeGroupContainer.addView(editTxtContainer);
		}
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens search for classified listings under request 1004; onActivityResult forwards
			// an OK result to the search result screen.
			case R.id.tv_header: {
				Intent myintent = new Intent(this, FindItSearchActivity.class);
				myintent.putExtra("LISTING_TYPE", "classified");
				startActivityForResult(myintent, 1004);
			}
			break;
			case R.id.cd_add_photo_imv:
				showToast("Coming Soon...");
				break;
			case R.id.header_back_imv:
			case R.id.tv_header_back_img:
			case R.id.tv_header_left: {
				AnalyticsHelper.logEvent("Back icon is clicked");
				finish();
			}
			break;
			// The first contact number is dialed with "+" prepended, for example "60123" becomes
			// "+60123"; a missing or empty first number shows the contact-unavailable dialog
			// instead.
			case R.id.cd_call_btn:
				final ArrayList<String> contact_numbers = mCompanyDetail.getContacts();
				if (contact_numbers != null && contact_numbers.size() > 0
						&& !StringUtil.isNullOrEmpty(contact_numbers.get(0))) {
					checkPreferenceAndMakeCall("+" + contact_numbers.get(0));
				} else {
					showInfoDialog(getResources().getString(
							R.string.contact_unavailable));
				}
				break;
			case R.id.cd_contact_us:
				AnalyticsHelper.logEvent("ContactAdvertiser_Classified_Detail");

				// The analytics map holds the title, the listing type and mStore's GUUID under the
				// advertiser_id key.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Title", mCompanyDetail.getTitle());
				map.put("type", "classified");
				map.put("advertiser_id", mStore.getGUUID());
				AnalyticsHelper.logEventOnFlurryAndGoogle("Product Page", "Contact Business", map, FindItClassifiedDetailActivity.class.getName());
				Intent contectIntent = new Intent(this,
						FindItContactActivity.class);

				// CLEAR_TOP with SINGLE_TOP reuses a contact screen that is already in the task
				// instead of stacking a new one.
				contectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// All contact fields come from the first classified contact; the result of request
				// 1003 is shown through its SERVER_MSG extra.
				String contactNumber = mCompanyDetail.getmClassifiedContacts().get(0).getContactNo();

				contectIntent.putExtra("ADVERT_ID", mCompanyDetail.getId() + "");
				contectIntent.putExtra("CATEGORY_ID", mCompanyDetail.getCatId() + "");
				contectIntent.putExtra("RECORD_TYPE", "classified");
				contectIntent.putExtra("TITLE",mCompanyDetail.getmClassifiedContacts().get(0).getName() + "");
				contectIntent.putExtra("CITY", mCompanyDetail.getmClassifiedContacts().get(0).getCity() + "");
				contectIntent.putExtra("LOCALITY", mCompanyDetail.getmClassifiedContacts().get(0).getLocality() + "");
				contectIntent.putExtra("CONTACT_NO", contactNumber);
				contectIntent.putExtra("IS_FROM_IPROPERTY", "iproperty".equalsIgnoreCase(mCompanyDetail.getSourceType()) ? true : false);
				startActivityForResult(contectIntent, 1003);
				break;
			case R.id.cd_fav_btn:
				AnalyticsHelper.logEvent("AddToFavourite_Classified_Detail");
				// Not yet a favourite: an add request goes out, or the login dialog 19 appears
				// when there is no user. Already a favourite: favCompDesc is cleared and
				// isForCompanyList reset so that dialog 20's positive button removes the main ad.
				if (!mIsAddedToFav) {
					handleAddFavourites();
				} else {
					favCompDesc = null;
					isForCompanyList = false;
					showConfirmationDialog(20, getString(R.string.remove_items_confirmation));
				}
				break;
			case R.id.cd_share_btn:
				AnalyticsHelper.logEvent("SocialSharing_Classified_Detail");
				shareCompany(mCompanyDetail.getShareDetailMsg());
				break;
			case R.id.cd_report_error:
				AnalyticsHelper.logEvent("ReportSpam_Classified_Detail");
				Intent reportErrorIntent = new Intent(this,
						FindItReportErrorActivity.class);
				reportErrorIntent
						.putExtra("COMP_DETAIL_DATA",
								mCompanyDetail);
				reportErrorIntent.putExtra("LISTING_TYPE", "classified");
				reportErrorIntent
						.putExtra("GLOBAL_SEARCH_KEYWORD",
								mSearchKeyword);
				startActivity(reportErrorIntent);
				break;
			case R.id.cd_btn_view_more:
				Intent intent = new Intent(this, FindItViewAllReviewsActivity.class);
				intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
				intent.putExtra("COMP_DETAIL_DATA", mCompanyDetail);
				intent.putExtra("LISTING_TYPE", "classified");
				startActivity(intent);
				break;
			// Related ads view-more: asks for ten per page under event 129, and only when a
			// category id exists.
			case R.id.cd_view_more_paid_company: {
				AnalyticsHelper.logEvent("RelatedInventoryViewAll_Classified_Detail");
				RelatedClassifiedController listContrller = new RelatedClassifiedController(this,
						129);

				if (!StringUtil.isNullOrEmpty(mCompanyDetail.getCatId())) {

					ClassifiedsRequest request = new ClassifiedsRequest();
					request.setCategoryId(mCompanyDetail.getCatId());
					request.setCity(mCompanyDetail.getCity());
					request.setLocality(mCompanyDetail.getLocality());
					request.setId(mCompanyDetail.getId());

					request.setPageNumber(1);
					request.setPerPageRecord(10);
					request.setEvent(129);

					listContrller.requestService(request);
					startSppiner();

				}
			}
			break;
			// Advertiser view-more: the same filters as the two-row request in populateAllAds, but
			// ten per page under event 127.
			case R.id.cd_view_more_deals: {
				AnalyticsHelper.logEvent("AllByAdvetiser_Classified_Detail");
				RelatedClassifiedController controller = new RelatedClassifiedController(this,
						127);

				if (!StringUtil.isNullOrEmpty(mCompanyDetail.getCatId())) {

					ClassifiedsRequest request = new ClassifiedsRequest();
					request.setCategoryId(mCompanyDetail.getCatId());
					request.setCompanyId(mCompanyDetail.getCid());
					request.setCity(mCompanyDetail.getCity());
					request.setAdType(mCompanyDetail.isBusiness() ? 1 : 0);
					request.setCity(mCompanyDetail.getCity());
					request.setId(mCompanyDetail.getId());
					request.setSourceType(mCompanyDetail.getSourceType());
					request.setuId(mCompanyDetail.getmClassifiedContacts().get(0).getUserId());

					request.setPageNumber(1);
					request.setPerPageRecord(10);
					request.setEvent(127);

					controller.requestService(request);
					startSppiner();

				}
			}
			break;
			case (R.id.safety_tips_tv):
				// termsNdcond is still empty if the event 135 reply has not arrived yet.
				Intent tncintent = new Intent(this, FindItTermsAndConditionActivity.class);
				tncintent.putExtra("TNC_FROM", 3);
				tncintent.putExtra("TnC_Data", termsNdcond);
				startActivity(tncintent);
				break;
			case R.id.currentCity: {
				// Reuses the city names already received; when there are none, the inherited
				// setSearchCity is called instead.
				if (cityListString != null && cityListString.size() > 0) {
					localityItems = null;
					selectedLocalityindex = null;
					Intent cityIntent = new Intent(this,
							FindItSelectCityActivity.class);
					cityIntent.putExtra("CITY_LIST", cityListString);
					cityIntent.putExtra("SELECTED_CITY", selectedCity);
					startActivityForResult(cityIntent, 999);

				} else {
					setSearchCity();
				}

			}
			break;
			case R.id.currentLocality: {
				// Reuses the locality names from the last event 22 reply; when there are none,
				// setSearchLocality is called with city_id.
				if (localityItems != null && localityItems.size() > 0) {
					Intent localityIntent = new Intent(this,
							FindItSelectLocalityActivity.class);
					localityIntent.putExtra("LOCALITY_LIST", localityItems);
					localityIntent.putStringArrayListExtra("LOCALITY_INDEX",
							selectedLocalityindex);
					startActivityForResult(localityIntent, 1000);
				} else {
					setSearchLocality(city_id);
				}
			}
			break;
			default:
				break;
		}

	}

	private void handleAddFavourites() {
		JSONObject postJson = null;
		try {
			// validateData returns null when there is no logged-in user, after showing dialog 19,
			// or when the ad's id or category is missing; in both cases no request is sent.
			postJson = validateData();
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("DATA VALIDATION",
					"CompanyDetailActivity : Error occurred while validating jason data.", e);
		}

		if (postJson != null) {
			// The reply comes back as event 41 and updates the main ad's favourite state.
			CompanyDetailAddFavController addFavController = new CompanyDetailAddFavController(this, 41);


			startSppiner();
			addFavController.requestService(postJson);
		}
	}

	private void handleRemoveFavourites() {
		JSONObject postJson = null;
		try {
			// Removal of the main ad under event 42; verifyInput returns null on a missing user or
			// id, and then nothing is sent.
			postJson = verifyInput();
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("DATA VALIDATION",
					"CompanyDetailActivity : Error occurred while validating jason data.", e);
		}

		if (postJson != null) {
			CompanyDetailRemoveFavController removeFavController = new CompanyDetailRemoveFavController(this, 42);
			startSppiner();
			removeFavController.fromComapnyList = true;
			removeFavController.requestService(postJson);
		}
	}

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
			// Event 139 is used for related-ads rows and 105 for rows of the advertiser's list,
			// matching dialogs 26 and 20 in onPositiveDialogButton.
			if (isRelated)
				removeFavController = new CompanyDetailRemoveFavController(
						this,
						139);
			else
				removeFavController = new CompanyDetailRemoveFavController(
						this,
						105);

			startSppiner();
			removeFavController.fromComapnyList = true;
			removeFavController.requestService(postJson);
		}
	}

	/**
	 * Builds the add-favourite body for the main ad: uid, cid, cat_id, the social fields when a
	 * social uid is stored, and type "classified". It returns null rather than throwing when a
	 * required value is missing.
	 */
	private JSONObject validateData() throws JSONException {
		JSONObject jArray = new JSONObject();
		String userId = null;
		if (mStore.isLoogedInUser()) {
			userId = mStore.getUserID();
		}

		if (StringUtil.isNullOrEmpty(userId)) {
			showConfirmationDialog(19,
					getString(R.string.cd_msg_add_to_fav));

			stopSppiner();
			jArray = null;
		} else {
			jArray.put("uid", userId);

			String compId = mCompanyDetail.getId();
			String categoryId = mCompanyDetail.getCatId();

			if (!StringUtil.isNullOrEmpty(compId)) {
				jArray.put("cid", compId);
			} else {
				jArray = null;
				return jArray;
			}

			if (!StringUtil.isNullOrEmpty(categoryId)) {
				jArray.put("cat_id", categoryId);
			} else {
				jArray = null;
				return jArray;
			}
			if (!StringUtil.isNullOrEmpty(mStore.getSocialUID())) {
				jArray.put("social_uid", mStore.getSocialUID());
				jArray.put("provider_uid", mStore.getGigyaProviderID());
				jArray.put("provider", mStore.getProvider());
			}
			jArray.put("type", "classified");
		}
		return jArray;

	}

	/**
	 * Builds the removal body for the main ad. Example:
	 * {"user_id":"u","uid":"u","company_category":[{"company_id":"c","category_id":"k"}],"type":"classified"}.
	 * Unlike the CompanyDesc version, it adds no social fields.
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
			postJson = null;
		} else {
			postJson.put("user_id", userId);
			postJson.put("uid", userId);
			JSONArray companyCategoryArr = new JSONArray();
			JSONObject comIdCatId = new JSONObject();

			String compId = mCompanyDetail.getId();
			String categoryId = mCompanyDetail.getCatId();

			if (!StringUtil.isNullOrEmpty(compId)) {

				comIdCatId.put("company_id", compId);
			} else {
				postJson = null;
				return postJson;
			}
			if (!StringUtil.isNullOrEmpty(categoryId)) {
				comIdCatId.put("category_id", categoryId);
			} else {
				postJson = null;
				return postJson;
			}

			companyCategoryArr.put(comIdCatId);
			postJson.put("company_category", companyCategoryArr);
			postJson.put("type", "classified");
		}
		return postJson;
	}

	/**
	 * Same removal body as verifyInput(), but for a list row: it also adds the social fields when
	 * a social uid is stored, and reads the category from getCat_id.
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
			postJson = null;
		} else {
			postJson.put("user_id", userId);
			postJson.put("uid", userId);
			if (!StringUtil.isNullOrEmpty(mStore.getSocialUID())) {
				postJson.put("social_uid", mStore.getSocialUID());
				postJson.put("provider_uid", mStore.getGigyaProviderID());
				postJson.put("provider", mStore.getProvider());
			}

			JSONArray companyCategoryArr = new JSONArray();
			JSONObject comIdCatId = new JSONObject();

			String compId = compDesc.getId();
			String categoryId = compDesc.getCat_id();

			if (!StringUtil.isNullOrEmpty(compId)) {

				comIdCatId.put("company_id", compId);
			} else {
				postJson = null;
				return postJson;
			}

			if (!StringUtil.isNullOrEmpty(categoryId)) {
				comIdCatId.put("category_id", categoryId);
			} else {
				postJson = null;
				return postJson;
			}

			companyCategoryArr.put(comIdCatId);
			postJson.put("company_category", companyCategoryArr);
			postJson.put("type", "classified");
		}
		return postJson;
	}

	/**
	 * Add-favourite body for a list row; it has the same keys as validateData() but takes the id
	 * and category from the row.
	 */
	private JSONObject validateData(CompanyDesc compDesc) throws JSONException {
		JSONObject jArray = new JSONObject();
		String userId = null;
		if (mStore.isLoogedInUser()) {
			userId = mStore.getUserID();
		}

		if (StringUtil.isNullOrEmpty(userId)) {
			showConfirmationDialog(19,
					getString(R.string.cd_msg_add_to_fav));

			stopSppiner();
			jArray = null;
		} else {
			jArray.put("uid", userId);

			String compId = compDesc.getId();
			String categoryId = compDesc.getCat_id();

			if (!StringUtil.isNullOrEmpty(compId)) {
				jArray.put("cid", compId);
			} else {
				jArray = null;
				return jArray;
			}

			if (!StringUtil.isNullOrEmpty(categoryId)) {
				jArray.put("cat_id", categoryId);
			} else {
				jArray = null;
				return jArray;
			}

			if (!StringUtil.isNullOrEmpty(mStore.getSocialUID())) {
				jArray.put("social_uid", mStore.getSocialUID());
				jArray.put("provider_uid", mStore.getGigyaProviderID());
				jArray.put("provider", mStore.getProvider());
			}
			jArray.put("type", "classified");
		}
		return jArray;

	}

	/**
	 * Entry point for changing a row's favourite state: a row that is not a favourite is added
	 * under event 115; a favourite row asks for confirmation through dialog 26 for related ads or
	 * dialog 20 for the advertiser's list.
	 */
	public void addRemoveFav(CompanyDesc compDesc, int listIndex,
			boolean isfromRelatedAds) {
		favCompDesc = compDesc;
		favListIndex = listIndex;
		// isForCompanyList is reset when the main ad's favourite button is tapped to remove it.
		isForCompanyList = true;

		if (!compDesc.isFavourite())
			handleAddFavourites(compDesc);
		else {
			if (isfromRelatedAds)
				showConfirmationDialog(26,
						getString(R.string.remove_items_confirmation));
			else
				showConfirmationDialog(20,
						getString(R.string.remove_items_confirmation));
		}
	}

	private void handleAddFavourites(CompanyDesc compDesc) {
		JSONObject postJson = null;
		try {
			postJson = validateData(compDesc);
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("DATA VALIDATION",
					"ClassifiedDetailActivity : Error occurred while validating jason data.", e);
		}

		if (postJson != null) {
			CompanyDetailAddFavController addFavController = new CompanyDetailAddFavController(
					this, 115);

			startSppiner();
			addFavController.requestService(postJson);
		}
	}

	/**
	 * Compose screen through a chooser; a null mail id becomes an empty mailto address, and the ad
	 * title is the subject. Dialog 13's positive button calls this method.
	 */
	private void sendEmail() {
		// Open Compose email screen for the mentioned Email-Id
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", mCompanyDetail.getMailId() != null ? mCompanyDetail
						.getMailId() : "", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, mCompanyDetail.getTitle());
		startActivity(Intent.createChooser(emailIntent, "Send Email"));

	}

	private void checkPreferenceAndMakeCall(String numberToBeCalled) {
		// The number is saved for dialog 16 and logged to analytics, then dialed at once through
		// NativeHelper.
		mNumberToBeCalled = numberToBeCalled;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Title", mCompanyDetail.getTitle());
		map.put("type", "classified");
		map.put("advertiser_id", mStore.getGUUID());
		AnalyticsHelper.logEventOnFlurryAndGoogle("Product Page", "View Phone No on detail screen", map, FindItClassifiedDetailActivity.class.getName());
		NativeHelper.makeCall(this, numberToBeCalled);
	}

	private void showGuestBranchingActivity() {
		Intent guestBranchIntent = new Intent(this,
				FindItGuestLoginActivity.class);
		// The flag tells the guest login screen that it was opened from the favourite button on
		// this screen; dialog 19's positive button calls this method.
		guestBranchIntent.putExtra("IS_FROM_CLASSIFIED_DETAIL_ADD_FAV", true);
		startActivity(guestBranchIntent);
	}

	private void showMapActivity() {

		// Builds a geo URI centred on the device location with a labelled query at the ad's
		// coordinates and zoom 16. Example: device 1.5,2.5 gives "geo:1.5,2.5?q=" followed by the
		// encoded "lat,lng(Business Location)" and "&z=16". Exceptions are only printed.
		if (isLocationAvailable()) {
			try {

				double latitude = GPS_Data.getLatitude();
				double longitude = GPS_Data.getLongitude();

				String label = "Business Location";
				String uriBegin = "geo:" + latitude + "," + longitude;
				String query = mCompanyDetail.getLatitude() + ","
						+ mCompanyDetail.getLongitude() + "(" + label + ")";
				String encodedQuery = Uri.encode(query);
				String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
				Uri uri = Uri.parse(uriString);
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						uri);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result of request 1004 opens the search result screen with the search data it
		// returned and the current city and locality from mStore.
		if (requestCode == 1004) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this,
						FindItSearchResultActivity.class);
				intent.putExtra("COMP_LIST_DATA", (Parcelable) data
						.getParcelableExtra("SEARCHRESULT"));
				intent.putExtra("COMBINED_LIST_REQ",
						(Parcelable) data.getParcelableExtra("detail_request"));
				intent.putExtra(
						"CITY_LOCALITY_RESULT",
						(Parcelable) data
								.getParcelableExtra("CITY_LOCALITY_RESULT"));
				intent.putExtra("LISTING_TYPE", data.getStringExtra("LISTING_TYPE"));
				intent.putExtra("CURRENT_CITY_ID", mStore.getCurrentCityId());
				intent.putExtra("CURRENT_CITY_NAME", mStore.getCurrentCityName());
				intent.putExtra("CURRENT_LOCALITY_ID", mStore.getCurrentLocalityId());
				intent.putExtra("CURRENT_LOCALITY_NAME", mStore.getCurrentLocalityName());

				intent.putExtra("SEARCH_KEYWORD", data.getStringExtra("KEYWORD"));
				startActivity(intent);
			}
		} else if (resultCode == 3) {
			String obj = getResources().getString(R.string.are_error_reported);
			showInfoDialog(obj);
		} else if (resultCode == 4)  {
			String obj = getResources().getString(R.string.are_error_occured);
			showInfoDialog(obj);
		} else if (resultCode == RESULT_OK && requestCode == 1003) {
			String serverMsg = data.getStringExtra("SERVER_MSG");
			if (!StringUtil.isNullOrEmpty(serverMsg)) {
				showInfoDialog(serverMsg);
			}
		} else if (resultCode == RESULT_OK && requestCode == 999) {
			// CITY_INDEX is a position in cityList (-1: no city), the list the picker was opened with.
			selectedCity = data.getStringExtra("CITY_NAME");
			currentCity.setText(Html.fromHtml("in <b>" + selectedCity + "</b>"));
			int index = data.getIntExtra("CITY_INDEX", -1);
			// Example: CITY_INDEX 2 sets city_id to the id of cityList entry 2; -1 resets city_id
			// to -1.
			city_id = index == -1 ? -1 : cityList.get(index).getId();
		}
	}

	@Override
	public void onPositiveDialogButton(int id) {


		// Dialog 19 leads to guest login; dialog 20 removes the main ad when favCompDesc is null,
		// or else an advertiser-list row; dialog 26 removes a related-ads row.
		if (id == 19) {
			showGuestBranchingActivity();
		} else if (id == 2) {

		} else if (id == 20) {
			if (favCompDesc != null)
				handleRemoveFavourites(favCompDesc, false);
			else
				handleRemoveFavourites();
		} else if (id == 26) {
			if (favCompDesc != null)
				handleRemoveFavourites(favCompDesc, true);
		} else if (id == 11) {
			showMapActivity();
		} else if (id == 13) {
			sendEmail();
		} else if (id == 16) {
			NativeHelper.makeCall(this, mNumberToBeCalled);
		} else if (id == 22) {
			playVideo();
		} else {
			super.onPositiveDialogButton(id);
		}
	}

	@Override
	public void onNegativeDialogbutton(int id) {
		// Cancelling the login or removal dialog stops the spinner; any other dialog is handled by
		// super.
		if (id == 19) {
			stopSppiner();
		} else if (id == 20) {
			stopSppiner();
		} else {
			super.onNegativeDialogbutton(id);
		}
	}

	/**
	 * Opens the video player with the ad's video URL; dialog 22's positive button calls this
	 * method.
	 */
	private void playVideo() {
		Intent videoIntent = new Intent(this, FindItVideoPlayActivity.class);
		videoIntent.putExtra("VIDEO_URL", mCompanyDetail.getVideoUrl());
		startActivity(videoIntent);
	}

	private void indicatorchange(int pos) {
		// Sets every dot to unselected, then selects the one at pos; circleIndicator must hold at
		// least one child per image, which addImage provides.
		for (int i = 0; i < imgPathList.size(); i++) {
			circleIndicator.getChildAt(i).setBackgroundResource(
					R.drawable.dot_unselected);
		}
		circleIndicator.getChildAt(pos).setBackgroundResource(
				R.drawable.dot_selected);
	}

	private void addImage() {

		// One dot per image with a 5 dp right margin and 3 dp padding; for example, density 2.0
		// gives a 10 px margin and 6 px padding.
		for (int i = 0; i < imgPathList.size(); i++) {
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(
					0,
					0,
					(int) (5 * getResources().getDisplayMetrics().density),
					0);

			int padding = (int) (3 * getResources().getDisplayMetrics().density);
			image.setPadding(padding, padding, padding, padding);
			image.setLayoutParams(layoutParams);
			circleIndicator.addView(image, i);

		}
		indicatorchange(flipperVisibleItemPosition);
	}

	/**
	 * Opens the full-screen photo slide at the page currently shown in the pager.
	 */
	public void viewFlipperTapped() {
		Intent intents = new Intent(this, FindItPhotoSlideActivity.class);
		intents.putParcelableArrayListExtra("list", imgPathList);
		intents.putExtra("position", flipperVisibleItemPosition);
		startActivity(intents);
	}

	private void setPaidCompanyListData() {
		// The view-more link appears only when the server reports more than the two rows shown.
		// Example: a total of 5 shows two rows plus the link; a total of 2 shows the rows alone.
		if (mPaidCompanyResponse.getTotalrecordFound() > 2) {

			((TextView) view.findViewById(R.id.cd_view_more_paid_company))
					.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.cd_view_more_paid_company))
					.setOnClickListener(this);
		} else {
			((TextView) view.findViewById(R.id.cd_view_more_paid_company))
					.setVisibility(View.GONE);
		}
		mPaidCompListAdapter = new ClassifiedListAdapter(this, true, false, true);
		ArrayList<CompanyDesc> relatedAdsData = new ArrayList<CompanyDesc>();

		// The adapter gets a new list holding at most the first two entries, so its positions 0
		// and 1 match paidCompanyListData.
		if (paidCompanyListData.size() > 0)
			relatedAdsData.add(0, paidCompanyListData.get(0));

		if (paidCompanyListData.size() > 1)
			relatedAdsData.add(1, paidCompanyListData.get(1));

		mPaidCompListAdapter.setData(relatedAdsData);

		mPaidCompListAdapter.notifyDataSetChanged();
		mPaidCompanyListView.setAdapter(mPaidCompListAdapter);
		mPaidCompanyListContainer.setVisibility(View.VISIBLE);
	}

	private void setDealsListData() {
		// The advertiser's view-more link appears only when the total exceeds two, just as for
		// related ads.
		if (mCompanyListResponse != null && mCompanyListResponse.getTotalrecordFound() > 2) {
			((TextView) view.findViewById(R.id.cd_view_more_deals))
					.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.cd_view_more_deals))
					.setOnClickListener(this);
		} else {
			((TextView) view.findViewById(R.id.cd_view_more_deals))
					.setVisibility(View.GONE);
		}
		mCompListDealAdapter = new ClassifiedListAdapter(this, false, false, true);
		ArrayList<CompanyDesc> moreAdsData = new ArrayList<CompanyDesc>();

		// At most the first two entries are copied, so the adapter's positions match
		// compDealListData for favListIndex.
		if (compDealListData.size() > 0)
			moreAdsData.add(0, compDealListData.get(0));

		if (compDealListData.size() > 1)
			moreAdsData.add(1, compDealListData.get(1));

		mCompListDealAdapter.setData(moreAdsData);
		mCompListDealAdapter.notifyDataSetChanged();
		mDealsListView.setAdapter(mCompListDealAdapter);
		mDealsListContainer.setVisibility(View.VISIBLE);
	}

	/**
	 *  Shares the given message through a chooser.
	 *
	 * @param msg
	 */
	public void shareCompany(String msg) {

		// Opens the chooser only for a non-empty message, with the app name as subject and chooser
		// title; both outcomes are logged.
		if(!StringUtil.isNullOrEmpty(msg)) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.application_name));
			shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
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
	 *  This function return..
	 *  html webview data
	 *
	 * @param context
	 * @param data
	 * @return
	 */
	private String getHtmlData(Context context, String data) {
		// Wraps the description in a full HTML page whose style sets the margins, a 13px grey body
		// text and the asset font. Example: "<p>Hi</p>" becomes
		// "<html><head>...</head><body><p>Hi</p></body></html>".
		String head = "<head><style> p { margin-left: 2px; } ul {padding-left: "
				+ 15
				+ "; margin-left:0 } body {color:#676767; font-size:13px;} "
				+ "@font-face {font-family: 'roboto';"
				+ "src: url('file:///android_asset/fonts/undergrad-ultrathin.ttf');"
				+ "}"
				+ "body {font-family: 'roboto';}</style></head>";
		String htmlData = "<html>" + head + "<body>" + data
				+ "</body></html>";
		return htmlData;
	}

}
