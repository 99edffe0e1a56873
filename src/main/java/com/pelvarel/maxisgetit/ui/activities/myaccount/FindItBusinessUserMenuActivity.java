/*
 * Shows the menu images of one business category in a swipeable pager with dot indicators, and
 * lets the user filter them by status, delete the image on screen or open the upload screen.
 * onCreate reads the company and category ids from the intent and requests the approved list.
 * Replies reach updateUI tagged with a request code: 102 for a listing and 145 for a deletion.
 * setMenuImages rebuilds the pager and dots from each listing, and the page listener keeps
 * flipperVisibleItemPosition in step so a confirmed delete removes the image being shown. After a
 * successful delete the list is fetched again with the filter that matches the current title.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.ViewPagerAdapter;
import com.pelvarel.maxisgetit.controllers.DeleteAdsImageController;
import com.pelvarel.maxisgetit.controllers.ListMenuImageController;
import com.pelvarel.maxisgetit.dao.FindItBusinessUserPostImageDataModel;
import com.pelvarel.maxisgetit.dao.FindItManageBusainessUIploadMenuResponse;
import com.pelvarel.maxisgetit.dao.FindItManageBusinessUploadModel;
import com.pelvarel.maxisgetit.dao.IconUrl;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class FindItBusinessUserMenuActivity extends FindItMainActivity {
	private TextView tvDealsSelectAll, tvDealsActive, tvDealsUnderModeration,
			tvTitle, dealStatusValue;
	private View header, headerMenuList, layout;
	private ImageView ivCollapse, mCompDefaultImage, ivDelete;
	private FindItManageBusainessUIploadMenuResponse menuResponse;
	private String companyId, categoryId, categoryName;
	private LinearLayout mUploadBtn, mStatusLayout, circleIndicator;
	private ArrayList<IconUrl> imgPathList;
	private String[] spinnerItem;
	private ArrayList<FindItManageBusinessUploadModel> menuCategoryList;
	private ViewPager comDetailGallery;

	/**
	 * Index into menuCategoryList of the page on screen. It is reset to 0 on every rebuild,
	 * updated by onPageSelected and read when a delete is confirmed.
	 */
	private int flipperVisibleItemPosition = 0;
	ViewPagerAdapter pagerAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_activity_business_user_menu,
				null);
		frameLayout.addView(view);
		((View) view.findViewById(R.id.tv_header)).setOnClickListener(this);
		// The extras are read inside a try, so a bad extra leaves the fields null. A null
		// categoryName then gives an empty header.
		if (getIntent().getExtras() != null) {
			try {

				// The parcelled list is kept in menuResponse, but the pager is filled only from
				// the request made below.
				menuResponse = getIntent().getParcelableExtra("list");
				categoryId = getIntent().getStringExtra("categoryId");
				companyId = getIntent().getStringExtra("companyId");
				categoryName = getIntent().getStringExtra("categoryName");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		view.findViewById(R.id.tv_make_it_inactive).setVisibility(View.GONE);
		mStatusLayout = (LinearLayout) view
				.findViewById(R.id.tv_deals_status_layout);
		mCompDefaultImage = (ImageView) view.findViewById(R.id.comp_default_image);
		mUploadBtn = ((LinearLayout) view.findViewById(R.id.my_button));
		((LinearLayout) view.findViewById(R.id.my_button))
				.setOnClickListener(this);
		spinnerItem = getResources().getStringArray(R.array.business_user_deals_array);

		mCompDefaultImage = (ImageView) view.findViewById(R.id.comp_default_image);

		((TextView) view.findViewById(R.id.tv_header))
				.setText(categoryName);

		dealStatusValue = (TextView) view
				.findViewById(R.id.tv_deals_status_value);

		header = view.findViewById(R.id.findit_tv_head);
		header.setOnClickListener(this);
		layout = view.findViewById(R.id.relativeLayout);
		layout.setOnClickListener(this);

		headerMenuList = view.findViewById(R.id.deals_header_list);

		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.active));

		ivCollapse = (ImageView) view.findViewById(R.id.iv_collapse);

		tvDealsSelectAll = (TextView) view
				.findViewById(R.id.tv_deals_select_all);
		tvDealsSelectAll.setOnClickListener(this);

		tvDealsActive = (TextView) view.findViewById(R.id.tv_deals_active);
		tvDealsActive.setOnClickListener(this);

		tvDealsUnderModeration = (TextView) view
				.findViewById(R.id.tv_deals_under_moderation);
		tvDealsUnderModeration.setOnClickListener(this);

		ivDelete = (ImageView) view.findViewById(R.id.deals_menu_delete);
		ivDelete.setOnClickListener(this);

		// The first load uses the "approved" filter, which matches the "Active" title set above.
		// Its reply comes back to updateUI under code 102.
		getListMenuImageByCategory("approved");

		view.findViewById(R.id.tv_deals_inactive).setVisibility(View.GONE);

	}

	@Override
	public Intent getIntent() {
		return super.getIntent();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "MyAccountScreen");
		slidingDrawer();
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		setAppFont(
				(ViewGroup) this.findViewById(android.R.id.content).getRootView(),
				mFont, true);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	public void setScreenData(Object screenData, int event, long timeStamp) {
		// The controller result must be a Message, or the cast throws. It is queued on the handler
		// rather than handled here.
		handler.sendMessage((Message) screenData);
	}

	@Override
	public void updateUI(Message msg) {
		// arg2 carries the request code given to the controller (102 for the list, 145 for the
		// delete). arg1 == 1 marks a failure, with the message text in obj. Otherwise obj holds
		// the response.
		if (msg.arg2 == 102) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
				ivDelete.setVisibility(View.GONE);
				mStatusLayout.setVisibility(View.GONE);
				// the pager and indicator exist only after a first successful load
				if (comDetailGallery != null) {
					comDetailGallery.setAdapter(null);
					comDetailGallery.setVisibility(View.GONE);
					circleIndicator.setVisibility(View.GONE);
				}
				mCompDefaultImage.setVisibility(View.VISIBLE);
			} else {
				ivDelete.setVisibility(View.VISIBLE);
				mStatusLayout.setVisibility(View.VISIBLE);

				// A null response leaves the previous pager contents in place, while the delete
				// icon and status row are shown anyway.
				menuResponse = (FindItManageBusainessUIploadMenuResponse) msg.obj;
				if (menuResponse != null)
					setMenuImages();

			}
		}else if (msg.arg2 == 145) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String)msg.obj);
			
			}else{
				// After a delete, the list is reloaded with the filter matching the current title:
				// "Active" (case ignored) the approved list, "Select All" every image, any other
				// title the under-moderation list.
				if (tvTitle.getText().toString().equalsIgnoreCase("Active")) {
					getListMenuImageByCategory("approved");
						
					}else if (tvTitle.getText().toString().equals(getString(R.string.select_all))) {
						getListMenuImageByCategory("");
					}else{
						getListMenuImageByCategory("undermoderation");
					}
				
			}
		
	}
		
		// Every message, handled here or not, is also passed to the base class.
		super.updateUI(msg);
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header:

			finish();

			break;
		case R.id.relativeLayout:
			// Toggles the filter drop-down and flips the arrow to match.
			if (headerMenuList.getVisibility() == View.VISIBLE) {
				headerMenuList.setVisibility(View.GONE);
				ivCollapse.setImageResource(R.drawable.down_arrow);
			} else {
				ivCollapse.setImageResource(R.drawable.up_arrow);
				headerMenuList.setVisibility(View.VISIBLE);

			}
			break;
		case R.id.tv_deals_select_all:
			tvTitle.setText(getResources().getString(R.string.select_all));
			// The empty filter lists every image. This branch leaves the status label and arrow as
			// they were.
			getListMenuImageByCategory("");
			headerMenuList.setVisibility(View.GONE);
			break;
		case R.id.tv_deals_active:
			ivCollapse.setImageResource(R.drawable.down_arrow);
			tvTitle.setText(getResources().getString(R.string.active));
			getListMenuImageByCategory("approved");
			headerMenuList.setVisibility(View.GONE);
			dealStatusValue.setText("Active");
			break;
		case R.id.tv_deals_under_moderation:
			ivCollapse.setImageResource(R.drawable.down_arrow);
			tvTitle.setText(getResources().getString(
					R.string.under_moderation));
			getListMenuImageByCategory("undermoderation");
			headerMenuList.setVisibility(View.GONE);
			dealStatusValue.setText("Moderation Pending");
			break;
		case R.id.deals_menu_delete:
			// Request id 20 routes the user's confirmation to onPositiveDialogButton below.
			showConfirmationDialog(20,getString(R.string.delete_confirmation));
			
			
		break;
		case R.id.my_button:
			// The upload screen gets the company and category ids and the "uploadMenu" source tag.
			Intent myIntent=new Intent(this, FindItImageUploadActivity.class);
		
			myIntent.putExtra("cid", companyId);
			myIntent.putExtra("catId", categoryId);
			myIntent.putExtra("isfrom", "uploadMenu");
			startActivity(myIntent);

			break;
		}
	}
	
	@Override
	public void onPositiveDialogButton(int requestId) {
		// Id 20 deletes the image at the page on screen. Every other id goes to the base class.
		if (requestId == 20) {
			deleteimageFromServer(flipperVisibleItemPosition);
		} else {
			super.onPositiveDialogButton(requestId);
		}
	}
	@Override
	public void onNegativeDialogbutton(int requestId) {
		

		super.onNegativeDialogbutton(requestId);
		
	}

	/**
	 * Builds the delete request from the user id, the company id, storage type "reg" and the name,
	 * id and status of the entry at position. Any Throwable while building, including an
	 * out-of-range position or a null list, lands in the catch. The catch shows a dialog and
	 * returns without sending anything.
	 */
	private void deleteimageFromServer(int position) {
		JSONObject postJson = new JSONObject();
		try {
			postJson.put("uid",mStore.getUserID());
			postJson.put("cid",companyId);
			postJson.put("storagetype","reg");
			postJson.put("image_name",menuCategoryList.get(position).getImage_name());
			postJson.put("imageId",menuCategoryList.get(position).getImageId());
			postJson.put("status",menuCategoryList.get(position).getStatus());
		} catch (Throwable e) {
			e.printStackTrace();
			showInfoDialog("Image size too large to upload");
			AnalyticsHelper.onError("TOO LARGE IMG","DealPostActivity : Image size too large to upload.", e);

			return;
		}
		// Code 145 ties the reply to the delete branch of updateUI.
		DeleteAdsImageController imageController = new DeleteAdsImageController(
				this, 145);
		imageController.requestService(postJson);
		startSppiner();
		
		
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	private void setMenuImages() {
		// A new adapter starts at page 0, so the tracked position must start there too.
		flipperVisibleItemPosition = 0;
		imgPathList = new ArrayList<IconUrl>();
		// Unchecked cast: getData must return an ArrayList of upload models, or a
		// ClassCastException is thrown here.
		menuCategoryList = (ArrayList<FindItManageBusinessUploadModel>) menuResponse
				.getData();

		for (int i = 0; i < menuCategoryList.size(); i++) {
			Log.i("tester", "item" + menuCategoryList.get(i).getImageUrl());
			IconUrl imgUrl = new IconUrl();
			imgUrl.setDealIconUrl(menuCategoryList.get(i).getImageUrl());
			imgPathList.add(imgUrl);

		}

		// A null circleIndicator marks the first call, so the views are looked up once. Later
		// calls clear the old dots before new ones are added.
		if (circleIndicator == null) {
			comDetailGallery = (ViewPager) view
					.findViewById(R.id.comp_image_pager);
			circleIndicator = (LinearLayout) view.findViewById(R.id.indicatorlinearlayout);
		} else {

			circleIndicator.removeAllViews();
		}
		// imgPathList was just created, so only the empty case can hold here.
		if (imgPathList == null || imgPathList.size() <= 0) {

			showInfoDialog("No Data Available for selected Category.");
			// nothing to delete
			ivDelete.setVisibility(View.GONE);
			mCompDefaultImage.setVisibility(View.VISIBLE);
			comDetailGallery.setVisibility(View.GONE);
			circleIndicator.setVisibility(View.GONE);
			dealStatusValue.setVisibility(View.GONE);
			
		} else {
			mCompDefaultImage.setVisibility(View.GONE);
			comDetailGallery.setVisibility(View.VISIBLE);
			dealStatusValue.setVisibility(View.VISIBLE);
			ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(
					getSupportFragmentManager(), imgPathList, this, null);
			// Dots appear only for more than one image. For example, three images give three dots,
			// with the first one blue.
			if (imgPathList.size() > 1) {
				addImage();
				circleIndicator.setVisibility(View.VISIBLE);
			} else {
				circleIndicator.setVisibility(View.GONE);
			}

			comDetailGallery.setAdapter(pagerAdapter);

		}

		// The listener is set again on every rebuild, replacing the earlier one.
		comDetailGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				indicatorchange(position);
				flipperVisibleItemPosition = position;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Stops the parent from taking the touch stream while the pages move, so
				// horizontal swipes stay with the pager.
				comDetailGallery.getParent()
						.requestDisallowInterceptTouchEvent(true);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Change the indicator of view pager slider
	 * 
	 * @param position
	 *            position of view pager slider
	 */
	private void indicatorchange(int position) {

		// Expects circleIndicator to hold at least imgPathList.size() children. That is true only
		// after addImage has run, which happens when there are two or more images.
		for (int i = 0; i < imgPathList.size(); i++) {
			circleIndicator.getChildAt(i).setBackgroundResource(
					R.drawable.circle_gray);
		}
		circleIndicator.getChildAt(position).setBackgroundResource(
				R.drawable.circle_blue);
	}

	/**
	 * Adds one dot view per image. Each gets a right margin of 5dp and 3dp padding, scaled by
	 * display density: at density 2 that is a 10px margin and 6px padding. The dots are then
	 * coloured for the current position, which is 0 after a rebuild.
	 */
	private void addImage() {
		for (int i = 0; i < imgPathList.size(); i++) {
			ImageView image = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams
					.setMargins(
							0,
							0,
							(int) (5 * getResources().getDisplayMetrics().density),
							0);

			image.setPadding(

					(int) (3 * getResources().getDisplayMetrics().density),
					(int) (3 * getResources().getDisplayMetrics().density),
					(int) (3 * getResources().getDisplayMetrics().density),
					(int) (3 * getResources().getDisplayMetrics().density));
			image.setLayoutParams(layoutParams);
			circleIndicator.addView(image, i);

		}
		indicatorchange(flipperVisibleItemPosition);

	}

	public void viewFlipperTapped() {
	}
	
	/**
	 * The filter is "" for all images, "approved" or "undermoderation". The reply arrives under
	 * code 102, and updateUI stops the spinner started here.
	 */
	private void getListMenuImageByCategory(String status) {
		Log.i("tester", "onclick filter" + status);
		ListMenuImageController deals = new ListMenuImageController(this,
				102);
		FindItBusinessUserPostImageDataModel dataModel = new FindItBusinessUserPostImageDataModel();
		dataModel.setCatId(categoryId);
		dataModel.setUid(mStore.getUserID());
		dataModel.setFilter(status);
		dataModel.setCid(companyId);
		deals.requestService(dataModel);
		startSppiner();
	}

}
