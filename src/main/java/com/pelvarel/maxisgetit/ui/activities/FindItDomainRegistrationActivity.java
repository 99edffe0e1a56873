/*
 * Collects a name, an email and an optional mobile number, prefilled from the stored profile when
 * the user is logged in, then validates them and posts them as JSON through a
 * ContactSellerController created with request code 157. The result comes back through
 * setScreenData, which forwards the Message to the handler, and updateUI then acts on messages
 * whose arg2 is 157. On success the stored per-user "isRegister" value is removed and a final
 * dialog is shown.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.ContactSellerController;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FindItDomainRegistrationActivity extends FindItMainActivity implements View.OnClickListener  {

	/** Name field */
	private EditText mNameEditText;

	/** Email field */
	private EditText mEmailEditText;

	/** Mobile No field */
	private EditText mMobileEditText;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_domain_registration);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		mNameEditText = (EditText) findViewById(R.id.et_name);
		mEmailEditText = (EditText) findViewById(R.id.et_email);
		mMobileEditText= (EditText) findViewById(R.id.et_mobile);
		
		if (mStore.isLoogedInUser()) {
			if(!StringUtil.isNullOrEmpty(mStore.getUserName())){
			mNameEditText.setText(mStore.getUserName());
			}
			if(!StringUtil.isNullOrEmpty(mStore.getUserEmail())){
			mEmailEditText.setText(mStore.getUserEmail());
			}
			if(!StringUtil.isNullOrEmpty(mStore.getUserMobileNumber()))
			{
				// Strip the country code so only the local number is shown
				String mNo = mStore.getUserMobileNumber();
				// contains() matches "+60" anywhere, and replaceFirst removes its first
				// occurrence, so "+60123456789" shows as "123456789"; the startsWith branch turns
				// "60123456789" into the same local number.
				if(mNo.contains("+60")){
					mNo = mNo.replaceFirst("\\+60", "");
				}else if(mNo.startsWith("60")){
					mNo = mNo.replaceFirst("60", "");
				}
				mMobileEditText.setText(mNo);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AnalyticsHelper.trackSession(this, "mynicRegistrationScreen");
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}


	@Override
	public void onClick(View v) {

		// The header and cancel ids both just close the screen; a JSONException from building the
		// request shows the internal error alert.
		switch (v.getId()) {
		case R.id.tv_header:
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.submit:
			try {
				validateJsonAndContactUs();
			} catch (JSONException e) {
				showAlertDialog(getResources().getString(R.string.internal_error));
				AnalyticsHelper.onError("DATA VALIDATION", "FindItContactActivity : Error occurred while validating jason data.", e);
			}
			break;
		}

	}

	/**
	 * Checks run in order (name, email, mobile) and stop at the first failure with a dialog, so no
	 * request is sent. Trimmed name and email are written back into their fields.
	 */
	private void validateJsonAndContactUs() throws JSONException
	{
		JSONObject postJson = new JSONObject();

		String name = mNameEditText.getText().toString().trim();
		mNameEditText.setText(name);
		if (name.equals(""))
		{
			showInfoDialog(getResources().getString(R.string.enter_name));
		}
		else
		{
			postJson.put("name", name);
			String email = mEmailEditText.getText().toString().trim();
			mEmailEditText.setText(email);
			if (email.equals(""))
			{
				showInfoDialog(getResources().getString(R.string.enter_email_id));
			}
			else if(!StringUtil.isNullOrEmpty(email) && !NativeHelper.isValidEmail(email) )
			{
				// Reached only for a non-empty email that fails the format check.
				showAlertDialog(getResources().getString(R.string.enter_valid_email));
			}
			else
			{
				postJson.put("email", email);
				String mMobile = mMobileEditText.getText().toString().trim();
				if(!StringUtil.isNullOrEmpty(mMobile)){
					// Accepts 8 to 11 characters starting with "1": "123456789" passes, while
					// "0123456789" or "1234567" shows the alert and returns before any request.
					if(mMobile.length() >7 && mMobile.length() < 12 && mMobile.startsWith("1")){
						
					}else{
						showAlertDialog("Mobile Number should be 8-11 digits and start with 1." );
						return;
					}
				}else{
					mMobile = "";
				}
				// An empty mobile field is sent empty; a given number gets the prefix.
				postJson.put("mobileNumber", mMobile.equals("") ? "" : getResources().getString(R.string.phone_no_prefix_value) + mMobile);
				
				// 157 must match the arg2 check in updateUI, or the reply is not handled as this
				// form's result.
				ContactSellerController controller=new ContactSellerController(this, 157);
				startSppiner();
				controller.requestService(postJson);
			}
		}

	}

	@Override
	public void setScreenData(Object screenData, int event, long time)
	{
		handler.sendMessage((Message)screenData);
	}

	@Override
	public void updateUI(Message msg){
		// arg1 of 1 means the obj holds a message to show; any other value is treated as success.
		// The spinner is stopped for every message.
		if(msg.arg2 == 157){
			if(msg.arg1 == 1){
				showInfoDialog(msg.obj.toString());
			}else{
				String uid = mStore.getUserID();
				mStore.removeUserDomainValue("isRegister"+uid);
				showFinalDialog("Data Saved Successfully");
			}
			stopSppiner();
		}else{
			stopSppiner();
		}
		super.updateUI(msg);
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}
	
	@Override
	public void onPositiveDialogButton(int id) {
		// Id 9 closes the screen; other ids go to the inherited handling.
		if(id == 9){
			finish();
		}else{
			super.onPositiveDialogButton(id);
		}
	}

}
