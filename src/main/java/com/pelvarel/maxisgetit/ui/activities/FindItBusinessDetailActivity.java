/*
 * Shows one business's detail page: title, photos, description, address, attributes, first review
 * and rating. It also shows a short deals list and, for a business that is not paid, a short
 * related-businesses list, with actions to call, map, share, review, report and favourite. The
 * detail comes either parcelled in the intent or from a fetch keyed by COMP_ID, and setData fills
 * the views from mCompanyDetail, so it must run only after that field is set. Each network call
 * gives a controller a numeric token. setScreenData either posts the incoming Message as is or
 * builds one whose arg2 is the token and whose arg1 is 0 for success or 1 for error, and updateUI
 * branches on arg2. Favourite requests share favCompDesc, favListIndex, isFavFromDeal and
 * isForCompanyList, which tell the later reply which item the request was for.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.CompanyListAdapter;
import com.pelvarel.maxisgetit.adapters.DealListAdapter;
import com.pelvarel.maxisgetit.adapters.ViewPagerAdapter;
import com.pelvarel.maxisgetit.controllers.BusinessDetailImagesController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailAddFavController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailRemoveFavController;
import com.pelvarel.maxisgetit.controllers.PaidCompanyListController;
import com.pelvarel.maxisgetit.dao.AttributeGroup;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.CompanyItems;
import com.pelvarel.maxisgetit.dao.CompanyReview;
import com.pelvarel.maxisgetit.dao.FavouriteCompanies;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.dao.IconUrl;
import com.pelvarel.maxisgetit.requests.CombinedListRequest;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.requests.PaidCompanyListRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.response.GenralListResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindItBusinessDetailActivity extends FindItMainActivity {
	private String		TAG								= FindItBusinessDetailActivity.class.getName();
	private ViewPager	comDetailGallery;
	/**
	 * Index of the photo page now shown. The pager's page listener updates it, addImage uses it to
	 * mark the starting dot, and viewFlipperTapped passes it to the full-screen slide view.
	 */
	private int         flipperVisibleItemPosition      = 0;

	private TextView			mTxtTitle, mTxtDistanceTitle;
	private LinearLayout		mAddContainer,mReviewList,mNoReviewLayout;

	private RatingBar			mUserRating;

	private TextView			mViewMoreReviews, mAddressView;

	private ImageView			mCallBtnView, mCompDefaultImage;

	private TextView			mFavBtnView;

	private WebView				mCompDesc;

	private LinearLayout		mAttributeGroupContainer,mDealsListContainer,mPaidCompanyListContainer;


	/**
	 * The business shown. On the COMP_ID path it stays null until the event 3 reply arrives, and
	 * most view code below dereferences it without a check, so that code must wait until this is
	 * set.
	 */
	private CompanyDetail		mCompanyDetail;

	private CompanyListAdapter	mPaidCompListAdapter;

	/**
	 * Detail of a tapped deal row (event 97), handed on to the deal detail screen when it has an
	 * id.
	 */
	private CompanyDetail		mCompanyDetailResponse;

	/**
	 * mCompanyListResponse holds the deals reply (event 91), whose total decides the deals
	 * view-more link; mPaidCompanyResponse holds the related-businesses reply (event 71) and plays
	 * the same role for its view-all link.
	 */
	private CompanyListResponse	mCompanyListResponse, mPaidCompanyResponse;

	private DealListAdapter		mCompListDealAdapter;

	/**
	 * Full row lists from those replies. The adapters get copies of at most the first two rows,
	 * and the favourite replies index these full lists with favListIndex, which lines up because
	 * the visible rows are the first two.
	 */
	private ArrayList<CompanyDesc>	paidCompanyListData, compDealListData;

	private ListView			mPaidCompanyListView,mDealsListView;

	/**
	 * Both are read from the intent on the COMP_ID path only; a parcelled detail leaves them null.
	 */
	private String				mCategoryid, id;

	private TextView			mHeaderTitle;

	private double				latitude, longitude;

	/**
	 * Server id of the city picked in the city picker, or -1 when none was picked. It is saved to
	 * mStore when a city search (event 4) has results, and it is passed to setSearchLocality when
	 * localities must be loaded.
	 */
	private int					city_id					= -1;

	private String				crossLinkingDealCatId;

	/**
	 * Kept from the view-all related-businesses click so that the event 73 reply can pass the same
	 * request to the list screen.
	 */
	private PaidCompanyListRequest	mPaidCompanyListRequest;

	/**
	 * Whether the page's own business is a favourite. It picks the heart icon and decides whether
	 * the favourite button adds at once or asks to remove first.
	 */
	private boolean				mIsAddedToFav			= false;

	private boolean				mIsCollapsedView		= true;

	private ImageView			mBusinessLogo, mPremiumLogo;

	private TextView currentCity, currentLocality;

	private String selectedCity = "";

	private ArrayList<BaseDbModel> cityList, localityList;

	/**
	 * Photos from the images reply (event 183). They drive the pager adapter, the number of
	 * indicator dots and the full-screen slide view; the field stays null until a successful
	 * reply.
	 */
	private ArrayList<IconUrl>   imgPathList;

	/**
	 * ids and selectedLocalityItems supply the first picked locality id and name saved to mStore
	 * when a city search returns results.
	 */
	private ArrayList<String> ids = new ArrayList<String>();

	private ArrayList<String> selectedLocalityItems,localityItems;

	private ArrayList<String> selectedLocalityindex;

	private ArrayList<String> cityListString = new ArrayList<String>();

		private LinearLayout circleIndicator,advanceSearchLayout;

		private ImageView videoIcon;

	/**
	 * mNumberToBeCalled keeps the last dialled number so that the positive reply to dialog 16 can
	 * dial it again.
	 */
	private String mNumberToBeCalled,compCatIdToCompare;
	/**
	 * True while a favourite request started from a deal or related row is pending, false for the
	 * page's own button. verifyInput reads it to choose which ids to send, and the event 42 reply
	 * reads it to choose what to update.
	 */
	private boolean isForCompanyList = false;
	/** The row (a deal when isFavFromDeal, else a related business) whose favourite request is pending. */
	private CompanyDesc favCompDesc;
	/**
	 * With isForCompanyList set, it selects the deal list over the related list and makes a
	 * removal send type deal.
	 */
	private boolean isFavFromDeal;
	/**
	 * Position, in compDealListData or paidCompanyListData, of the row whose favourite request is
	 * pending.
	 */
	private int favListIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		AnalyticsHelper.logEvent("Company Detail Screen");
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The shared home layout is set first, and the detail layout is inflated into its
		// Frame_Layout; later lookups therefore go through view, so every id below must exist in
		// the detail layout.
		view = inflator.inflate(R.layout.findit_activity_business_detail, null);
		frameLayout.addView(view);
		view.findViewById(R.id.cd_view_on_map).setOnClickListener(this);
		view.findViewById(R.id.cd_address_container).setOnClickListener(this);
		view.findViewById(R.id.cd_report_error).setOnClickListener(this);
		view.findViewById(R.id.cd_write_review).setOnClickListener(this);
		view.findViewById(R.id.cd_write_a_review_btn).setOnClickListener(this);
		view.findViewById(R.id.cd_rateus_btn).setOnClickListener(this);
		view.findViewById(R.id.cd_write_a_review_btn).setOnClickListener(this);
		view.findViewById(R.id.cd_share_btn).setOnClickListener(this);
		view.findViewById(R.id.cd_add_photo_imv).setOnClickListener(this);
		view.findViewById(R.id.cd_contact_us).setOnClickListener(this);
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		view.findViewById(R.id.title_txt).setOnClickListener(this);
		view.findViewById(R.id.header_back_imv).setOnClickListener(this);
		view.findViewById(R.id.tv_header).setOnClickListener(this);

		mReviewList = (LinearLayout) view.findViewById(R.id.cd_reviews_list);

		mNoReviewLayout= (LinearLayout) view.findViewById(R.id.cd_no_reviews_layout);

		mAttributeGroupContainer = (LinearLayout) view.findViewById(R.id.cd_attr_group_container);
		advanceSearchLayout = (LinearLayout)view.findViewById(R.id.advanceSearch);

		mUserRating = (RatingBar) view.findViewById(R.id.cd_rating_comp);

		mViewMoreReviews = (TextView) view.findViewById(R.id.cd_btn_view_more);

		mCallBtnView = (ImageView) view.findViewById(R.id.cd_call_btn);

		mFavBtnView = (TextView) view.findViewById(R.id.cd_fav_btn);

		mCompDefaultImage = (ImageView) view.findViewById(R.id.comp_default_image);

		mBusinessLogo = (ImageView) view.findViewById(R.id.business_logo);

		mPremiumLogo = (ImageView) view.findViewById(R.id.premium_logo);

		mTxtTitle = (TextView) view.findViewById(R.id.txt_comp_name);

		mTxtDistanceTitle = (TextView) view.findViewById(R.id.cd_title_distance);

		currentCity=(TextView)view.findViewById(R.id.currentCity);

		currentLocality=(TextView)view.findViewById(R.id.currentLocality);
		videoIcon = (ImageView)findViewById(R.id.videoIcon);

		mCallBtnView.setOnClickListener(this);

		mFavBtnView.setOnClickListener(this);

		mViewMoreReviews.setOnClickListener(this);

		currentCity.setOnClickListener(this);

		currentLocality.setOnClickListener(this);
		videoIcon.setOnClickListener(this);

		Bundle b = getIntent().getExtras();

		// A parcelled detail skips the detail fetch. Without one, the detail is requested by
		// COMP_ID and category id, and the page stays empty until the reply.
		mCompanyDetail = b.getParcelable("COMP_DETAIL_DATA");
		advanceSearchLayout.setVisibility(View.GONE);

		// selectedCity is still empty here, so the label reads just "in" until the city picker
		// returns a name.
		currentCity.setText(Html.fromHtml("in "+"<b>"+selectedCity+"</b>"));
		mFavBtnView.setVisibility(View.VISIBLE);
		if(mCompanyDetail == null)
		{
			try
			{
				id = b.getString("COMP_ID");

				mCategoryid = getIntent().getStringExtra("category_id_key");

				// Token 3 sends the detail reply to the event 3 branch of updateUI, which calls
				// setData, builds the photo pager and sets the heart icon.
				CompanyDetailController controller = new CompanyDetailController(this, 3);

				DetailRequest detailRequest = new DetailRequest(this, id, "company", mCategoryid);
				startSppiner();
				controller.requestService(detailRequest);
				// The images request runs alongside the detail request. Either reply may arrive
				// first; the event 183 branch builds the pager only once the detail exists, and
				// otherwise the event 3 branch does it.
				getBusinessDetailImages(id, mCategoryid);
			}
			catch (Exception e)
			{
				Toast.makeText(getApplicationContext(),"compid:"+id+"catid:"+mCategoryid+ getIntent().getExtras().getBoolean("IS_DEAL_LIST"), Toast.LENGTH_LONG).show();
 				e.printStackTrace();
			}
		}
		else
		{
			// For a parcelled detail the images are requested and the page is filled at once; the
			// pager waits for the images reply.
			getBusinessDetailImages(mCompanyDetail.getId(), mCompanyDetail.getCatId());
			setData();
		}
	}

	@Override
	protected void onResume() {
		slidingDrawer();
		// On the fetch path mCompanyDetail is still null on the first resume, so this block is
		// skipped and the event 3 reply sets the favourite icon.
		if(mStore.isLoogedInUser() && (mCompanyDetail != null))
		{
			if(mCompanyDetail.isFavourite()){
				mIsAddedToFav = true;
				mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.selector_cd_fav_remove_btn, 0);

			}else{
				mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.selector_cd_fav_btn, 0);
				mIsAddedToFav = false;
			}
		}
		super.onResume();
		AnalyticsHelper.trackSession(this, "CompanyDetailScreen");
		
		// The slide-up transition is set on each resume, and onPause sets the matching slide-down
		// pair.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		
		// The asset font is loaded on each resume and handed, with the window's root view, to
		// setAppFont.
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");

		ViewGroup mContainer = (ViewGroup) findViewById(
				android.R.id.content).getRootView();

		setAppFont(mContainer, mFont,true);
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
	 * Populate Deals listing 
	 */

	private void populateDeals()
	{
		mDealsListContainer = (LinearLayout) view.findViewById(R.id.cd_layout_deals_list);
		mDealsListView = (ListView) view.findViewById(R.id.cd_deals_list);
		((TextView) view.findViewById(R.id.cd_txv_deals_list_title)).setText(Html.fromHtml("<b>Deals</b>"));
		// A tapped deal row fetches that deal's detail with token 97, and the event 97 branch
		// opens the deal detail screen with it.
		mDealsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AnalyticsHelper.logEvent("ViewDetails_DealList");
				CompanyDetailController controller = new CompanyDetailController(FindItBusinessDetailActivity.this,
						97);
				String compId = ((CompanyDesc) mCompListDealAdapter.getItem(position)).getId();
				DetailRequest req = new DetailRequest(FindItBusinessDetailActivity.this, compId, "deal",
						((CompanyDesc) mCompListDealAdapter.getItem(position)).getCat_id());
				startSppiner();
				controller.requestService(req);

			}
		});
		// Asks for this business's deals, 2 per page, with token 91; the event 91 branch fills the
		// list. The view-more link repeats this call with 10 per page and token 92.
		showCompanyDealListing("", mCompanyDetail.getCity(), mCompanyDetail.getId(), mCompanyDetail.getCatId(), null, null, false, true, 
				false, "G", "D", 2, 91);

	}

	private void setData() {

		// Deals are requested for every business, paid or not, before the paid check.
		populateDeals();
		
		// Related businesses are fetched only for a business that is not paid. A paid business
		// shows the premium logo instead, and its related section is left as the layout sets it.
		if((mCompanyDetail != null)&&(mCompanyDetail.isPaid() == false))
		{
			mPaidCompanyListContainer = (LinearLayout) view.findViewById(R.id.cd_layout_paid_comp_list);
			mPaidCompanyListView = (ListView) view.findViewById(R.id.cd_paid_company_list);
			((TextView) view.findViewById(R.id.cd_txv_paid_comp_title)).setText(Html.fromHtml("<b>Related Businesses</b>"));
			mPaidCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AnalyticsHelper.logEvent("ViewDetails_CompanyList");
					CompanyDetailController controller = new CompanyDetailController(FindItBusinessDetailActivity.this,
							72);
					String compId = ((CompanyDesc) mPaidCompListAdapter.getItem(position)).getId();
					DetailRequest req = new DetailRequest(FindItBusinessDetailActivity.this, compId, "company",
							((CompanyDesc) mPaidCompListAdapter.getItem(position)).getCat_id());
					startSppiner();
					controller.requestService(req);

				}
			});
			mPremiumLogo.setVisibility(View.GONE);
			// Page 1 with 2 records and token 71, sent only when a category id exists. With no
			// category no request goes out and the spinner is not started.
			PaidCompanyListController controller = new PaidCompanyListController(this, 71);			
			if(!StringUtil.isNullOrEmpty(mCompanyDetail.getCatId())){
				PaidCompanyListRequest req = new PaidCompanyListRequest();
				req.setCategoryId(mCompanyDetail.getCatId());
				req.setcId(mCompanyDetail.getId());
				req.setCity(mCompanyDetail.getCity());
				req.setPageNumber(1);
				req.setPerPageRecord(2);
				controller.requestService(req);
				startSppiner();
			}

		}
		else
		{
			mPremiumLogo.setVisibility(View.VISIBLE);
			stopSppiner();
		}

		mHeaderTitle = (TextView) view.findViewById(R.id.header_title);

		// The title is read as HTML in both the header and the name line, so entities in it are
		// decoded.
		mHeaderTitle.setText(Html.fromHtml(mCompanyDetail.getTitle()));
		mTxtTitle.setText(Html.fromHtml(mCompanyDetail.getTitle()));

		// The add-photo row and its separator are shown only to logged-in users, and the click is
		// wired only in that case.
		if(!mStore.isLoogedInUser())
		{
			view.findViewById(R.id.cd_add_photo_btn).setVisibility(View.GONE);
			view.findViewById(R.id.sep_add_photo).setVisibility(View.GONE);
		}
		else
		{
			view.findViewById(R.id.cd_add_photo_btn).setVisibility(View.VISIBLE);
			view.findViewById(R.id.cd_add_photo_btn).setOnClickListener(this);
			view.findViewById(R.id.sep_add_photo).setVisibility(View.VISIBLE);
		}
		if (!StringUtil.isNullOrEmpty(mCompanyDetail.getDescription())) {
			((TextView) view.findViewById(R.id.desc_title)).setText(Html.fromHtml("<b>Description</b>"));
			view.findViewById(R.id.layout_comp_desc).setVisibility(View.VISIBLE);
			mCompDesc = (WebView) view.findViewById(R.id.cd_description);
			WebSettings webSettings = mCompDesc.getSettings();
			// JavaScript stays off. Link taps go through overrideWebViewUrlLoading, whose return
			// value decides whether the WebView loads the page itself.
			webSettings.setJavaScriptEnabled(false);
			mCompDesc.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			mCompDesc.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return overrideWebViewUrlLoading(url);

				}

				@Override
				public void onPageFinished(WebView view, String url) {
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				}

			});
			// getHtmlData wraps the description in a full HTML page with styling, and it is loaded
			// with an empty base URL.
			mCompDesc.loadDataWithBaseURL("", getHtmlData(this, mCompanyDetail.getDescription()), "text/html", "UTF-8", "");
		} else {
			view.findViewById(R.id.layout_comp_desc).setVisibility(View.GONE);
		}
		mAddContainer = (LinearLayout) view.findViewById(R.id.cd_address_container);
		mAddressView = (TextView) view.findViewById(R.id.cd_address);
		// The address is built twice, once for the text and once for the empty check. An empty
		// result hides the whole address row, which is also a tap target for the map.
		mAddressView.setText(getAddressText());
		if (StringUtil.isNullOrEmpty(getAddressText())) {
			mAddContainer.setVisibility(View.GONE);
		}

		if (!StringUtil.isNullOrEmpty(mCompanyDetail.getServeCity())) {
			((LinearLayout) view.findViewById(R.id.cd_layout_has_served_city)).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.cd_has_served_city_txv)).setText(mCompanyDetail.getServeCity());
		} else
			((LinearLayout) view.findViewById(R.id.cd_layout_has_served_city)).setVisibility(View.GONE);

		// Each attribute group adds its own labelled block to mAttributeGroupContainer, in server
		// order.
		for (int i = 0; i < mCompanyDetail.getAttrGroups().size(); i++) {
			inflateAttributeGroup(mCompanyDetail.getAttrGroups().get(i));
		}


		// The distance line is hidden when the distance is empty or the literal "0". For example
		// "1.2 km" shows as "1.2 km from you".
		if (!StringUtil.isNullOrEmpty(mCompanyDetail.getDistance())&&!mCompanyDetail.getDistance().equals("0")) {
			mTxtDistanceTitle.setText(mCompanyDetail.getDistance() + " from you");
		} else {
			mTxtDistanceTitle.setVisibility(View.GONE);
		}


		// Only the first review is drawn. The rating bar shows the business's overall rating, not
		// that review's.
		inflateReviewsList(mCompanyDetail.getCompanyReviewList());
		mUserRating.setRating(mCompanyDetail.getRating());

		// With no contacts the call button is disabled; the click handler still checks the first
		// number itself.
		if((mCompanyDetail.getContacts() == null) || (mCompanyDetail.getContacts().size() == 0)) {
			mCallBtnView.setEnabled(false);
		}
		// The video icon is shown only when an item of type Video exists and a video URL is
		// present. With a Video item but no URL it is hidden, and with no Video item its layout
		// visibility stays.
		if(mCompanyDetail.getItems() != null && mCompanyDetail.getItems().size() > 0)
		{
			for(int i=0;i<mCompanyDetail.getItems().size();i++){
				CompanyItems compItems = (CompanyItems)mCompanyDetail.getItems().get(i);
								if(compItems.getType().equalsIgnoreCase("Video")){
					if(!StringUtil.isNullOrEmpty(mCompanyDetail.getVideoUrl())){
						videoIcon.setVisibility(View.VISIBLE);
					}else{
						videoIcon.setVisibility(View.GONE);
					}
				}
				
			}
			
		}
	}
		
	private void loadDetailImageFlipper(){

		comDetailGallery = (ViewPager)view.findViewById(R.id.comp_image_pager);
		circleIndicator = (LinearLayout) view.findViewById(R.id.indicatorlinearlayout);
		// A null or empty logo URL loads the default drawable into the logo view; a URL loads with
		// that drawable as placeholder.
		String imgUrl = StringUtil.isNullOrEmpty(mCompanyDetail.getLogoURL()) ? "" : mCompanyDetail.getLogoURL();
		if (!StringUtil.isNullOrEmpty(imgUrl)) {
			Picasso.with(this).load(imgUrl).fit().centerInside().placeholder(R.drawable.default_businesses_listing)
			.into(mBusinessLogo);

		} else {
			Picasso.with(this).load(R.drawable.default_businesses_listing).fit().centerInside().into(mBusinessLogo);
		}
		// With photos the default image gives way to the pager. Dots are added only for two or
		// more photos, since a single page needs no indicator.
		if(null != imgPathList && imgPathList.size() > 0){
			mCompDefaultImage.setVisibility(View.GONE);
			comDetailGallery.setVisibility(View.VISIBLE);	
			ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager(),imgPathList,this,"CompanyDetailActivity");
			if(imgPathList.size() > 1){
				// addImage adds one dot per photo and marks the dot at flipperVisibleItemPosition.
				addImage();
				circleIndicator.setVisibility(View.VISIBLE);
			}
			else{
				circleIndicator.setVisibility(View.GONE);
			}
			comDetailGallery.setAdapter(mAdapter);

		}else{
			mCompDefaultImage.setVisibility(View.VISIBLE);
			comDetailGallery.setVisibility(View.GONE);
			circleIndicator.setVisibility(View.GONE);
		}


		// The listener is attached whether or not the pager is visible.
		comDetailGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{


			@Override
			public void onPageSelected(int arg0) {
				// Selecting a page moves the highlighted dot and records the position for the
				// slide view.
				indicatorchange(arg0);
				flipperVisibleItemPosition = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1,
					int arg2) {
				// While the pager scrolls, its parent is asked not to intercept touches, so an
				// enclosing scroll view does not take over a horizontal swipe.
				comDetailGallery.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) 
			{


			}
		}); 
	}
	
	public void viewMall(CompanyItems mallInfo){
	}
	
	public void viewPackage(CompanyItems packageInfo){
		if(!StringUtil.isNullOrEmpty(packageInfo.getActionType())){
			if(packageInfo.getActionType().equalsIgnoreCase("D")){
				String packageId = "";
				if(!StringUtil.isNullOrEmpty(packageInfo.getItemId())){
					packageId = packageInfo.getItemId();
				}
				String source = null;
				if(!StringUtil.isNullOrEmpty(packageInfo.getSource())){
					source = packageInfo.getSource();
				}				
			}else if(packageInfo.getActionType().equalsIgnoreCase("L")){
			}
		}
	}
	
	private String getAddressText() {
		// Parts are joined in the order building, landmark, street, sub-locality, locality, city,
		// state, pincode, skipping empty ones. Each part before state gets ", " and state gets a
		// trailing space. Example: only street "Main Rd" and city "North" gives "Main Rd, North,
		// ", and the trim and last-comma check turn it into "Main Rd, North".
		String address = "";

		address += !StringUtil.isNullOrEmpty(mCompanyDetail.getBuilding()) ? mCompanyDetail.getBuilding() + ", " : "";
		address += !StringUtil.isNullOrEmpty(mCompanyDetail.getLandmark()) ? mCompanyDetail.getLandmark() + ", " : "";
		address += !StringUtil.isNullOrEmpty(mCompanyDetail.getStreet()) ? mCompanyDetail.getStreet() + ", " : "";
		address += !StringUtil.isNullOrEmpty(mCompanyDetail.getSubLocality()) ? mCompanyDetail.getSubLocality() + ", " : "";
		address += !StringUtil.isNullOrEmpty(mCompanyDetail.getLocality()) ? mCompanyDetail.getLocality() + ", " : "";
		address += !StringUtil.isNullOrEmpty(mCompanyDetail.getCity()) ? mCompanyDetail.getCity() + ", " : "";
		address += !StringUtil.isNullOrEmpty(mCompanyDetail.getState()) ? mCompanyDetail.getState() + " " : "";
		address += !StringUtil.isNullOrEmpty(mCompanyDetail.getPincode()) ? mCompanyDetail.getPincode() : "";

		// trim first removes the space after the last comma or after a final state. Then at most
		// one trailing comma is cut.
		address = address.trim();
		if(address.length() > 0 &&address.charAt(address.length()-1) == ','){
			address = address.substring(0, address.length()-1); 
		}
		return address;
	}

	@Override
	public void updateUI(Message message) {

		// Tokens of the city and locality searches go to the base class. For a city search (event
		// 4) with at least one result, the picked city name, its id and the first picked locality
		// are saved to mStore first.
		if(message.arg2 == 4 || message.arg2 == 11|| message.arg2 == 81||message.arg2 == 70||message.arg2 == 75||message.arg2 == 76||message.arg2 == 77||message.arg2 == 78)
		{
			if(message.arg2 == 4 && message.obj instanceof CompanyListResponse && ((CompanyListResponse)message.obj).getCompanyArrayList().size() > 0)
			{
				mStore.setCurrentCityName(selectedCity);
				mStore.setCurrentCityId(String.valueOf(city_id));
				if (ids != null && ids.size() >0)
				{
					if (selectedLocalityItems != null && selectedLocalityItems.size() >0)
					mStore.setCurrentLocalityName(selectedLocalityItems.get(0));
					mStore.setCurrentLocalityId(ids.get(0));
				}					
			}			
			super.updateUI(message);
		}
		else if(message.arg2 == 41)
		{
			// Event 41 is the add-favourite reply for the page's business. An error shows its
			// message. Success switches the heart and sets mIsAddedToFav, and marks the detail as
			// favourite so that a later onResume keeps the icon.
			stopSppiner();
			if(message.arg1 == 1)
			{
				showInfoDialog((String)message.obj);

			}
			else 
			{
				addToFav();
				mCompanyDetail.setFavourite(1);
			}
		}
		else if(message.arg2 == 183)
		{
			// arg1 1 means the images fetch failed. imgPathList then keeps its earlier value,
			// which is null on first load, so the pager falls back to the default image.
			if(message.arg1 != 1){
			   imgPathList=(ArrayList<IconUrl>) message.obj;	
			}
			// on the COMP_ID path the detail may come after the images; its reply builds the flipper then
			if(mCompanyDetail != null)
			loadDetailImageFlipper();
		}
		else if(message.arg2 == 3)
		{
			// Event 3 is the COMP_ID detail fetch. An error shows the final dialog. Success stores
			// the detail, fills the page and builds the pager with whatever images have already
			// arrived.
			if(message.arg1 == 1)
			{
				showFinalDialog((String) message.obj);
				stopSppiner();
			}
			else 
			{
				mCompanyDetail = (CompanyDetail) message.obj;
				setData();
				loadDetailImageFlipper();
				// the heart shows the fetched detail's state, as onResume does for a parcelled one
				mIsAddedToFav = mStore.isLoogedInUser() && mCompanyDetail.isFavourite();
				mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, mIsAddedToFav ? R.drawable.selector_cd_fav_remove_btn : R.drawable.selector_cd_fav_btn, 0);
			}

		}
		else if(message.arg2 == 72)
		{
			// Event 72 is a related business's detail. A non-empty id opens a new detail screen
			// with it parcelled, which takes the parcelled path in onCreate; an empty id shows no
			// result found.
			if(message.arg1 == 1)
			{
				showInfoDialog((String)message.obj);
			}
			else 
			{
				CompanyDetail compListResp = (CompanyDetail)message.obj;
				if(!StringUtil.isNullOrEmpty(compListResp.getId()))
				{
					Intent i = new Intent(this, FindItBusinessDetailActivity.class);					
					i.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
					i.putExtra("COMP_DETAIL_DATA", compListResp);
					startActivity(i);
				}
				else
				{
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
			stopSppiner();
		}	
		
		else if(message.arg2 == 21)
		{
			// Event 21 is the city list. Its names are appended to cityListString, the locality
			// choice and label are reset, and the city picker opens with request code 999.
			stopSppiner();
			if(message.arg1 == 1){
				showInfoDialog((String) message.obj);
			}
			else
			{
				GenralListResponse glistRes = (GenralListResponse)message.obj;
				cityList = glistRes.getCityOrLocalityList();
				Intent intent = new Intent(this,FindItSelectCityActivity.class);
				for (BaseDbModel citiess : cityList)
				{
					cityListString.add(citiess.getName());
				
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

		}
		else if(message.arg2 == 22)
		{
			// Event 22 is the locality list. The names are rebuilt and the locality picker opens
			// with the current picked indexes and request code 1000.
			stopSppiner();
			if(message.arg1 == 1){
				showInfoDialog((String) message.obj);
			}
			else {
				 
				GenralListResponse glistRes = (GenralListResponse)message.obj;
				localityList = glistRes.getCityOrLocalityList();
				Intent intent = new Intent(this,FindItSelectLocalityActivity.class);	
				localityItems = new ArrayList<String>();
				for (BaseDbModel dealCityOrLoc : localityList)
				{
					localityItems.add(dealCityOrLoc.getName());			
				}			
				intent.putExtra("LOCALITY_LIST", localityItems);
				intent.putStringArrayListExtra("LOCALITY_INDEX", selectedLocalityindex);
				startActivityForResult(intent, 1000);
			}
		}else if(message.arg2 == 71)
		{
			// Event 71 is the related businesses. An error hides the section; that includes an
			// empty list, which setScreenData reports as an error.
			if(message.arg1 == 1)
			{
				mPaidCompanyListContainer.setVisibility(View.GONE);
			}
			else
			{
				mPaidCompanyResponse = (CompanyListResponse)message.obj;
				if(mPaidCompanyResponse != null)
				{
					if(mPaidCompanyResponse.getCompanyArrayList().size() > 0){
						paidCompanyListData = mPaidCompanyResponse.getCompanyArrayList();
						setPaidCompanyListData();
					}else{
						mPaidCompanyListContainer.setVisibility(View.GONE);
					}
				}
			}
			stopSppiner();
		}
		else if(message.arg2 == 97)
		{
			// Event 97 is a tapped deal's detail. Any error shows the network-unavailable message,
			// whatever the cause.
			if(message.arg1 == 1)
				showInfoDialog(getResources().getString(R.string.network_unavailable));
			else {
				mCompanyDetailResponse = (CompanyDetail)message.obj;
				if(!StringUtil.isNullOrEmpty(mCompanyDetailResponse.getId()))
				{
					Intent i = new Intent(this, FindItDealDetailActivity.class);
					i.putExtra("COMP_DETAIL_DATA", mCompanyDetailResponse);
					startActivity(i);
				}
				else
				{
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
			stopSppiner();
		}
		else if(message.arg2 == 91)
		{
			// Event 91 is the first deals for this business. An error hides the deals section;
			// setScreenData leaves arg1 at 1 when the payload is not a list, which hides it as
			// well.
			if(message.arg1 == 1)
			{
				mDealsListContainer.setVisibility(View.GONE);
			}
			else
			{
				mCompanyListResponse = (CompanyListResponse)message.obj;
				compDealListData = mCompanyListResponse.getCompanyArrayList();
				setDealsListData();
			}
			stopSppiner();
		}
		else if(message.arg2 == 73)
		{
			// Event 73 is the full related list from the view-all link. It opens the list screen
			// together with the request that produced it.
			if(message.arg1 == 1)
			{
				showInfoDialog((String) message.obj);
			}
			else
			{
				CompanyListResponse paidCompResp = (CompanyListResponse)message.obj;
				if(paidCompResp != null && paidCompResp.getCompanyArrayList().size() > 0)
				{
					Intent i = new Intent(this, FindItPaidCompanyListActivity.class);
					i.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
					i.putExtra("PAID_COMPANY_LIST_DATA", paidCompResp);
					i.putExtra("PAID_COMPANY_LIST_REQUEST", mPaidCompanyListRequest);
					startActivity(i);
				}
				else
				{
					mPaidCompanyListContainer.setVisibility(View.GONE);
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
			stopSppiner();
		}
		else if((message.arg2 == 92)||(message.arg2 == 113))
		{
			// Events 92 (view-more deals) and 113 (linked deals from viewDeal) open the deals list
			// when the total found is above zero; otherwise the deals section is hidden.
			if(message.arg1 == 1)
			{
				showInfoDialog((String) message.obj);
			}
			else
			{
				CompanyListResponse compListResp = (CompanyListResponse)message.obj;
				if(compListResp != null && compListResp.getTotalrecordFound() > 0)
				{
					Intent i = new Intent(this, FindItDealsListActivity.class);
					i.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
					i.putExtra("COMP_LIST_DATA", compListResp);
					startActivity(i);
				}
				else
				{
					mDealsListContainer.setVisibility(View.GONE);
				}
			}
			stopSppiner();
		}
		else if(message.arg2 == 104 || message.arg2 == 115)
		{
			// Events 104 and 115 are the add-favourite replies for a deal row and a related row.
			// The row at favListIndex is marked favourite and its adapter redraws.
			stopSppiner();
			if(message.arg1 == 1)
			{
				showInfoDialog((String)message.obj);
			}
			else if(message.arg2 == 104)
			{
				Toast.makeText(this, getString(R.string.deal_add_to_fav), Toast.LENGTH_SHORT).show();
				compDealListData.get(favListIndex).setFavourite(1);
				mCompListDealAdapter.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(this,getString(R.string.company_add_to_fav), Toast.LENGTH_SHORT).show();
				paidCompanyListData.get(favListIndex).setFavourite(1);
				mPaidCompListAdapter.notifyDataSetChanged();
			}
		}
		else if (message.arg2 == 42)
		{
			stopSppiner();
			if(message.arg1 == 1)
			{
				showInfoDialog((String)message.obj);
			}
			else
			{
				// isForCompanyList is set by addRemoveFav and cleared by the page's own favourite
				// button: a row's removal updates that row (deal or related list) at favListIndex,
				// the page's removal this company.
				if(isForCompanyList == false){
					removeFromFav();
					mCompanyDetail.setFavourite(0);
					if(FindItFavouriteListActivity.compListData != null)
					{
						if(FindItFavouriteListActivity.compListData.size() > 0)
						{
							// The row is removed from that static list when the favourites
							// screen opened this one, and the flag tells the favourites screen the
							// change came from here.
							String index = getIntent().getExtras() != null ? getIntent().getExtras().getString("index") : null;
							if (index != null && Integer.parseInt(index) < FindItFavouriteListActivity.compListData.size())
								FindItFavouriteListActivity.compListData.remove(Integer.parseInt(index));
						}
						FindItFavouriteListActivity.isRemovedFromCompanyDetail = true;
					}
				}else if (isFavFromDeal){
					compDealListData.get(favListIndex).setFavourite(0);
					mCompListDealAdapter.notifyDataSetChanged();
				}else{
					paidCompanyListData.get(favListIndex).setFavourite(0);
					mPaidCompListAdapter.notifyDataSetChanged();
				}
				
			}
		}
		else
		{
			// Any other token stops the spinner and goes to the base class.
			stopSppiner();
			super.updateUI(message);
		}		
	}

	private void addToFav() {
		// Used for the page's business only: the heart becomes the remove icon, and the next
		// favourite click asks to remove.
		mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.selector_cd_fav_remove_btn, 0);
		Toast.makeText(this, getString(R.string.company_add_to_fav), Toast.LENGTH_SHORT).show();
		mIsAddedToFav = true;
		ArrayList<FavouriteCompanies> companyIdCategoryId = new ArrayList<FavouriteCompanies>();
		FavouriteCompanies favCompany = new FavouriteCompanies();
		favCompany.setFavComIdCategoryId(compCatIdToCompare);
		companyIdCategoryId.add(favCompany);
	}

	private void removeFromFav() {
		// Counterpart of addToFav for the page's business: the heart returns to the add icon and
		// mIsAddedToFav clears.
		mFavBtnView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.selector_cd_fav_btn, 0);
		Toast.makeText(this, getString(R.string.company_remove_from_fav), Toast.LENGTH_SHORT).show();
		mIsAddedToFav = false;
		ArrayList<FavouriteCompanies> companyIdCategoryId = new ArrayList<FavouriteCompanies>();
		FavouriteCompanies favCompany = new FavouriteCompanies();
		favCompany.setFavComIdCategoryId(compCatIdToCompare);
		companyIdCategoryId.add(favCompany);
	}

	@Override
	public void setScreenData(Object data, int nwRequestToken, long requestId) {

		// City and locality tokens go straight to the base class.
		if(nwRequestToken == 4 || nwRequestToken == 11
				|| nwRequestToken == 81  || nwRequestToken == 70
				|| nwRequestToken == 75  
				|| nwRequestToken == 76
				|| nwRequestToken == 77
				|| nwRequestToken == 78)
		{
			super.setScreenData(data, nwRequestToken, requestId);
		}else if(nwRequestToken == 183 || nwRequestToken == 41
				|| nwRequestToken == 115 || nwRequestToken == 104) 
		{
			// For images, favourite and picker tokens, data is cast to Message and posted
			// unchanged, so its arg1, arg2 and obj must already be set by the sender.
			handler.sendMessage((Message) data);
		}
		else if(nwRequestToken == 42)
		{
			handler.sendMessage((Message) data);
		}
		else if(nwRequestToken == 21||nwRequestToken == 22||nwRequestToken == 86 )
		{
			handler.sendMessage((Message) data);
		}
		else if(nwRequestToken == 71||
				nwRequestToken == 73)
		{
			// Related-business replies. arg1 starts at 1 and becomes 0 only for a list with at
			// least one entry. A transport error reads as its error text plus code, a server error
			// code as communication failure, and an empty list as no result found.
			Response mResponse = (Response)data;
			Message mMessage = new Message();
			mMessage.arg2 = nwRequestToken;
			mMessage.arg1 = 1;

			if(mResponse.isError())
			{
				mMessage.obj = mResponse.getErrorText() + " "+ mResponse.getErrorCode();
			}
			else if(mResponse.getPayload() instanceof CompanyListResponse){

				CompanyListResponse mClResponse = (CompanyListResponse)mResponse.getPayload();
				if(mClResponse.getErrorCode() != 0){
					mMessage.obj = getResources().getString(R.string.communication_failure);
				}else{
					if(mClResponse.getCompanyArrayList().size() < 1){
						mMessage.obj = new String(getString(R.string.no_result_found));
					}else{
						mMessage.arg1 = 0;
						mMessage.obj = mClResponse;
					}
				}

			}else{
				mMessage.obj = new String("Internal Error");
			}
			handler.sendMessage(mMessage);
		}
		else if(nwRequestToken == 91||
				nwRequestToken == 92||
				nwRequestToken == 113)
		{
			// Deal-list replies. Success needs a list payload with error code 0, and an empty list
			// still counts as success here, unlike the related list. A payload that is not a list
			// leaves obj null with arg1 1.
			Response mResponse = (Response)data;
			Message mMessage = new Message();
			mMessage.arg1 = 1;
			mMessage.arg2 = nwRequestToken;
			if(mResponse.getPayload() instanceof CompanyListResponse)
			{
				CompanyListResponse mClResponse = (CompanyListResponse)mResponse.getPayload();
				if(mClResponse.getErrorCode() != 0){
					mMessage.arg1 = 1;
					mMessage.obj = getResources().getString(R.string.communication_failure);
				}
				else
				{
					mMessage.arg1 = 0;
					mMessage.obj = mClResponse;
				}
			}
			handler.sendMessage(mMessage);
		}
		else if(nwRequestToken == 97 ||nwRequestToken == 47)
		{
			// Deal-detail replies (97 and 47). Only a CompanyDetail with error code 0 is success;
			// anything else becomes a communication-failure message.
			Response mResponse = (Response)data;
			Message mMessage = new Message();
			mMessage.arg1 = 1;
			mMessage.arg2 = nwRequestToken;
			if(mResponse.getPayload() instanceof CompanyDetail)
			{
				CompanyDetail compDetail = (CompanyDetail)mResponse.getPayload();
				if(compDetail.getErrorCode() != 0)
				{
					mMessage.obj = getResources().getString(R.string.communication_failure);
				}
				else
				{
					mMessage.arg1 = 0;
					mMessage.obj = compDetail;
				}
			}
			else
			{
				mMessage.obj = new String(getResources().getString(R.string.communication_failure));
			}
			handler.sendMessage(mMessage);
		}
		else
		{
			// Every other token, including 3 and 72, is read as a company-detail reply. Unlike the
			// branch above, a transport error carries the response's own error text.
			Response mResponse = (Response)data;
			Message mMessage = new Message();
			mMessage.arg2 = nwRequestToken;
			mMessage.arg1 = 1;
			if(mResponse.isError())
			{
				mMessage.obj = mResponse.getErrorText();
			}
			else if(mResponse.getPayload() instanceof CompanyDetail)
			{
				CompanyDetail compDetail = (CompanyDetail)mResponse.getPayload();
				if(compDetail.getErrorCode() != 0)
				{
					mMessage.obj = getResources().getString(R.string.communication_failure);
				}
				else
				{
					mMessage.arg1 = 0;
					mMessage.obj = compDetail;
				}
			}
			else
			{
				mMessage.obj = new String(getResources().getString(R.string.communication_failure));
			}
			handler.sendMessage(mMessage);
		}
	}

	/**
	 * Each call sets the container's visibility. An empty group hides the container only while no
	 * group has been added to it.
	 */
	private void inflateAttributeGroup(AttributeGroup attrGroup) {
		if (attrGroup.getValues().size() == 0) {
			if (mAttributeGroupContainer.getChildCount() == 0)
				mAttributeGroupContainer.setVisibility(View.GONE);
		} else {
			mAttributeGroupContainer.setVisibility(View.VISIBLE);

			LinearLayout editTxtContainer = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.cl_detail_attribute_group_layout, null);

			TextView v = (TextView) editTxtContainer.findViewById(R.id.agl_text_view);

			v.setText(Html.fromHtml("<font color='#818286'>" + attrGroup.getLable() + "</font>"));

			LinearLayout valuesContainer = (LinearLayout) editTxtContainer.findViewById(R.id.agl_value_container);

			for (int i = 0; i < attrGroup.getValues().size(); i++) {
				TextView value = new TextView(this);
				value.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				value.setTextSize(13);
				value.setTextColor(getResources().getColor(R.color.findit_header_text));
				if (!StringUtil.isNullOrEmpty(attrGroup.getValues().get(i))) {
					value.setText(Html.fromHtml(attrGroup.getValues().get(i).replace("|", ", ")));
				}

				valuesContainer.addView(value);
			}
			mAttributeGroupContainer.addView(editTxtContainer);
		}
	}

	private void inflateReviewsList(final ArrayList<CompanyReview> reviesList) {
		// With no reviews the list, the view-more link, the no-review layout and the review label
		// are all hidden.
		if (reviesList.size() == 0) {
			mReviewList.setVisibility(View.GONE);
			mViewMoreReviews.setVisibility(View.GONE);
			mNoReviewLayout.setVisibility(View.GONE);
			view.findViewById(R.id.are_lable_brief_des).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.are_lable_brief_des).setVisibility(View.VISIBLE);
			mNoReviewLayout.setVisibility(View.GONE);
			// View-more appears only when the server's total is above 1, since a single review is
			// drawn here.
			if(mCompanyDetail.getTotalReviewCount() > 1){
				mViewMoreReviews.setVisibility(View.VISIBLE);
			}else{
				mViewMoreReviews.setVisibility(View.GONE);
			}
			((TextView) view.findViewById(R.id.user_review_title)).setText(Html.fromHtml("<b>User Reviews</b>"));
			mReviewList.setVisibility(View.VISIBLE);
			LinearLayout reviewListRow;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The loop draws only index 0, so the list must hold at least one review, which the
			// size check above ensures.
			for (int i = 0; i < 1; i++) {
				reviewListRow = (LinearLayout) inflater.inflate(R.layout.findit_reviews_list_row, null);

				TextView reviewTvUser = (TextView) reviewListRow.findViewById(R.id.review_txt_user);
				TextView reviewTvDescription = (TextView) reviewListRow.findViewById(R.id.review_txt_description);
				final TextView reviewTvShare = (TextView) reviewListRow.findViewById(R.id.review_share_btn);
				reviewTvShare.setVisibility(View.VISIBLE);
				final CompanyReview companyReview = reviesList.get(i);
				reviewTvShare.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Example: a blank user name, title "Cafe" and review "Good" give
						// "Anonymous's review of Cafe", a new line, then "Review: Good". The title
						// and review are used as raw text, not decoded from HTML.
						String msg = (StringUtil.isNullOrEmpty(companyReview.getUserName()) ? "Anonymous" : companyReview.getUserName())
								+"'s review of "+mCompanyDetail.getTitle()+"\n"
								+"Review: "+companyReview.getReviewDesc();
						shareCompany(msg);
					}

				});
				if (!StringUtil.isNullOrEmpty(companyReview.getUserName())) {
					reviewTvUser.setText(Html.fromHtml(companyReview.getUserName()));
				} else
					reviewTvUser.setText("");

				if (!StringUtil.isNullOrEmpty(companyReview.getReviewDesc())) {
					reviewTvDescription.setText(Html.fromHtml(companyReview.getReviewDesc()));
				} else
					reviewTvDescription.setText("");

				mReviewList.addView(reviewListRow);
			}
		}
	}

	@Override
	public Activity getMyActivityReference() {

		return null;
	}

	@Override
	public void onClick(View view)

	{	
		switch (view.getId()) 
		{
		// The video plays only when a URL exists. isDialogToBeShown decides whether to ask first
		// with data-usage dialog 22, whose positive reply plays it.
		case R.id.videoIcon:
		if(!StringUtil.isNullOrEmpty(mCompanyDetail.getVideoUrl())){
				AnalyticsHelper.logEvent("Video_CompanyDetail");
			if(isDialogToBeShown()){
				showConfirmationDialog(22, getResources().getString(R.string.cd_msg_data_usage));
		
			}else{
				playVideo();
			}
			}
			break;
		// The title text and both back images finish this screen.
		case R.id.title_txt:			
		case R.id.header_back_imv:
		case R.id.tv_header_back_img:
			AnalyticsHelper.logEvent("Back icon is clicked");
			finish();			
			break;
		case R.id.tv_header:
			// The search screen returns to onActivityResult with request code 1004.
			Intent myintent= new Intent(this,FindItSearchActivity.class);
			myintent.putExtra("LISTING_TYPE", "company");
			startActivityForResult(myintent, 1004);
			break;

		case R.id.cd_add_photo_imv:
			showToast("Coming Soon...");
			break;
		// Only the first contact number is used, with "+" put in front; for example "123" is
		// dialled as "+123".
		case R.id.cd_call_btn:

			AnalyticsHelper.logEvent("ContactSME_CompanyDetail");
			ArrayList<String> contact_numbers = mCompanyDetail.getContacts();
			if((contact_numbers != null)&&(contact_numbers.size() > 0) && !StringUtil.isNullOrEmpty(contact_numbers.get(0)))
			{
				checkPreferenceAndMakeCall("+"+contact_numbers.get(0));
			}
			else
			{
				showInfoDialog(getResources().getString(R.string.contact_unavailable));
			}

			break;
		// The rate-us and write-review buttons open the same review screen with the detail
		// parcelled.
		case R.id.cd_rateus_btn:
		case R.id.cd_write_a_review_btn:
			AnalyticsHelper.logEvent("ReviewRating_CompanyDetail");
			Intent intent = new Intent(this, FindItWriteReviewActivity.class);
			intent.putExtra("COMP_DETAIL_DATA", mCompanyDetail);
			intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
			intent.putExtra("LISTING_TYPE", "company");
			startActivity(intent);

			break;
		case R.id.cd_add_photo_btn:
			// Login is checked again at click time, even though setData wires this click only for
			// logged-in users.
			if(mStore.isLoogedInUser()) {
			AnalyticsHelper.logEvent("AddPhoto_CompanyDetail");
					 Intent in = new Intent(this,FindItAddAPhotoActivity.class);
					 in.putExtra("COMP_DETAIL_DATA", mCompanyDetail);
					 in.putExtra("LISTING_TYPE", "company");
					 startActivity(in);
			} else { 
				showInfoDialog(getResources().getString(R.string.add_photo_login));

			}   				
			break;

		case R.id.cd_contact_us:
		{
			AnalyticsHelper.logEvent("ContactSME_CompanyDetail");
			HashMap<String, String> params = new HashMap<String, String>();
	         params.put("Title", mCompanyDetail.getTitle());
	         params.put("type", "business");
	         params.put("advertiser_id", mStore.getGUUID());
	         AnalyticsHelper.logEventOnFlurryAndGoogle("Product Page","Contact Business", params, FindItBusinessDetailActivity.class.getName());
	         
			
			String contactNumber = "";
			// CLEAR_TOP with SINGLE_TOP reuses a contact screen already on the back stack. It
			// returns with request code 1003, and a SERVER_MSG it sends is shown.
			Intent i = new Intent(this, FindItContactActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			ArrayList<String> numbers = mCompanyDetail.getContacts();
			if((numbers != null)&&(numbers.size() > 0) && !StringUtil.isNullOrEmpty(numbers.get(0)))
			{
				contactNumber = numbers.get(0);
			}
			i.putExtra("ADVERT_ID", ""+mCompanyDetail.getId());
			i.putExtra("CATEGORY_ID", ""+mCompanyDetail.getCatId());
			i.putExtra("RECORD_TYPE", "company");
			i.putExtra("TITLE", ""+mCompanyDetail.getTitle());
			i.putExtra("CITY", ""+mCompanyDetail.getCity());
			i.putExtra("LOCALITY", ""+mCompanyDetail.getLocality());
			i.putExtra("CONTACT_NO", ""+contactNumber);		
			startActivityForResult(i, 1003);

			break;
		}

		case R.id.cd_address_container:
		case R.id.cd_view_on_map:
			AnalyticsHelper.logEvent("Map_CompanyDetail");

			// The coordinates are kept in fields so that the positive reply to dialog 11 can open
			// the map with them.
			latitude = mCompanyDetail.getLatitude();
			longitude = mCompanyDetail.getLongitude();
			if(isDialogToBeShown()){
				showConfirmationDialog(11, getResources().getString(R.string.cd_msg_data_usage));

			}else{
				showMapActivity(latitude, longitude);
			}
			break;

		case R.id.cd_fav_btn:
			AnalyticsHelper.logEvent("AddToFavourite_CompanyDetail");
			// the page's own favourite, not a row's
			isForCompanyList = false;

			// A business that is a favourite goes through confirmation dialog 20 before removal;
			// one that is not is added at once.
			if(!mIsAddedToFav){
				handleAddFavourites();
			}else
				showConfirmationDialog(20, getString(R.string.remove_items_confirmation));
			break;

		case R.id.cd_share_btn:
			AnalyticsHelper.logEvent("SocialSharing_CompanyDetail");
			shareCompany(mCompanyDetail.getShareDetailMsg());
			break;


		case R.id.cd_report_error:
			AnalyticsHelper.logEvent("ReportError_CompanyDetail");
			Intent reportErrorIntent = new Intent(this, FindItReportErrorActivity.class);
			reportErrorIntent.putExtra("COMP_DETAIL_DATA", mCompanyDetail);
			reportErrorIntent.putExtra("LISTING_TYPE", "company");
			reportErrorIntent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
			startActivity(reportErrorIntent);
			break;

		case R.id.cd_write_review:{
			AnalyticsHelper.logEvent("ReviewRating_CompanyDetail");
			Intent rateCompanyIntent = new Intent(this, FindItWriteReviewActivity.class);
			rateCompanyIntent.putExtra("COMP_DETAIL_DATA", mCompanyDetail);
			rateCompanyIntent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
			rateCompanyIntent.putExtra("LISTING_TYPE", "company");
			startActivity(rateCompanyIntent);
		}
		break;
		case R.id.cd_btn_view_more:
			AnalyticsHelper.logEvent("ReadReview_CompanyDetail");
			 Intent intentView = new Intent(this, FindItViewAllReviewsActivity.class);
			 intentView.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
			 intentView.putExtra("COMP_DETAIL_DATA", mCompanyDetail);
			 intentView.putExtra("LISTING_TYPE", "company");
			 startActivity(intentView);
			break;

		case R.id.cd_view_more_paid_company:
			AnalyticsHelper.logEvent("OtherCompanyViewAll_CompanyDetail");
			// View-all related businesses: page 1 of 10 with token 73. With no category id nothing
			// is sent.
			PaidCompanyListController controller = new PaidCompanyListController(this,73);			
			if(!StringUtil.isNullOrEmpty(mCompanyDetail.getCatId()))
			{
				mPaidCompanyListRequest = new PaidCompanyListRequest();				
				mPaidCompanyListRequest.setCategoryId(mCompanyDetail.getCatId());
				mPaidCompanyListRequest.setPageNumber(1);
				mPaidCompanyListRequest.setPerPageRecord(10);
				mPaidCompanyListRequest.setcId(mCompanyDetail.getId());
				mPaidCompanyListRequest.setCity(mCompanyDetail.getCity());
				controller.requestService(mPaidCompanyListRequest);
				startSppiner();
			}
			break;

		
		case R.id.cd_view_more_deals:
			AnalyticsHelper.logEvent("Deals_CompanyDetail");
			// View-more deals: the same query as populateDeals, with 10 per page and token 92.
			showCompanyDealListing("", mCompanyDetail.getCity(), mCompanyDetail.getId(), mCompanyDetail.getCatId(), null, null, false, true, 
					false, "G", "D", 10, 92);
			break;
		case R.id.currentCity:
		// With city names already loaded the picker opens directly. Otherwise setSearchCity loads
		// them, and the event 21 reply opens the picker.
		if(cityListString != null && cityListString.size()>0 )
			{
			localityItems = null;
			selectedLocalityindex = null;
			
			Intent cityIntent = new Intent(this,FindItSelectCityActivity.class);
			cityIntent.putExtra("CITY_LIST", cityListString);
			cityIntent.putExtra("SELECTED_CITY", selectedCity);
			startActivityForResult(cityIntent, 999);
			}
		else			
			{
			

			setSearchCity();
			}
		
		break;
		case R.id.currentLocality:
		// Cached locality names open the picker directly. Otherwise setSearchLocality loads them
		// for city_id, and the event 22 reply opens the picker.
		if(localityItems != null && localityItems.size()>0 )
			{
			Intent localityIntent = new Intent(this, FindItSelectLocalityActivity.class);
			localityIntent.putExtra("LOCALITY_LIST", localityItems);
			localityIntent.putStringArrayListExtra("LOCALITY_INDEX", selectedLocalityindex);
			
			startActivityForResult(localityIntent, 1000);
			}
		else
			{
		setSearchLocality(city_id);
			}
			break;


		default:
			break;
		}
	}

	private void handleAddFavourites() {
		JSONObject postJson = null;
		try {
			// validateData returns null when the user is not logged in (after showing login dialog
			// 19) or when the company or category id is missing; then nothing is sent.
			postJson = validateData();
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("DATA VALIDATION", "CompanyDetailActivity : Error occurred while validating jason data.", e);
		}
		if (postJson != null) {
			// Token 41 sends the reply to the page's add-favourite branch.
			CompanyDetailAddFavController controller = new CompanyDetailAddFavController(this, 41);
			startSppiner();
			controller.requestService(postJson);
		}
	}

	private void handleRemoveFavourites() {
		JSONObject postJson = null;
		try {
			postJson = verifyInput();
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("DATA VALIDATION", "CompanyDetailActivity : Error occurred while validating jason data.", e);
		}
		if (postJson != null) {
			CompanyDetailRemoveFavController controller = new CompanyDetailRemoveFavController(this,
					42);
			startSppiner();
			controller.fromComapnyList = true;
			controller.requestService(postJson);
		}
	}

	private JSONObject validateData() throws JSONException {
		String userId = null;
		JSONObject jArray = new JSONObject();
		// A user id is read only when logged in. A missing id shows dialog 19, whose positive
		// reply opens the guest login screen and whose negative reply stops the spinner.
		if (mStore.isLoogedInUser()) {
			userId = mStore.getUserID();
		}
		if (StringUtil.isNullOrEmpty(userId)) {
			showConfirmationDialog(19, getString(R.string.cd_msg_add_to_fav));
			stopSppiner();
			jArray = null;
		} else {
			// The body holds uid, cid, cat_id and type "company", plus social_uid, provider_uid
			// and provider when a social id is stored.
			jArray.put("uid", userId);

			String compId = mCompanyDetail.getId();
			String categoryId = mCompanyDetail.getCatId();

			if (StringUtil.isNullOrEmpty(compId))
				jArray = null;
			else {
				jArray.put("cid", compId);

				if (StringUtil.isNullOrEmpty(categoryId))
					jArray = null;
				else {
					jArray.put("cat_id", categoryId);
					if (!StringUtil.isNullOrEmpty(mStore.getSocialUID())) {

						jArray.put("social_uid", mStore.getSocialUID());
						jArray.put("provider_uid", mStore.getGigyaProviderID());
						jArray.put("provider", mStore.getProvider());
					}
					jArray.put("type","company");

				}
			}

		}
		return jArray;
	}

	public JSONObject verifyInput() throws JSONException {

		String userId = null;
		JSONObject postJson = new JSONObject();
		if (mStore.isLoogedInUser())
			userId = mStore.getUserID();

		if (StringUtil.isNullOrEmpty(userId)) {
			showConfirmationDialog(19, getString(R.string.cd_msg_remove_from_fav));
			stopSppiner();
			postJson = null;

		} else {

			// The removal body puts the user id under both user_id and uid, and wraps the ids in a
			// one-element array: {user_id, uid, company_category: [{company_id, category_id}],
			// type}.
			postJson.put("user_id", userId);
			postJson.put("uid", userId);
			JSONArray companyCategoryArr = new JSONArray();
			JSONObject comIdCatId = new JSONObject();

			// a row's removal names the row, the page's removal the page's company
			String compId = isForCompanyList ? favCompDesc.getId() : mCompanyDetail.getId();
			String categoryId = isForCompanyList ? favCompDesc.getCat_id() : mCompanyDetail.getCatId();

			if (StringUtil.isNullOrEmpty(compId))
				postJson = null;
			else {
				comIdCatId.put("company_id", compId);
				if (StringUtil.isNullOrEmpty(categoryId))
					postJson = null;
				else {
					comIdCatId.put("category_id", categoryId);
					companyCategoryArr.put(comIdCatId);
					postJson.put("company_category", companyCategoryArr);
					// type is "deal" only for a deal row; the page's business and related rows
					// send "company".
					postJson.put("type", isForCompanyList && isFavFromDeal ? "deal" : "company");
				}
			}

		}

		return postJson;
	}

	/**
	 * List-row variant of validateData. It reads ids from the CompanyDesc; the type is the row's
	 * ("deal" for a deal row, else "company").
	 */
	private JSONObject validateData(CompanyDesc compDesc) throws JSONException {
		String userId = null;
		JSONObject jArray = new JSONObject();
		if (mStore.isLoogedInUser()) {
			userId = mStore.getUserID();
		}
		if (StringUtil.isNullOrEmpty(userId)) {
			showConfirmationDialog(19, getString(R.string.cd_msg_add_to_fav));
			stopSppiner();
			jArray = null;
		} else {
			jArray.put("uid", userId);

			String compId = compDesc.getId();
			String categoryId = compDesc.getCat_id();

			if (StringUtil.isNullOrEmpty(compId))
				jArray = null;
			else {
				jArray.put("cid", compId);

				if (StringUtil.isNullOrEmpty(categoryId))
					jArray = null;
				else {
					jArray.put("cat_id", categoryId);
					if (!StringUtil.isNullOrEmpty(mStore.getSocialUID())) {
						jArray.put("social_uid", mStore.getSocialUID());
						jArray.put("provider_uid", mStore.getGigyaProviderID());
						jArray.put("provider", mStore.getProvider());
					}
					jArray.put("type", isFavFromDeal ? "deal" : "company");
				}
			}
		}
		
		return jArray;
	}
	/**
	 * Entry point for a row's favourite. The row, its position and its list are recorded before
	 * any request, because both the add reply (104 or 115) and the remove reply (42) read them. A
	 * row that is already a favourite goes through confirmation dialog 20, as the page's button
	 * does.
	 */
	public void addRemoveFav(CompanyDesc compDesc,int listIndex,boolean isfromdeal) {
		favListIndex = listIndex;
		isForCompanyList = true;
		favCompDesc = compDesc;
		isFavFromDeal = isfromdeal;
		if (!compDesc.isFavourite()) {
			handleAddFavourites(compDesc,isfromdeal);
		} else
			showConfirmationDialog(20, getString(R.string.remove_items_confirmation));
	}
	private void handleAddFavourites( CompanyDesc compDesc,boolean isfromdeal) {
		JSONObject postJson = null;
		try {
			postJson = validateData(compDesc);
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("DATA VALIDATION", "CompanyDetailActivity : Error occurred while validating jason data.", e);
		}
		if (postJson != null) {
			CompanyDetailAddFavController controller = null;	
			// Deal rows use token 104 and related rows use 115, so each reply updates the matching
			// list.
			if(isfromdeal)
			{
			  controller = new CompanyDetailAddFavController(this, 104);
			}
			else {
				 controller = new CompanyDetailAddFavController(this, 115);
			}
			startSppiner();
			controller.requestService(postJson);
		}
	}

	private void sendEmail() {
		// A null mail id gives a mailto with an empty address. The subject is the business title,
		// and the user picks the mail app from a chooser.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", mCompanyDetail.getMailId()!=null?mCompanyDetail.getMailId():"", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, mCompanyDetail.getTitle());
		startActivity(Intent.createChooser(emailIntent, "Send Email"));

	}

	private void checkPreferenceAndMakeCall(String numberToBeCalled)
	{		 
		HashMap<String, String> params = new HashMap<String, String>();
         params.put("Title", mCompanyDetail.getTitle());
         params.put("type", "business");
         params.put("advertiser_id", mStore.getGUUID());
         AnalyticsHelper.logEventOnFlurryAndGoogle("Product Page","View Phone No on detail screen", params, FindItBusinessDetailActivity.class.getName());
         
		// The number is kept so that the positive reply to dialog 16 can dial it again.
		mNumberToBeCalled = numberToBeCalled;
		NativeHelper.makeCall(FindItBusinessDetailActivity.this, numberToBeCalled);
	}

	private void showGuestBranchingActivity() {
		Intent i = new Intent(this, FindItGuestLoginActivity.class);
		// The extra marks this start as coming from the add-favourite prompt of this screen.
		i.putExtra("IS_FROM_COMP_DETAIL_ADD_FAV", true);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Search results (1004) are forwarded to the search result screen together with the
		// current city and locality from mStore. The early return keeps the checks below from
		// running for this request.
		if(requestCode == 1004)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				Intent intent = new Intent(this, FindItSearchResultActivity.class);
				intent.putExtra("COMP_LIST_DATA", (Parcelable) data.getParcelableExtra("SEARCHRESULT"));
				intent.putExtra("COMBINED_LIST_REQ", (Parcelable) data.getParcelableExtra("detail_request"));
				intent.putExtra("CITY_LOCALITY_RESULT", (Parcelable) data.getParcelableExtra("CITY_LOCALITY_RESULT"));
				intent.putExtra("LISTING_TYPE",data.getStringExtra("LISTING_TYPE"));
				intent.putExtra("CURRENT_CITY_ID", mStore.getCurrentCityId());
				intent.putExtra("CURRENT_CITY_NAME", mStore.getCurrentCityName());
				intent.putExtra("CURRENT_LOCALITY_ID", mStore.getCurrentLocalityId());
				intent.putExtra("CURRENT_LOCALITY_NAME", mStore.getCurrentLocalityName());
				intent.putExtra("SEARCH_KEYWORD",data.getStringExtra("KEYWORD"));
				startActivity(intent);
			}
			return;
		}
		// Result codes 3 and 4 are checked before the request code, so they show the reported or
		// error message whatever request returned them.
		if(resultCode == 3)
		{
			showInfoDialog(getResources().getString(R.string.are_error_reported));
		}
		else if(resultCode == 4)
		{
			showInfoDialog(getResources().getString(R.string.are_error_occured));
		}
		else if((resultCode == Activity.RESULT_OK)&&(requestCode == 1003))
		{
			String serverMsg = data.getStringExtra("SERVER_MSG");
			if(!StringUtil.isNullOrEmpty(serverMsg))
			{
				showInfoDialog(serverMsg);
			}
		}
		else if((resultCode == Activity.RESULT_OK)&&(requestCode == 999))
		{
			// CITY_INDEX is a position in cityList (-1: no city), the list the picker was opened with.
			selectedCity = data.getStringExtra("CITY_NAME");
			currentCity.setText(Html.fromHtml("in "+"<b>"+selectedCity+"</b>"));
			// Example: CITY_INDEX 2 sets city_id to the id of cityList entry 2, while -1 sets
			// city_id back to -1.
			int index = data.getIntExtra("CITY_INDEX", -1);
			city_id = index == -1 ? -1 : cityList.get(index).getId();
		}
	}

	@Override
	public void onPositiveDialogButton(int id) {

		// Dialog ids: 19 login prompt, 20 remove favourite, 11 map, 16 call, 22 video, 13 email.
		// Id 2 closes with no action, and any other id goes to the base class.
		if (id == 19) {
			showGuestBranchingActivity();
		}else if (id == 20)
			handleRemoveFavourites();
		else if (id == 11)
			showMapActivity(latitude, longitude);
		else if (id == 16)
			NativeHelper.makeCall(FindItBusinessDetailActivity.this, mNumberToBeCalled);
		else if (id == 22)
			playVideo();
		else if (id == 2) {
			// dialog dismissed, nothing to do
		} else if (id == 13)
			sendEmail();
				
		else
			super.onPositiveDialogButton(id);

	}

	@Override
	public void onNegativeDialogbutton(int id) {
		// Cancelling the login prompt or the removal stops the spinner that the favourite flow may
		// have started.
		if (id == 19) {
			stopSppiner();
		}else if (id == 20) {
			stopSppiner();
		}else
			super.onNegativeDialogbutton(id);

	}

	private void playVideo(){
		Intent intentVideo = new Intent(this, FindItVideoPlayActivity.class);
		// The player receives the URL as stored, without the empty check the click handler does
		// first.
		intentVideo.putExtra("VIDEO_URL", mCompanyDetail.getVideoUrl() );
		startActivity(intentVideo);
	}
	private void indicatorchange(int pos) {
		// Every dot, one per photo, is reset first, and then the dot at pos is marked. This needs
		// circleIndicator to hold at least imgPathList.size() children, as addImage provides.
		for (int i = 0; i < imgPathList.size(); i++) {

			((ImageView) circleIndicator.getChildAt(i)).setBackgroundResource(R.drawable.dot_unselected);

		}
		((ImageView) circleIndicator.getChildAt(pos)).setBackgroundResource(R.drawable.dot_selected);
	}

	private void addImage() {
		for (int i = 0; i < imgPathList.size(); i++) {
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The right margin of 5dp and padding of 3dp are scaled by screen density and cut to
			// int; at density 2.0 that is 10px of margin and 6px of padding.
			layoutParams.setMargins(0, 0,
					(int) (5 * getResources().getDisplayMetrics().density), 0);
			image.setPadding((int) (3 * getResources().getDisplayMetrics().density),
					(int) (3 * getResources().getDisplayMetrics().density),
					(int) (3 * getResources().getDisplayMetrics().density),
					(int) (3 * getResources().getDisplayMetrics().density));
			image.setLayoutParams(layoutParams);
			// Each dot is inserted at index i, so child i matches pager page i for
			// indicatorchange.
			circleIndicator.addView(image, i);
		}
		indicatorchange(flipperVisibleItemPosition);
	}

	public void viewFlipperTapped() {
		// The slide view opens at the page now shown in the pager.
		Intent intents = new Intent(this,FindItPhotoSlideActivity.class);
		intents.putParcelableArrayListExtra("list", imgPathList);
		intents.putExtra("position", flipperVisibleItemPosition);
		startActivity(intents);

	}
	private void setPaidCompanyListData(){
		// View-all appears when the server's total exceeds the two rows shown. For example a total
		// of 5 shows the link, while a total of 2 hides it.
		if(mPaidCompanyResponse.getTotalrecordFound() > 2){
			((TextView) view.findViewById(R.id.cd_view_more_paid_company)).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.cd_view_more_paid_company)).setOnClickListener(this);
		}else{
			((TextView) view.findViewById(R.id.cd_view_more_paid_company)).setVisibility(View.GONE);
		}
		mPaidCompListAdapter = new CompanyListAdapter(this,true,false);
		ArrayList<CompanyDesc> relatedBusinessData = new ArrayList<CompanyDesc>();
		// Only the first two rows go to the adapter. The full list stays in paidCompanyListData so
		// that favourite replies can update rows by index.
		if(paidCompanyListData.size() > 0){
			relatedBusinessData.add(0, paidCompanyListData.get(0));
		}
		if(paidCompanyListData.size() > 1){
			relatedBusinessData.add(1, paidCompanyListData.get(1));
		}
		mPaidCompListAdapter.setData(relatedBusinessData);
		mPaidCompListAdapter.notifyDataSetChanged();	
		mPaidCompanyListView.setAdapter(mPaidCompListAdapter);
		mPaidCompanyListContainer.setVisibility(View.VISIBLE);
	}

	private void setDealsListData(){
		// Same rule as the related list, with a null check on the reply: a total above 2 shows
		// view-more deals.
		if(mCompanyListResponse != null && mCompanyListResponse.getTotalrecordFound() > 2){
			((TextView) view.findViewById(R.id.cd_view_more_deals)).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.cd_view_more_deals)).setOnClickListener(this);
		}else{
			((TextView) view.findViewById(R.id.cd_view_more_deals)).setVisibility(View.GONE);
		}
		mCompListDealAdapter = new DealListAdapter(this,false,false,false);
		ArrayList<CompanyDesc> moreBusinessData = new ArrayList<CompanyDesc>();
		// The first two deals are copied into the adapter's list, while compDealListData keeps
		// them all.
		if(compDealListData.size() > 0){
			moreBusinessData.add(0, compDealListData.get(0));
		}
		if(compDealListData.size() > 1){
			moreBusinessData.add(1, compDealListData.get(1));
		}
		mCompListDealAdapter.setData(moreBusinessData);
		mCompListDealAdapter.notifyDataSetChanged();
		mDealsListView.setAdapter(mCompListDealAdapter);
		mDealsListContainer.setVisibility(View.VISIBLE);
	}

	public void shareCompany(String msg) {
		// An empty message only logs an analytics event. Otherwise a plain-text share chooser
		// opens, titled with the app name, which is also used as the subject.
		if(!StringUtil.isNullOrEmpty(msg)) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.application_name));
			i.putExtra(Intent.EXTRA_TEXT, msg);		
			startActivity(Intent.createChooser(i,
					getResources().getString(R.string.application_name)));
			AnalyticsHelper.logEvent("Share messgae available and user clicked the share button");			
		}else {
			AnalyticsHelper.logEvent("Share message unavailable and user clicked the share button");
		}
	}
	
	public void viewDeal(CompanyItems dealInfo){
		// Action D opens one deal's detail with token 75, which goes to the base class. Action L
		// lists the linked deals, 2 per page, with token 113, and records the linked category id.
		if(!StringUtil.isNullOrEmpty(dealInfo.getActionType())){
			if(dealInfo.getActionType().equalsIgnoreCase("D")){
				
				showDealDetail(dealInfo.getItemId(), 75);
				
				

			}else if(dealInfo.getActionType().equalsIgnoreCase("L")){
			
				crossLinkingDealCatId = dealInfo.getItemCatId();
				showCompanyDealListing(dealInfo.getItemId(), mCompanyDetail.getCity(), dealInfo.getItemCId(), dealInfo.getItemCatId(),
						null, null, false, true, false, "G", "D", 2,
						113);

			}
		}
	}

	public void showMap(double selectedLatitude, double selectedLongitude) {
		// The same flow as the map click, for coordinates given by the caller; the fields keep
		// them for dialog 11.
		latitude = selectedLatitude;
		longitude = selectedLongitude;
		if(isDialogToBeShown()){
			showConfirmationDialog(11, getResources().getString(R.string.cd_msg_data_usage));
		}else{
			showMapActivity(latitude, longitude);
		}
	}

	private void showMapActivity(double latitude, double longitude) {
		// Nothing happens when location is unavailable, and any exception from building or
		// starting the map intent is printed and dropped.
		if (isLocationAvailable()) {

			try {
				double userLatitude = GPS_Data.getLatitude();
				double userLongitude = GPS_Data.getLongitude();
				String label = "Business Location";

				// Example: user at 3.1,101.6 and business at 3.15,101.7 give
				// "geo:3.1,101.6?q=3.15%2C101.7(Business%20Location)&z=16", because Uri.encode
				// escapes the comma and space but keeps the parentheses.
				String uriBegin = "geo:" + userLatitude+ "," + userLongitude;
				String query = latitude + "," + longitude + "(" + label + ")";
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

	private String getHtmlData(Context context, String data) {
		String head = "<head><style> p { margin-left: 2px; } ul {padding-left: 15; margin-left:0 } body {color:#676767; font-size:13px;} @font-face {font-family: 'roboto';src: url('file:///android_asset/fonts/undergrad-ultrathin.ttf');}body {font-family: 'roboto';}</style></head>";
		String htmlData = "<html>" + head + "<body>" + data
				+ "</body></html>";
		return htmlData;
	}

	private void getBusinessDetailImages(String companyId, String categoryId) {
		// Token 183: the reply fills imgPathList and, once the detail exists, builds the pager.
		BusinessDetailImagesController controller = new BusinessDetailImagesController(this, 183);
		CombinedListRequest request = new CombinedListRequest(this);
		request.setCompanyId(companyId);
		request.setCategoryId(categoryId);
		request.setType("company");
		controller.requestService(request);
	}
}
