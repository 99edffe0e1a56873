/*
 * Shows a help form inside the home layout's frame and sends the user's name, email, mobile
 * number, subject and message as a "help" contact request through ContactSellerController with id
 * 99. Logged-in users get their name, email and mobile number prefilled from mStore. Validation
 * stops at the first bad field. Only a fully valid form starts the spinner and the request, and
 * updateUI shows the reply.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.ContactSellerController;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FindItHelpActivity extends FindItMainActivity {

	
	private String TAG = FindItHelpActivity.class.getName();
	private EditText mNameEditText;
	private EditText mMessageEditText;
	private EditText mEmailEditText;
	private EditText mSubjectEditText;
	private EditText mMobileEditText;
	private TextView headerTitle;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		// The help layout is inflated into the home layout's Frame_Layout, so the header and form
		// views are looked up on the inflated view, not on the activity.
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_activity_help, null);
		frameLayout.addView(view);
		view.findViewById(R.id.tv_header).setOnClickListener(this);
		view.findViewById(R.id.button_submit).setOnClickListener(this);
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		headerTitle = (TextView) view.findViewById(R.id.tv_header);
		headerTitle
				.setText(getResources().getString(R.string.help));
		headerTitle.setGravity(Gravity.CENTER);
		mNameEditText = ((EditText) view.findViewById(R.id.et_name));
		mNameEditText
				.setFilters(new InputFilter[] { UiUtils.getFilter() });
		mSubjectEditText = ((EditText) view.findViewById(R.id.et_subject));
		mMessageEditText = ((EditText) view.findViewById(R.id.et_message));
		mEmailEditText = ((EditText) view.findViewById(R.id.et_email));
		mMobileEditText = ((EditText) view.findViewById(R.id.et_mobile));
		// Prefills fields only for a logged-in user, and only with stored values that are
		// non-empty.
		if (mStore.isLoogedInUser()) {
			if (!StringUtil.isNullOrEmpty(mStore.getUserName())) {
				mNameEditText.setText(mStore.getUserName());
			}
			if (!StringUtil.isNullOrEmpty(mStore.getUserEmail())) {
				mEmailEditText.setText(mStore.getUserEmail());
			}
			if (!StringUtil.isNullOrEmpty(mStore.getUserMobileNumber())) {
				mMobileEditText.setText(getTrimmedPhone(mStore.getUserMobileNumber()));
			}
		}
	}
	
	/**
	 * Removes the leading "60" that registration prepends to stored numbers, so "60123456789"
	 * shows as "123456789". Any other number is returned unchanged.
	 */
	private String getTrimmedPhone(String userMobileNumber){
		String string = "60";
		if(userMobileNumber.startsWith(string)){
			return userMobileNumber.substring(2);
		}
		
		return userMobileNumber;
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		slidingDrawer();
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(),
				mFont, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			try {
				validateJsonAndContactUs();
			} catch (JSONException e) {
				showAlertDialog(getResources().getString(R.string.internal_error));

				AnalyticsHelper
						.onError("DATA VALIDATION",
								"FindItHelpActivity : Error occurred while validating jason data.",
								e);
			}
			break;
		case R.id.tv_header_back_img:
		case R.id.tv_header:
			finish();
			break;
		}
	}

	/**
	 * Builds the request body while validating, in the order name, email, mobile, subject,
	 * message. The first failing field gets focus, the keyboard and a dialog, and the partly
	 * filled JSON is dropped.
	 */
	private void validateJsonAndContactUs() throws JSONException {
		JSONObject postJson = new JSONObject();
		String name = mNameEditText.getText().toString().trim();
		mNameEditText.setText(name);
		if (name.equals("")) {
			mNameEditText.requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
			showInfoDialog(getResources().getString(R.string.enter_name_msg));
		}
		else {
			postJson.put("name", name);
			String email = mEmailEditText.getText().toString().trim();
			mEmailEditText.setText(email);
			if (email.equals("")) {
				mEmailEditText.requestFocus();
				com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
				showInfoDialog(getResources().getString(
						R.string.enter_email_id));
			} else if (!(StringUtil.isNullOrEmpty(email))
					&& !(NativeHelper.isValidEmail(email))) {
				mEmailEditText.requestFocus();
				com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
				showAlertDialog(getResources()
						.getString(R.string.enter_valid_email));
			}else{
				postJson.put("email", email);
				
				String mMobile = mMobileEditText.getText().toString().trim();
				// Unlike in registration, the mobile number is required here and is trimmed. It
				// must be 8 to 11 characters long and start with "1", so "123456789" passes and
				// "12345" fails. It is sent as msisdn, placed after the phone_no_prefix_value
				// resource.
				if(StringUtil.isNullOrEmpty(mMobile)){
					mMobileEditText.requestFocus();
					com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
					showInfoDialog(getString(R.string.number_empty));
				}else if (mMobile.length() > 7 && mMobile.length() < 12 && mMobile.startsWith("1")) {
					postJson.put("msisdn", getResources().getString(R.string.phone_no_prefix_value)+mMobile);
					
					String subject = mSubjectEditText.getText().toString().trim();
					mSubjectEditText.setText(subject);
					if (subject.equals("")) {
						mSubjectEditText.requestFocus();
						com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
						showInfoDialog(getResources().getString(
								R.string.enter_user_subject));
					}
					else {
						postJson.put("subject", subject);
					
					
						String msg = mMessageEditText.getText().toString().trim();
						mMessageEditText.setText(msg);
						if (msg.equals("")) {
							mMessageEditText.requestFocus();
							com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
							showInfoDialog(getResources().getString(
									R.string.enter_user_msg));
						} else {
							postJson.put("message", msg);
						
							// The fixed type "help" tags this contact request, and updateUI checks
							// arg2 for the same id 99 given to the controller.
							postJson.put("type", "help");
							ContactSellerController controller = new ContactSellerController(
									this, 99);
							
							startSppiner();
							
							controller.requestService(postJson);
						}
					}
				}else{
					mMobileEditText.requestFocus();
					com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
					showInfoDialog(getString(R.string.mobile_number_validation));
				}
				
			}
		}

	}

	@Override
	public void setScreenData(Object screenData, int event, long time) {
		// Controller replies are re-posted to the inherited handler, and updateUI then reads them.
		Message requestMsg = (Message) screenData;
		handler.sendMessage(requestMsg);
	}

	@Override
	public void updateUI(Message msg) {

		Message screenMessage = (Message) msg;

		// For the help reply, an arg1 of 1 shows obj in an info dialog, and any other result shows
		// it in a single-button confirmation dialog. The spinner stops for any reply, and the
		// superclass then also receives the message.
		if (screenMessage.arg2 == 99) {
			if (msg.arg1 == 1) {
				showInfoDialog(screenMessage.obj.toString());
			} else {
				showSingleButtonConfirmationDialog(screenMessage.obj.toString());
			}
			stopSppiner();
		} else {
			stopSppiner();
		}

		super.updateUI(msg);

	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onPositiveDialogButton(final int code) {
		// Dialog code 9 closes this screen; any other code is passed to the superclass.
		if(code == 9)
			finish();
		else super.onPositiveDialogButton(code);
		
	}
}
