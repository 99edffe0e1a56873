/*
 * Shows the first company's images from the LocalSearchResponse passed in the intent in a
 * ViewPager, filtered by a status picked from a collapsible header menu. The user can delete or
 * toggle the status of the image on the visible page, or open an upload screen. setMenuImages
 * rebuilds the filtered lists, pager and dots, and flipperVisibleItemPosition picks the image that
 * delete and toggle act on. Each request stores the image id in deletedId or activeId and sends
 * JSON through DeleteAdsImageController with tag 146 or 156. The reply reaches updateUI through
 * setScreenData, which edits the status in lsr and reapplies the filter named by tvTitle's text.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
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
import com.pelvarel.maxisgetit.dao.IconUrl;
import com.pelvarel.maxisgetit.model.Images;
import com.pelvarel.maxisgetit.model.classifieds.UploadImageResults;
import com.pelvarel.maxisgetit.response.LocalSearchResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.ui.widgets.CameraFragmentDialog;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class FindItBusinessUserManageCompanyListingActivity extends FindItMainActivity
		implements
			CameraFragmentDialog.IOnSubmitGallery {

	/**
	 * Looked up in the first setMenuImages call, together with circleIndicator, rather than in
	 * onCreate.
	 */
	private ViewPager comDetailGallery;
	/**
	 * Stays null until the first setMenuImages call, which uses that null to know the pager views
	 * still have to be found. Holds one dot per filtered image when there are more than one.
	 */
	private LinearLayout circleIndicator;
	/**
	 * Icon urls built from each image's name, kept in the same order as myVisibleImaeList so page
	 * i shows entry i of both.
	 */
	private ArrayList<IconUrl> imgPathList;
	private ImageView mCompDefaultImage;
	private String[] spinnerItem;
	/**
	 * Status text for the current page: the title text, or the image's own status under "Select
	 * All".
	 */
	private TextView dealStatusValue;
	/**
	 * Its text doubles as the current filter: indicatorchange and updateUI read it back to decide
	 * what to show and which filter to rebuild.
	 */
	private TextView tvTitle;
	private LinearLayout uploadButton;
	private ImageView ivCollapse;
	private TextView tvDealsInActive;
	private TextView tvDealsSelectAll, tvDealsActive, tvDealsMakeInActive,
			tvDealsUnderModeration;
	private View header;
	private View layout;
	private View headerMenuList;
	/**
	 * Index into myVisibleImaeList of the page on screen; reset to 0 on every rebuild and updated
	 * by onPageSelected.
	 */
	private int flipperVisibleItemPosition = 0;

	/**
	 * Source of every image shown; only the first company's images are read, and their statuses
	 * are edited locally after a server reply succeeds.
	 */
	private LocalSearchResponse lsr;
	private ImageView ivDelete;
	/**
	 * Images passing the current filter, in pager order; delete and toggle index it by
	 * flipperVisibleItemPosition.
	 */
	private ArrayList<Images> myVisibleImaeList;

	// ids of the images last deleted / toggled, matched when the server answers
	private String deletedId = "0";
	private String activeId = "0";

	/**
	 * Inflates the business-user menu into the base Frame_Layout, wires every clickable view to
	 * onClick and shows the Active filter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) FindItBusinessUserManageCompanyListingActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(
				R.layout.findit_activity_business_user_menu, null);
		frameLayout.addView(view);

		view.findViewById(R.id.tv_header).setOnClickListener(this);

		// Later code always reads getCompaniesDetails().get(0), so this extra needs at least one
		// company.
		lsr = getIntent().getParcelableExtra("userImages");

		mCompDefaultImage = (ImageView) view
				.findViewById(R.id.comp_default_image);

		spinnerItem = getResources()
				.getStringArray(R.array.business_user_deals_array);

		mCompDefaultImage = (ImageView) view
				.findViewById(R.id.comp_default_image);

		TextView tvHeader = (TextView) view.findViewById(R.id.tv_header);
		tvHeader.setText("Manage Company Images");

		dealStatusValue = (TextView) view
				.findViewById(R.id.tv_deals_status_value);

		header = view.findViewById(R.id.findit_tv_head);
		header.setOnClickListener(this);
		layout = view.findViewById(R.id.relativeLayout);
		layout.setOnClickListener(this);
		headerMenuList = view.findViewById(R.id.deals_header_list);

		// The views below must all be found before the closing setMenuImages call, which changes
		// the visibility and text of ivDelete, dealStatusValue and tvDealsMakeInActive.
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.active));
		ivCollapse = (ImageView) view.findViewById(R.id.iv_collapse);

		tvDealsSelectAll = (TextView) view
				.findViewById(R.id.tv_deals_select_all);
		tvDealsSelectAll.setOnClickListener(this);

		tvDealsActive = (TextView) view.findViewById(R.id.tv_deals_active);
		tvDealsActive.setOnClickListener(this);

		tvDealsInActive = (TextView) view.findViewById(R.id.tv_deals_inactive);
		tvDealsInActive.setOnClickListener(this);

		tvDealsMakeInActive = (TextView) view
				.findViewById(R.id.tv_make_it_inactive);
		tvDealsMakeInActive.setOnClickListener(this);

		tvDealsUnderModeration = (TextView) view
				.findViewById(R.id.tv_deals_under_moderation);
		tvDealsUnderModeration.setOnClickListener(this);

		ivDelete = (ImageView) view.findViewById(R.id.deals_menu_delete);
		ivDelete.setOnClickListener(this);

		uploadButton = (LinearLayout) view.findViewById(R.id.my_button);
		uploadButton.setOnClickListener(this);

		// default set Menu images is Active
		setMenuImages("Active");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every resume records the session and reapplies the drawer and the asset font to the
		// whole root view, so views created since the last resume get the font too.
		AnalyticsHelper.trackSession(this,"MyAccountScreen");

		slidingDrawer();
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(),
				mFont, true);
		// Slide-up transition on resume and slide-down on pause.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	public void onClick(View view) {
		// Each filter choice sets tvTitle before calling setMenuImages, so a one-image "Select
		// All" result can read the title and show that image's status.
		switch (view.getId()) {
			case R.id.tv_header :
				finish();
				break;
			case R.id.relativeLayout :
				// Tapping the header bar flips the filter list open or closed and swaps the arrow
				// to match.
				if (headerMenuList.getVisibility() == View.VISIBLE) {
					headerMenuList.setVisibility(View.GONE);
					ivCollapse.setImageResource(R.drawable.down_arrow);

				} else {
					headerMenuList.setVisibility(View.VISIBLE);
					ivCollapse.setImageResource(R.drawable.up_arrow);
				}
				break;
			case R.id.tv_deals_select_all :
				tvTitle.setText("Select All");
				setMenuImages("all");
				ivCollapse.setImageResource(R.drawable.down_arrow);
				// Picking a filter flips the list's visibility while the arrow is always set to
				// down.
				if (headerMenuList.getVisibility() == View.VISIBLE) {
					headerMenuList.setVisibility(View.GONE);
				} else {
					headerMenuList.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.tv_deals_active :
				tvTitle.setText("Active");
				dealStatusValue.setText("Active");
				tvDealsMakeInActive.setVisibility(View.VISIBLE);
				ivCollapse.setImageResource(R.drawable.down_arrow);
				if (headerMenuList.getVisibility() == View.VISIBLE) {
					headerMenuList.setVisibility(View.GONE);
				} else {
					headerMenuList.setVisibility(View.VISIBLE);
				}
				tvDealsMakeInActive.setVisibility(View.VISIBLE);
				tvDealsMakeInActive.setText("Make it Inactive");
				setMenuImages("Active");
				break;
			case R.id.tv_deals_inactive :
				tvDealsMakeInActive.setVisibility(View.VISIBLE);
				tvTitle.setText("Inactive");
				dealStatusValue.setText("Inactive");
				ivCollapse.setImageResource(R.drawable.down_arrow);
				if (headerMenuList.getVisibility() == View.VISIBLE) {
					headerMenuList.setVisibility(View.GONE);
				} else {
					headerMenuList.setVisibility(View.VISIBLE);
				}

				tvDealsMakeInActive.setVisibility(View.VISIBLE);
				tvDealsMakeInActive.setText("Make it Active");
				setMenuImages("Inactive");
				break;

			case R.id.tv_deals_under_moderation :
				// Under moderation hides the toggle button, both before and after the rebuild,
				// since setMenuImages only ever hides it.
				tvDealsMakeInActive.setVisibility(View.GONE);
				tvTitle.setText("Under Moderation");
				dealStatusValue.setText("Moderation Pending");
				ivCollapse.setImageResource(R.drawable.down_arrow);
				if (headerMenuList.getVisibility() == View.VISIBLE) {
					headerMenuList.setVisibility(View.GONE);
				} else {
					headerMenuList.setVisibility(View.VISIBLE);
				}
				// call here to change moderation images
				setMenuImages("Under Moderation");

				tvDealsMakeInActive.setVisibility(View.GONE);
				break;

			case R.id.deals_menu_delete :
				// Tag 20 is the value onPositiveDialogButton checks to delete the image on the
				// visible page.
				showConfirmationDialog(20,
						getString(R.string.delete_confirmation));
				break;
			case R.id.tv_make_it_inactive :
				// toggle active state of the visible image
				ActiveInactiveToggle(flipperVisibleItemPosition);
				break;

			case R.id.my_button :
				// The upload screen gets "isfrom" as "companyImage" and the first company's id as
				// "cid".
				Intent myIntent = new Intent(this,
						FindItImageUploadActivity.class);
				myIntent.putExtra("isfrom", "companyImage");
				myIntent.putExtra("cid", lsr.getCompaniesDetails().get(0)
						.getId());
				startActivity(myIntent);
				break;

			default :
				break;
		}
	}

	/**
	 * Sends the opposite status of the image at pos: "Active" in any case requests Inactive, and
	 * any other status, including "UnApproved", requests Active. If pos is out of range (an empty
	 * list), get throws, the catch returns, and neither request nor spinner starts. Tag 156 brings
	 * the reply to the toggle branch of updateUI.
	 */
	private void ActiveInactiveToggle(int pos) {
		// add Loader
		JSONObject json = new JSONObject();
		try {
			if (myVisibleImaeList.get(pos).getStatus()
					.equalsIgnoreCase("Active")) {
				json.put("status", "Inactive");
			} else {
				json.put("status", "Active");
			}
			json.put("uid", mStore.getUserID());
			json.put("cid", myVisibleImaeList.get(pos).getCid());
			json.put("type", myVisibleImaeList.get(pos).getType());
			// to get id of image
			json.put("imageId", myVisibleImaeList.get(pos).getId());
			// Saved so updateUI can find this image in lsr by id when the reply arrives.
			activeId = myVisibleImaeList.get(pos).getId();
		} catch (Throwable t) {
			t.printStackTrace();
			return;
		}
		DeleteAdsImageController c = new DeleteAdsImageController(this, 156);
		c.requestService(json);
		startSppiner();
	}

	@Override
	public void onPositiveDialogButton(int t) {
		if (t == 20) {
			deleteimageFromServer(flipperVisibleItemPosition);
		} else {
			super.onPositiveDialogButton(t);
		}
	}

	@Override
	public void onNegativeDialogbutton(int t) {

		super.onNegativeDialogbutton(t);
	}

	/**
	 * Sends the image's name, ids and type with tag 146. If building the JSON throws, including
	 * when pos is out of range, an info dialog and an analytics error are shown and nothing is
	 * sent.
	 */
	private void deleteimageFromServer(int pos) {
		// add Loader
		JSONObject json = new JSONObject();
		try {
			// to provide image name to delete
			json.put("image_name", myVisibleImaeList.get(pos).getName());
			json.put("uid", mStore.getUserID());
			json.put("cid", myVisibleImaeList.get(pos).getCid());
			json.put("type", myVisibleImaeList.get(pos).getType());
			// to get id of image
			json.put("imageId", myVisibleImaeList.get(pos).getId());
			// Kept for updateUI, which marks the image with this id as "deleted" on success.
			deletedId = myVisibleImaeList.get(pos).getId();
		} catch (Throwable t) {
			t.printStackTrace();
			showInfoDialog("Image size too large to upload");
			AnalyticsHelper.onError("TOO LARGE IMG", "DealPostActivity : Image size too large to upload.", t);
			return;
		}
		DeleteAdsImageController c = new DeleteAdsImageController(this, 146);
		c.requestService(json);
		startSppiner();
	}

	/**
	 * Rebuilds myVisibleImaeList and imgPathList in step from the first company's images, so index
	 * i in both is pager page i. The filters are "Under Moderation", "Active", "Inactive" and
	 * "all" (every image not deleted); any other filter leaves both lists empty.
	 */
	private void setMenuImages(String filter) {
		ivDelete.setVisibility(View.VISIBLE);
		// The lists are rebuilt below, so the old position could point past their end; the pager
		// starts again at page 0.
		flipperVisibleItemPosition = 0;
		imgPathList = new ArrayList<IconUrl>();
		myVisibleImaeList = new ArrayList<Images>();

		for (int i = 0; i < lsr.getCompaniesDetails().get(0).getImages()
				.size(); i++) {
			if (filter.equalsIgnoreCase("Under Moderation")) {
				if ("UnApproved".equalsIgnoreCase(lsr.getCompaniesDetails()
						.get(0).getImages().get(i).getStatus())) {
					myVisibleImaeList.add(lsr.getCompaniesDetails().get(0)
							.getImages().get(i));
					IconUrl myUrl = new IconUrl();
					myUrl.setDealIconUrl(lsr.getCompaniesDetails().get(0)
							.getImages().get(i).getName());
					imgPathList.add(myUrl);
				}
			} else if (filter.equalsIgnoreCase("Active")) {
				if ("Active".equalsIgnoreCase(lsr.getCompaniesDetails().get(0)
						.getImages().get(i).getStatus())) {
					myVisibleImaeList.add(lsr.getCompaniesDetails().get(0)
							.getImages().get(i));
					IconUrl myUrl = new IconUrl();
					myUrl.setDealIconUrl(lsr.getCompaniesDetails().get(0)
							.getImages().get(i).getName());
					imgPathList.add(myUrl);
				}
			} else if (filter.equalsIgnoreCase("Inactive")) {
				if ("Inactive".equalsIgnoreCase(lsr.getCompaniesDetails()
						.get(0).getImages().get(i).getStatus())) {
					myVisibleImaeList.add(lsr.getCompaniesDetails().get(0)
							.getImages().get(i));
					IconUrl myUrl = new IconUrl();
					myUrl.setDealIconUrl(lsr.getCompaniesDetails().get(0)
							.getImages().get(i).getName());
					imgPathList.add(myUrl);
				}
			} else if (filter.equalsIgnoreCase("all")) {
				if (!"deleted".equalsIgnoreCase(lsr.getCompaniesDetails()
						.get(0).getImages().get(i).getStatus())) {
					myVisibleImaeList.add(lsr.getCompaniesDetails().get(0)
							.getImages().get(i));
					IconUrl myUrl = new IconUrl();
					myUrl.setDealIconUrl(lsr.getCompaniesDetails().get(0)
							.getImages().get(i).getName());
					imgPathList.add(myUrl);
				}
			}

		}

		// On later calls the old dots are removed here and re-added by addImage, so the dot count
		// matches the new list.
		if (circleIndicator == null) {
			comDetailGallery = (ViewPager) findViewById(R.id.comp_image_pager);
			circleIndicator = (LinearLayout) findViewById(R.id.indicatorlinearlayout);
		} else {
			circleIndicator.removeAllViews();
		}

		if (imgPathList != null && imgPathList.size() > 0) {
			mCompDefaultImage.setVisibility(View.GONE);
			comDetailGallery.setVisibility(View.VISIBLE);

			dealStatusValue.setVisibility(View.VISIBLE);
			ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(
					getSupportFragmentManager(), imgPathList,
					FindItBusinessUserManageCompanyListingActivity.this, null);
			// Dots appear only for more than one image. With exactly one, nothing calls
			// indicatorchange, so the "Select All" status is set here directly for image 0.
			if (imgPathList.size() > 1) {
				addImage();
				circleIndicator.setVisibility(View.VISIBLE);
			} else {
				circleIndicator.setVisibility(View.GONE);
				if (tvTitle.getText().toString().equalsIgnoreCase("Select All")) {
					showSelectAllStatus(0);
				}
			}

			comDetailGallery.setAdapter(pagerAdapter);
			findViewById(R.id.tv_deals_status_layout).setVisibility(
					View.VISIBLE);
		} else {
			// List is Empty hide all views
			showInfoDialog("No " + filter + " Images Available.");
			mCompDefaultImage.setVisibility(View.VISIBLE);
			comDetailGallery.setVisibility(View.GONE);
			circleIndicator.setVisibility(View.GONE);
			dealStatusValue.setVisibility(View.GONE);
			tvDealsMakeInActive.setVisibility(View.GONE);
			ivDelete.setVisibility(View.GONE);
			findViewById(R.id.tv_deals_status_layout).setVisibility(View.GONE);

		}

		// The listener is reattached on every rebuild. onPageScrolled asks the parent not to
		// intercept touches so horizontal swipes stay with the pager.
		comDetailGallery
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						indicatorchange(position);
						flipperVisibleItemPosition = position;

					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						comDetailGallery.getParent()
								.requestDisallowInterceptTouchEvent(true);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	/**
	 * Greys every dot, then marks the one at position blue; it needs one child of circleIndicator
	 * per entry of imgPathList.
	 */
	private void indicatorchange(int position) {
		for (int i = 0; i < imgPathList.size(); i++) {
			circleIndicator.getChildAt(i).setBackgroundResource(
					R.drawable.circle_gray);
		}
		circleIndicator.getChildAt(position).setBackgroundResource(
				R.drawable.circle_blue);
		// Under "Select All" the status is read by position from the images shown. Otherwise the
		// title text is shown.
		if (tvTitle.getText().toString().equalsIgnoreCase("Select All")) {
			// show status according to images
			showSelectAllStatus(position);
		} else {
			dealStatusValue.setText(tvTitle.getText().toString());
		}
	}

	/**
	 * Example: status "active" shows "active" and the label "Make it Inactive"; "UnApproved" gives
	 * the label "Make it Active".
	 */
	private void showSelectAllStatus(int position) {
		String status = myVisibleImaeList.get(position).getStatus();
		dealStatusValue.setText(status);
		tvDealsMakeInActive.setText("Active".equalsIgnoreCase(status)
				? "Make it Inactive" : "Make it Active");
	}

	/**
	 * Adds one dot per image with a 5 dp right margin and 3 dp padding, converted by display
	 * density: at density 2.0 that is a 10 px margin and 6 px padding. The final indicatorchange
	 * colours the dots and marks the current page, which is 0 after a rebuild.
	 */
	private void addImage() {
		for (int i = 0; i < imgPathList.size(); i++) {
			ImageView image = new ImageView(
					FindItBusinessUserManageCompanyListingActivity.this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, (int) (5 * getResources()
					.getDisplayMetrics().density), 0);
			int padding = (int) (3 * getResources().getDisplayMetrics().density);
			image.setPadding(padding, padding, padding, padding);
			image.setLayoutParams(layoutParams);
			circleIndicator.addView(image, i);
		}
		indicatorchange(flipperVisibleItemPosition);

	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	public void viewFlipperTapped() {
	}

	@Override
	public void setOnSubmitListner(int selected) {
		switch (selected) {

			case 1999 :
				takePhoto();
				break;
			case 2000 :
				openGallery();
				break;
			default :
				break;
		}

	}

	private File photo;

	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 2000);
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to one fixed file in the external storage root, so each capture
		// replaces the last; the photo field keeps that path.
		photo = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startActivityForResult(intent, 1999);
	}

	/**
	 * Registers this activity as the dialog's listener, so the user's choice comes back through
	 * setOnSubmitListner.
	 */
	public void addImageClick() {
		CameraFragmentDialog dialogFragment = new CameraFragmentDialog();
		dialogFragment.setSubmitListner(this);
		dialogFragment.show(getSupportFragmentManager(),
				CameraFragmentDialog.class.getSimpleName());

	}

	@Override
	public void setScreenData(Object data, int event, long processId) {
		switch (event) {
			case 146 :
				handler.sendMessage((Message) data);
				break;
			case 156 :
				handler.sendMessage((Message) data);
				break;
			default :
				super.setScreenData(data, event, processId);
				break;
		}
	}

	@Override
	public void updateUI(Message msg) {
		if (msg.arg2 == 144) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String errorMsg = (String) msg.obj;
				// An empty error text is replaced by a default message.
				if (errorMsg.length() == 0)
					errorMsg = "Image was not uploaded successfully...!!!";
				showInfoDialog(errorMsg);
			} else {
				UploadImageResults uploadResults = (UploadImageResults) msg.obj;
				JSONObject userInfoJson = new JSONObject();
				showInfoDialog(getString(R.string.txtv_image_uploaded_successfully));

			}
		} else if (msg.arg2 == 146) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String errorMsg = (String) msg.obj;
				showInfoDialog(errorMsg);
			} else {
				// Marking the image "deleted" drops it from every filter: "all" skips that status,
				// and the other filters match only their own status.
				for (int i = 0; i < lsr.getCompaniesDetails().get(0)
						.getImages().size(); i++) {
					if (lsr.getCompaniesDetails().get(0).getImages().get(i)
							.getId().equals(deletedId))
						lsr.getCompaniesDetails().get(0).getImages().get(i)
								.setStatus("deleted");
				}
				// Reapplies the current filter using the title text. Any title other than Active,
				// Inactive or Select All falls back to Under Moderation.
				if (tvTitle.getText().toString().equalsIgnoreCase("Active")) {
					tvDealsMakeInActive.setVisibility(View.VISIBLE);
					setMenuImages("Active");
				} else if (tvTitle.getText().toString().equalsIgnoreCase("Select All")) {
					setMenuImages("all");
				} else if (tvTitle.getText().toString()
						.equalsIgnoreCase("Inactive")) {
					tvDealsMakeInActive.setVisibility(View.VISIBLE);
					setMenuImages("Inactive");
				} else {
					tvDealsMakeInActive.setVisibility(View.GONE);
					setMenuImages("Under Moderation");

				}
				showInfoDialog("Image deleted successfully");

			}
		} else if (msg.arg2 == 156) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String errorMsg = (String) msg.obj;
				showInfoDialog(errorMsg);
			} else {
				// Only Active and Inactive swap; an image with any other status keeps it. Example:
				// id "7" shown under Active becomes Inactive, so the Active rebuild no longer
				// shows it.
				for (int i = 0; i < lsr.getCompaniesDetails().get(0)
						.getImages().size(); i++) {
					if (lsr.getCompaniesDetails().get(0).getImages().get(i)
							.getId().equals(activeId)) {
						if (lsr.getCompaniesDetails().get(0).getImages().get(i)
								.getStatus().equalsIgnoreCase("Active")) {
							lsr.getCompaniesDetails().get(0).getImages()
									.get(i).setStatus("Inactive");
						} else if (lsr.getCompaniesDetails().get(0)
								.getImages().get(i).getStatus()
								.equalsIgnoreCase("Inactive")) {
							lsr.getCompaniesDetails().get(0).getImages()
									.get(i).setStatus("Active");
						}
					}
				}
				// Same filter choice as after a delete, but the toggle button's visibility is left
				// as it was.
				if (tvTitle.getText().toString().equalsIgnoreCase("Active")) {
					setMenuImages("Active");
				} else if (tvTitle.getText().toString().equalsIgnoreCase("Select All")) {
					setMenuImages("all");
				} else if (tvTitle.getText().toString()
						.equalsIgnoreCase("Inactive")) {
					setMenuImages("Inactive");
				} else {
					setMenuImages("Under Moderation");
				}
				showInfoDialog("Image status changed successfully");
			}
		}
		super.updateUI(msg);
	}
}
