/*
 * Shows a read-only preview of an ad from the CompanyDetail parcel that arrives in the intent
 * extras under "COMP_DETAIL_DATA". onCreate inflates the preview layout into the inherited frame,
 * wires the click targets and reads the parcel, then setData fills the views: title, HTML
 * description, address, ad type, visitor count, attribute groups, price and the image gallery. The
 * gallery is a ViewPager with a row of dots that addImage builds. indicatorchange keeps the dots
 * in step with page selection, and flipperVisibleItemPosition records the selected page. The
 * action buttons only show a preview toast, while the back controls log an event and finish.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.ViewPagerAdapter;
import com.pelvarel.maxisgetit.dao.AttributeGroup;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.IconUrl;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.CurrencyUtils;

import java.util.ArrayList;

/**
 * Relies on the inherited fields frameLayout, inflator and view, which onCreate assigns. Every
 * later lookup goes through view, so setData must run after the inflation.
 */
public class FindItPostAnAdPreviewActivity extends FindItMainActivity {

	private TextView mPriceBtnView;
	private TextView mFavBtnView;
	private LinearLayout mAttributeGroupContainer;
	/**
	 * Set once in onCreate from the intent extras. setData and getAddressText dereference it
	 * directly, so the intent must carry a CompanyDetail under that key.
	 */
	private CompanyDetail mCompanyDetail;
	private WebView mCompDesc;
	private TextView mHeaderTitle;
	private ImageView mCompDefaultImage;

	private TextView currentCity;
	private TextView currentLocality;

	private TextView mTxtTitle;
	private TextView mTxtDistanceTitle;
	private TextView mMapView;
	private TextView mAddressView;
	// --------------------------------image gallery

	private ViewPager comDetailGallery;
	/**
	 * The ad's images. Its size sets how many indicator dots addImage creates and how many
	 * indicatorchange resets.
	 */
	private ArrayList<IconUrl> imgPathList;
	private LinearLayout circleIndicator;
	/**
	 * Index of the page last selected in the gallery. It starts at 0, so addImage highlights the
	 * first dot.
	 */
	private int flipperVisibleItemPosition = 0;
	private boolean mIsCollapsedView = true;
	private String selectedCity="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the shared home shell layout, and the preview screen is added into its frame below.
		setContentView(R.layout.findit_activity_home);

		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so layout attributes on the preview root are not turned
		// into LayoutParams. addView then gives it the frame's defaults.
		view = inflator.inflate(R.layout.findit_activity_post_an_ad_preview,
				null);
		frameLayout.addView(view);
		AnalyticsHelper.logEvent("Classified Detail Screen");

		view.findViewById(R.id.cd_report_error).setOnClickListener(this);
		view.findViewById(R.id.cd_share_btn).setOnClickListener(this);
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		view.findViewById(R.id.header_back_imv).setOnClickListener(this);
		mAttributeGroupContainer = (LinearLayout) view
				.findViewById(R.id.cd_attr_group_container);

		mPriceBtnView = (TextView) view.findViewById(R.id.cd_price_btn);
		mFavBtnView = (TextView) view.findViewById(R.id.cd_fav_btn);
		mCompDefaultImage = (ImageView) view
				.findViewById(R.id.comp_default_image);
		mTxtTitle = (TextView) view.findViewById(R.id.txt_comp_name);
		mTxtDistanceTitle = (TextView) view.findViewById(R.id.cd_title_distance);
		currentCity = (TextView) view.findViewById(R.id.currentCity);
		currentLocality = (TextView) view.findViewById(R.id.currentLocality);
		mMapView = (TextView) view.findViewById(R.id.cd_view_on_map);
		((TextView) view.findViewById(R.id.cd_contact_us)).setOnClickListener(this);
		mFavBtnView.setOnClickListener(this);
		currentCity.setOnClickListener(this);
		currentLocality.setOnClickListener(this);
		// getExtras() is used without a check, so starting this activity without extras fails
		// here.
		mCompanyDetail = (CompanyDetail) this.getIntent().getExtras()
				.getParcelable("COMP_DETAIL_DATA");
		

		currentCity.setText(Html.fromHtml("in <b>"+selectedCity+"</b>"));

		mFavBtnView.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.tv_header_left)).setText("Preview Ad");
				
		// Must come after every lookup above, since it writes into the views just found and reads
		// mCompanyDetail.
		setData();

	}

	@Override
	protected void onResume() {
		slidingDrawer();
		super.onResume();
		// Plays the slide-up transition on each resume, and onPause plays the matching slide-down
		// one.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		// Passes the window's root view, which by the first resume already contains the rows and
		// dots that setData added.
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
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

	private void setData() {

		mHeaderTitle = (TextView) view.findViewById(R.id.header_title);
		// The title is parsed as HTML, so any markup in it is rendered in both the header and the
		// name field.
		mHeaderTitle.setText(Html.fromHtml(mCompanyDetail.getTitle()));
		mTxtTitle.setText(Html.fromHtml(mCompanyDetail.getTitle()));

		// Without a description the whole description block is hidden and no WebView setup
		// happens.
		if (!StringUtil.isNullOrEmpty(mCompanyDetail.getDescription())) {
			((TextView) view.findViewById(R.id.desc_title)).setText(Html
					.fromHtml("<b>Description</b>"));
			view.findViewById(R.id.layout_comp_desc).setVisibility(View.VISIBLE);
			mCompDesc = (WebView) view.findViewById(R.id.cd_description);
			final WebSettings settings = mCompDesc.getSettings();
			settings.setJavaScriptEnabled(false);

			mCompDesc.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			// Link taps go to overrideWebViewUrlLoading, whose boolean result decides whether the
			// WebView loads the URL itself.
			mCompDesc.setWebViewClient(new WebViewClient() {
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        	 return overrideWebViewUrlLoading(url);
		        }

				@Override
				public void onPageFinished(WebView view, String url) {

				}

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {

				}
		    });
			// The raw description becomes the body of the page built by getHtmlData, loaded with
			// an empty base URL.
			mCompDesc.loadDataWithBaseURL("", getHtmlData(this,mCompanyDetail.getDescription()),
						"text/html", "UTF-8", "");

		} else {
			view.findViewById(R.id.layout_comp_desc).setVisibility(View.GONE);
		}

		mAddressView = (TextView) view.findViewById(R.id.cd_address);
		mAddressView.setText(!StringUtil.isNullOrEmpty(getAddressText())?getAddressText():"");

		// The map TextView is reused here to show whether the ad belongs to a business or an
		// individual.
		mMapView.setText(mCompanyDetail.isBusiness()?"Ad Type : Business":"Ad Type : Individual");

		mTxtDistanceTitle.setText(mCompanyDetail.getVisitorCount()+" Visitors");

		// Each group appends its row to the shared container, in list order.
		for (int i = 0; i < mCompanyDetail.getAttrGroups().size(); i++)
			inflateAttributeGroup(mCompanyDetail.getAttrGroups().get(i));

		// Without a price the button keeps the text from its layout. Otherwise the formatted price
		// is shown after an "RM " prefix.
		if(!StringUtil.isNullOrEmpty(mCompanyDetail.getPrice()))
			mPriceBtnView.setText("RM "+CurrencyUtils.getFormattedPrice(mCompanyDetail.getPrice()));

		// -------------------------------------------------Image gallery startup

		imgPathList = mCompanyDetail.getIconUrl();

		comDetailGallery = (ViewPager) view.findViewById(R.id.comp_image_pager);
		circleIndicator = (LinearLayout) view
				.findViewById(R.id.indicatorlinearlayout);

		// A null or empty list shows the default image. One image shows the pager without dots,
		// and two or more also build one dot per image.
		if (imgPathList != null && imgPathList.size() > 0) {
			mCompDefaultImage.setVisibility(View.GONE);
			comDetailGallery.setVisibility(View.VISIBLE);
			ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(
					getSupportFragmentManager(), imgPathList,
					FindItPostAnAdPreviewActivity.this,
					"CompanyDetailActivity");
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
		// Selecting a page recolours the dots and stores the position that addImage later
		// highlights.
		comDetailGallery
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						indicatorchange(position);
						flipperVisibleItemPosition = position;
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// keep the parent from taking over horizontal swipes
						comDetailGallery.getParent()
								.requestDisallowInterceptTouchEvent(true);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

				});

	}

	/**
	 * Joins the non-empty parts in a fixed order: building, landmark, street, sublocality,
	 * locality and city, each followed by ", ", then state followed by a space, then pincode.
	 */
	private String getAddressText() {
		String txt="";
		txt+=!StringUtil.isNullOrEmpty(mCompanyDetail.getBuilding())?mCompanyDetail.getBuilding()+", ":"";
		txt+=!StringUtil.isNullOrEmpty(mCompanyDetail.getLandmark())?mCompanyDetail.getLandmark()+", ":"";
		
		txt+=!StringUtil.isNullOrEmpty(mCompanyDetail.getStreet())?mCompanyDetail.getStreet()+", ":"";
		txt+=!StringUtil.isNullOrEmpty(mCompanyDetail.getSubLocality())?mCompanyDetail.getSubLocality()+", ":"";
		
		txt+=!StringUtil.isNullOrEmpty(mCompanyDetail.getLocality())?mCompanyDetail.getLocality()+", ":"";
		txt+=!StringUtil.isNullOrEmpty(mCompanyDetail.getCity())?mCompanyDetail.getCity()+", ":"";
		
		txt+=!StringUtil.isNullOrEmpty(mCompanyDetail.getState())?mCompanyDetail.getState()+" ":"";
		txt+=!StringUtil.isNullOrEmpty(mCompanyDetail.getPincode())?mCompanyDetail.getPincode():"";
		// Trimming and then dropping one trailing comma cleans up a missing tail. With only street
		// "Main" and city "Town", "Main, Town, " trims to "Main, Town," and ends as "Main, Town".
		txt=txt.trim();
		if(txt.length()>0 && txt.charAt(txt.length()-1)==',')
			txt=txt.substring(0,txt.length()-1);
		return txt;
	}

	/**
	 * Each non-empty group becomes one inflated row holding a grey label and one TextView per
	 * value.
	 */
	private void inflateAttributeGroup(AttributeGroup attrGroup) {
		// The container is shared by all groups, so an empty group hides it only while no
		// rows have been added by earlier groups.
		if (attrGroup.getValues().size() == 0) {
			if (mAttributeGroupContainer.getChildCount() == 0)
				mAttributeGroupContainer.setVisibility(View.GONE);
		} else {
			mAttributeGroupContainer.setVisibility(View.VISIBLE);
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout editTxtContainer = (LinearLayout) layoutInflater
					.inflate(R.layout.cl_detail_attribute_group_layout, null);
			TextView v = (TextView) editTxtContainer
					.findViewById(R.id.agl_text_view);
			// The label is wrapped in a grey font tag and parsed as HTML, so markup in the label
			// is rendered too.
			v.setText(Html.fromHtml("<font color='#818286'>"
					+ attrGroup.getLable() + "</font> "));
			LinearLayout valuesContainer = (LinearLayout) editTxtContainer
					.findViewById(R.id.agl_value_container);

			for (int i = 0; i < attrGroup.getValues().size(); i++) {
				TextView value = new TextView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				value.setLayoutParams(lp);
				// The size is in scaled pixels, so it follows the user's font scale setting.
				value.setTextSize(13);
				value.setTextColor(getResources().getColor(
						R.color.findit_header_text));

				if (!StringUtil.isNullOrEmpty(attrGroup.getValues().get(i))) {
				}
				// Pipe separators become comma lists, so "Red|Blue" shows as "Red, Blue". The
				// value is then parsed as HTML.
				value.setText(Html.fromHtml(attrGroup.getValues().get(i).replace("|", ", ")));
				valuesContainer.addView(value);
			}
			mAttributeGroupContainer.addView(editTxtContainer);
		}
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Both back controls log an event and finish. Contact, favourite, share and report only
		// show the preview toast, and the add-photo id shows a coming-soon toast.
		switch (v.getId()) {
		case R.id.header_back_imv:
		case R.id.tv_header_back_img: {
			AnalyticsHelper.logEvent("Back icon is clicked");
			finish();
		}
			break;
		case R.id.cd_contact_us: {
			showToast("This Ad is under preview.");
		}
			break;
		case R.id.cd_fav_btn: {
			showToast("This Ad is under preview.");
		}
			break;
		case R.id.cd_add_photo_imv: {
			showToast("Coming Soon...");
		}
		break;
		case R.id.cd_share_btn: {
			showToast("This Ad is under preview.");
		}
			break;
		case R.id.cd_report_error: {
			showToast("This Ad is under preview.");
		}
		default:
			break;
		}
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 3 and 4 are checked before the request code, so they open their dialogs
		// whatever the request was. Only request 1003 with RESULT_OK reads SERVER_MSG from the
		// returned intent.
		if (resultCode == 3)
			showInfoDialog(getResources().getString(R.string.are_error_reported));
		else if (resultCode == 4)
			showInfoDialog(getResources().getString(R.string.are_error_occured));
		else  if(requestCode == 1003 && resultCode == RESULT_OK){
			String message = data.getStringExtra("SERVER_MSG");
			if (!StringUtil.isNullOrEmpty(message)) {
				showInfoDialog(message);
			}
		}

	}
	
	@Override
	public void onNegativeDialogbutton(int id) {
		 
		// Dialog ids 19 and 20 only stop the spinner; every other id goes to the parent's
		// handling.
		if (id == 19) {
			stopSppiner();
		} else if (id == 20) {
			stopSppiner();
		}else{
			super.onNegativeDialogbutton(id);
		}
	}

	/**
	 * Resets every dot to unselected, then marks pos. circleIndicator must hold a dot for each
	 * image and for pos, which addImage provides by adding one child per image.
	 */
	private void indicatorchange(int pos) {
		for (int i = 0; i < imgPathList.size(); i++) {
			circleIndicator.getChildAt(i).setBackgroundResource(
					R.drawable.dot_unselected);
		}
		circleIndicator.getChildAt(pos).setBackgroundResource(
				R.drawable.dot_selected);
	}

	/**
	 * Creates one ImageView per image, converting the sizes from dp to px. On a density 2.0 screen
	 * the 5 dp right margin becomes 10 px and the 3 dp padding becomes 6 px. The dots get their
	 * drawables only from the indicatorchange call at the end.
	 */
	private void addImage() {
		for (int i = 0; i < imgPathList.size(); i++) {
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int px = (int) (5 * getResources().getDisplayMetrics().density);
			layoutParams.setMargins(0, 0, px, 0);
			int padding = (int) (3 * getResources().getDisplayMetrics().density);
			image.setPadding(padding, padding, padding, padding);
			image.setLayoutParams(layoutParams);
			circleIndicator.addView(image, i);
		}
		indicatorchange(flipperVisibleItemPosition);
	}

	public void viewFlipperTapped() {
	}

	/**
	 * Builds a full page around the description. Its inline style sets grey 13px text and loads
	 * the bundled font from android_asset under the family name that body uses.
	 */
	private String getHtmlData(Context context,String data) {
		String head = "<head><style> p { margin-left: 2px; } ul {padding-left: 15; margin-left:0 } body {color:#676767; font-size:13px;} @font-face {font-family: 'roboto';src: url('file:///android_asset/fonts/undergrad-ultrathin.ttf');}body {font-family: 'roboto';}</style></head>";
		
		String htmlData = "<html>" + head + "<body>" + data
				+ "</body></html>";
		return htmlData;
	}

}
