/*
 * Lets the user rate a listing, optionally write a review, and post it. onCreate builds the form
 * inside the shared home frame and reads the listing details, search keyword and listing type from
 * the intent extras. Submit runs validateFields and then saveReview, which sends a
 * PostReviewRequest through a PostReviewController under event id 31. setScreenData turns the
 * reply into a Message: arg1 0 with a MaxisResponse on success, or 1 with an error string. It
 * posts that to the handler, and updateUI shows the final dialog and stops the spinner.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.PostReviewController;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.requests.PostReviewRequest;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.HashMap;

public class FindItWriteReviewActivity extends FindItMainActivity {

	private String TAG = FindItWriteReviewActivity.class.getName();
	private CompanyDetail mCompanyDetail;
	private RatingBar mCompanyRating;
	private EditText mEdtReviewText;

	private ImageView mHeaderBackButton;

	/**
	 * Starts empty but is replaced by the LISTING_TYPE extra, which may be null. getType maps null
	 * to an empty string for analytics.
	 */
	private String mType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(
				R.layout.findit_activity_business_write_review, null);
		frameLayout.addView(view);
		view.findViewById(R.id.tv_header).setOnClickListener(this);
		// The header text set here is replaced below by the write_review string.
		UiUtils.hideKeyboardOnTappingOutside(view.findViewById(R.id.root_layout), FindItWriteReviewActivity.this);
		((TextView) view.findViewById(R.id.tv_header)).setText(getResources()
				.getString(R.string.edit_profile));
		((TextView) view.findViewById(R.id.tv_header)).setGravity(Gravity.CENTER);

		mHeaderBackButton = (ImageView) view.findViewById(R.id.tv_header_back_img);
		mHeaderBackButton.setOnClickListener(this);
		
		mCompanyRating = (RatingBar) view.findViewById(R.id.rc_rating_comp);
		mEdtReviewText = (EditText) view.findViewById(R.id.rc_review_text);
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_header)).setText(getResources()
				.getString(R.string.write_review));
		((TextView) view.findViewById(R.id.tv_header)).setGravity(Gravity.CENTER);
		
		view.findViewById(R.id.rc_submit_button).setOnClickListener(this);
		mEdtReviewText.clearFocus();
		// While a finger is down, the parent may not intercept touches, so the multi-line field
		// scrolls its own text. ACTION_UP releases that hold. Returning false lets the EditText
		// still handle the touch normally.
		mEdtReviewText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (view.getId() == R.id.rc_review_text) {
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						view.getParent().requestDisallowInterceptTouchEvent(
								false);
						break;
					}
				}
				return false;
			}
		});
		Bundle bundle = getIntent().getExtras();
		// The extras bundle is assumed present. A missing listing makes getTitle throw below, and
		// the catch falls back to the listing type in the hint.
		mCompanyDetail = (CompanyDetail) bundle.getParcelable("COMP_DETAIL_DATA");
		mSearchKeyword = bundle.getString("GLOBAL_SEARCH_KEYWORD");
		mType = bundle.getString("LISTING_TYPE");
		
		try {
			if (!StringUtil.isNullOrEmpty(mCompanyDetail.getTitle())) {
				mEdtReviewText.setHint("Tell us about " + mCompanyDetail.getTitle());
			} else {
				mEdtReviewText.setHint("Tell us about " + mType);
			}
		} catch (Exception e) {
			mEdtReviewText.setHint("Tell us about " + mType);
		}
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		AnalyticsHelper.trackSession(this, "RateAndReviewScreen");
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

		// This is to set font
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content)
				.getRootView();
		setAppFont(contentView, mFont, true);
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

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_back_img:
		case R.id.tv_header:
			AnalyticsHelper.logEvent("Back icon is clicked");
			finish();
			break;
		case R.id.rc_submit_button:
			if (validateFields()) {
				saveReview();
			}
			break;
		}
	}

	private void saveReview() {

		// 31 is the event id that setScreenData and updateUI match to pick out this request's
		// reply.
		PostReviewController mController = new PostReviewController(FindItWriteReviewActivity.this, 31);

		float rating = mCompanyRating.getRating();

		String review;
		if (!StringUtil.isNullOrEmpty(mEdtReviewText.getText().toString())) {
			review = mEdtReviewText.getText().toString();
		} else {
			review = "";
		}

		String userId;
		if (!StringUtil.isNullOrEmpty(mStore.getUserID())) {
			userId = mStore.getUserID();
		} else {
			userId = "";
		}

		PostReviewRequest mRequest = new PostReviewRequest();

		// Logged-in users with a social provider are identified by provider ids; other logged-in
		// users are identified by user id.
		if (mStore.isLoogedInUser()) {

			if (!StringUtil.isNullOrEmpty(mStore.getProvider())) {
				mRequest.setProviderUID(mStore.getGigyaProviderID() + "");
				mRequest.setProvider(mStore.getProvider() + "");
				mRequest.setSocialUID(mStore.getSocialUID() + "");
			} else {
				mRequest.setUserId(userId + "");
			}

			mRequest.setRating(rating + "");
			mRequest.setReview(review + "");

		} else {
			// guests may only submit a star rating without review text
			if (!mStore.isLoogedInUser() && rating > 0) {
				if (!StringUtil.isNullOrEmpty(review)) {
					showInfoDialog(getResources().getString(R.string.we_suggest_to_login_write_review));
					return;
				} else {
					mRequest.setRating(rating + "");
				}
			} else {
				showInfoDialog(getResources().getString(R.string.we_suggest_to_login_write_review));
				return;
			}
		}

		// These fields are set on every request that is sent. Rating and review are written again
		// with the same values; for a guest the review is always empty here.
		mRequest.setCatId(mCompanyDetail.getCatId());
		mRequest.setId(mCompanyDetail.getId());
		mRequest.setRating(rating + "");
		mRequest.setReview(review + "");
		mRequest.setType(mType + "");
		mRequest.setUserName(mStore.getUserName());
		mRequest.setUserEmail(mStore.getUserEmail());

		mController.requestService(mRequest);
		// The spinner starts after the request is sent and is stopped in updateUI when event 31
		// returns.
		startSppiner();

	}

	@Override
	public void updateUI(Message msg) {
		// Events 4, 81 and 11 are left to the base class. Only event 31 is handled here.
		if (msg.arg2 == 4
				|| msg.arg2 == 81
				|| msg.arg2 == 11) {
			super.updateUI(msg);
		} else if (msg.arg2 == 31) {
			// On failure, obj holds a ready message string. On success, obj is the MaxisResponse
			// built in setScreenData.
			if (msg.arg1 != 0) {
				showFinalDialog((String) msg.obj);
			} else {
				
				// The analytics map uses getType, so a "company" listing is logged as "business".
				HashMap<String, String> hMap = new HashMap<String, String>();
				hMap.put("Title", mCompanyDetail.getTitle());
				hMap.put("type", getType(mType));
				hMap.put("advertiser_id", mStore.getGUUID());
				AnalyticsHelper.logEventOnFlurryAndGoogle("Product Page", "Writing Review",
						hMap, FindItWriteReviewActivity.class.getName());

				MaxisResponse mResponse = (MaxisResponse) msg.obj;
				showFinalDialog(mResponse.getServerMessage());

			}
			stopSppiner();
		}
	}

	/**
	 * Examples: null or "" gives "", "company" gives "business", and any other value, such as
	 * "deal", is returned unchanged.
	 */
	public static String getType(String mType){
		if(StringUtil.isNullOrEmpty(mType)){
			mType = "";
		}else if("company".equals(mType)){
			mType = "business";
		}
		return mType;
	}
	
	
	@Override
	public void setScreenData(Object screenData, int event, long time) {
		if (event == 4
				|| event == 81
				|| event == 11) {
			super.setScreenData(screenData, event, time);
		} else if (event == 31) {
			Response response = (Response) screenData;
			Message msg = new Message();
			msg.arg2 = event;
			// Failure is the default. Only a MaxisResponse payload without a server error flag
			// switches arg1 to 0. A transport error, a server error or any other payload type
			// yields the communication failure text.
			msg.arg1 = 1;
			if (response.isError()) {
				msg.obj = getResources().getString(
						R.string.communication_failure);
			} else {

				Object data = response.getPayload();
				if (data instanceof MaxisResponse) {
					MaxisResponse obj = (MaxisResponse) data;

					if (obj.isErrorFromServer()) {
						msg.obj = getResources().getString(
								R.string.communication_failure);
					} else {
						msg.arg1 = 0;
						msg.obj = obj;
					}

				} else {
					msg.obj = getResources().getString(
							R.string.communication_failure);
				}
			}
			handler.sendMessage(msg);
		} else {
			// For any other event, screenData must already be a Message, or this cast throws.
			handler.sendMessage((Message) screenData);
		}
	}

	private boolean validateFields() {
		float rating = mCompanyRating.getRating();
		// A rating below one star, including 0 when nothing is selected, blocks submission with a
		// prompt to pick stars.
		if (rating < 1.0) {
			showInfoDialog(getResources().getString(R.string.rc_select_stars));
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 3 and 4 each show an info dialog. Other codes are handled only by the base
		// class.
		if (resultCode == 3) {
			showInfoDialog(getResources().getString(R.string.are_error_reported));
		} else if (resultCode == 4) {
			showInfoDialog(getResources().getString(R.string.are_error_occured));
		}
	}
}
