/*
 * Shows a general contact-us form with name, subject, email, mobile and message fields, prefilled
 * from the stored profile when the user is logged in. The submit button runs
 * validateJsonAndContactUs, which checks the fields in order, builds a JSON body of type
 * "contact_us" and starts a ContactSellerController request tagged 90. The reply arrives through
 * setScreenData and the handler in updateUI, which shows either an info dialog or a single-button
 * confirmation. A positive dialog button with id 9 then closes the screen, and the header text and
 * back image also close it.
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

public class FindItContactUsActivity extends FindItMainActivity {

	private EditText mNameEditText;
	private EditText mSubjectEditText;
	private EditText mEmailEditText;
	private EditText mMessageEditText;
	private EditText mMobileEditText;
	private TextView headerTitle;

	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_activity_contact_us, null);
		frameLayout.addView(view);

		view.findViewById(R.id.tv_header).setOnClickListener(this);
		view.findViewById(R.id.button_submit).setOnClickListener(this);
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		headerTitle = ((TextView)view.findViewById(R.id.tv_header));
		headerTitle.setText(getResources().getString(R.string.contact_us));
		headerTitle.setGravity(Gravity.CENTER);
		mNameEditText = (EditText) view.findViewById(R.id.et_name);
		mNameEditText.setFilters(new InputFilter[]{UiUtils.getFilter()});
		mSubjectEditText = (EditText) view.findViewById(R.id.et_subject);
		mMessageEditText = (EditText) view.findViewById(R.id.et_message);
		mEmailEditText = (EditText) view.findViewById(R.id.et_email);
		mMobileEditText = (EditText) view.findViewById(R.id.et_mobile);
		
		if(mStore.isLoogedInUser()){
			if(!StringUtil.isNullOrEmpty(mStore.getUserName())){
				mNameEditText.setText(mStore.getUserName());
			}
			if(!StringUtil.isNullOrEmpty(mStore.getUserEmail())){
				mEmailEditText.setText(mStore.getUserEmail());
			}
			if(!StringUtil.isNullOrEmpty(mStore.getUserMobileNumber())){
				// The stored number is shown without a leading "60", so its remaining digits can
				// pass the mobile check on submit.
				mMobileEditText.setText(getTrimmedPhone(mStore.getUserMobileNumber()));
			}	
		}
		
	}

	/**
	 * Removes one leading "60" only; for example "60123456789" becomes "123456789", while "0123"
	 * is returned as is. The caller passes only nonempty numbers.
	 */
	private String getTrimmedPhone(String userMobileNumber) {
		if (userMobileNumber.startsWith("60")) {
			userMobileNumber = userMobileNumber.substring(2);
		}
		return userMobileNumber;
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		slidingDrawer();
		// On each resume the font is loaded from assets again and applied to the view tree under
		// the content view's root.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont,true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	public void onClick(View v) {
		// Only the submit button, the header text and the back image are handled; taps on other
		// views do nothing.
		switch (v.getId()) {
		case R.id.button_submit:
			try {
				validateJsonAndContactUs();
			} catch (JSONException e) {
				showAlertDialog(getResources().getString(R.string.internal_error));
				// log event for error when validating json data
				AnalyticsHelper.onError("DATA VALIDATION", "FindItContactActivity : Error occurred while validating jason data.", e);
			}
			break;
			
		case R.id.tv_header_back_img:
		case  R.id.tv_header:
			finish();
			break;
			
		
		}
	}

	/**
	 * Checks name, email, mobile, subject and message in that order; the first failing field gets
	 * focus and a dialog, and no request is sent. Name, email, subject and message are trimmed and
	 * written back into their fields, the mobile number is not.
	 */
	private void validateJsonAndContactUs() throws JSONException {
		JSONObject postJson = new JSONObject();
		
		String name = mNameEditText.getText().toString().trim();
		mNameEditText.setText(name);
		if (name.equals("")) {
			mNameEditText.requestFocus();
			showInfoDialog(getResources().getString(R.string.enter_name_msg));
		} else {
			postJson.put("name", name);
			
			String email = mEmailEditText.getText().toString().trim();
			mEmailEditText.setText(email);
			if (email.equals("")) {
				mEmailEditText.requestFocus();
				showInfoDialog(getResources().getString(
						R.string.enter_email_id));
			} else if(!StringUtil.isNullOrEmpty(email) && !NativeHelper.isValidEmail(email)){
				mEmailEditText.requestFocus();
				showAlertDialog(getResources().getString(
						R.string.enter_valid_email));
			} else {
				postJson.put("email", email);
				
				String mMobile = mMobileEditText.getText().toString().trim();
				// Unlike the listing contact form, the mobile number is required here and is sent
				// under "msisdn" rather than "mobile".
				if (StringUtil.isNullOrEmpty(mMobile)) {
					mMobileEditText.requestFocus();
					showInfoDialog(getString(R.string.number_empty));
					return;
				} else if (mMobile.length() > 7 && mMobile.length() < 12
						&& mMobile.startsWith("1")) {
					mMobile = getBaseContext().getResources().getString(
							R.string.phone_no_prefix_value)
							+ mMobile;
					postJson.put("msisdn", mMobile);
				} else {
					mMobileEditText.requestFocus();
					showInfoDialog(getString(R.string.mobile_number_validation));
					return;
				}
				
				String subject = mSubjectEditText.getText().toString().trim();
				mSubjectEditText.setText(subject);
				if(subject.equals("")){
					mSubjectEditText.requestFocus();
					showInfoDialog(getResources().getString(R.string.enter_user_subject));
				}else{
					postJson.put("subject", subject);
					String msg = mMessageEditText.getText().toString().trim();
					mMessageEditText.setText(msg);
					if (msg.equals("")){
						mMessageEditText.requestFocus();
						showInfoDialog(getResources().getString(R.string.enter_user_msg));
					}else{
						postJson.put("message", msg);
						// The type is fixed to "contact_us", where the listing contact form sends
						// the listing's record type.
						postJson.put("type", "contact_us");
						
						// Request code 90 is the value updateUI matches in msg.arg2 for this
						// reply.
						ContactSellerController controller = new ContactSellerController(this, 90);
						startSppiner();
						controller.requestService(postJson);
					}
				}	
			}
		}
	}

	@Override
	public void setScreenData(Object screenData, int event, long time) {
		handler.sendMessage((Message) screenData);
	}
	
	@Override
	public void updateUI(Message msg) {
		// For code 90, an arg1 of 1 shows the text in obj in a plain info dialog; otherwise it is
		// shown in a single-button confirmation, and the screen stays open until a dialog button
		// reaches onPositiveDialogButton.
		switch (msg.arg2) {
		case 90:
			if (msg.arg1 == 1) {
				showInfoDialog(msg.obj.toString());
			} else {
				showSingleButtonConfirmationDialog(msg.obj.toString());
			}
			stopSppiner();
			break;
		default:
			stopSppiner();
			break;
		}
		super.updateUI(msg);
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}
	
	@Override
	public void onPositiveDialogButton(int buttonId) {
			// A positive button with id 9 closes the screen; any other id is left to the
			// superclass.
			if (buttonId == 9) {
				finish();
			}else{
				super.onPositiveDialogButton(buttonId);
			}
	}

	
}
