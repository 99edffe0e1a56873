package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.MobileVerificationController;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the user's mobile number before a deal is sent to it: the server sends a one-time code
 * to the number (event 171) and checks the code the user types (event 172). A confirmed number
 * goes back to the caller as RESULT_OK with the extra "phoneNo" (with the country code 60).
 */
public class FindItMobileVerificationActivity extends FindItMainActivity {

	private EditText mMobileEditText;
	private EditText mCodeEditText;
	private View mVerifyButton;
	/** The number the last code was sent to, with the country code. */
	private String mCodeMobileNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_mobile_confirmation);
		AnalyticsHelper.logEvent("MobileVerification Screen");
		((TextView) findViewById(R.id.tv_header)).setOnClickListener(this);
		findViewById(R.id.mv_btn_send_code).setOnClickListener(this);
		mVerifyButton = findViewById(R.id.mv_btn_verify);
		mVerifyButton.setOnClickListener(this);
		mMobileEditText = (EditText) findViewById(R.id.mv_et_mobile);
		mCodeEditText = (EditText) findViewById(R.id.mv_et_code);
		mMobileEditText.setText(mStore.getUserMobileNumberToDispaly());
		// The code can be typed only once one was sent.
		mCodeEditText.setVisibility(View.GONE);
		mVerifyButton.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_header:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.mv_btn_send_code:
			sendCode();
			break;
		case R.id.mv_btn_verify:
			verifyCode();
			break;
		default:
			break;
		}
	}

	/** The number is entered without the country code: 8 to 11 characters starting with "1". */
	private void sendCode() {
		String mobileNo = mMobileEditText.getText().toString().trim();
		mMobileEditText.setText(mobileNo);
		if (mobileNo.length() <= 7 || mobileNo.length() >= 12 || !mobileNo.startsWith("1")) {
			mMobileEditText.requestFocus();
			showAlertDialog(getResources().getString(R.string.mobile_number_validation));
			return;
		}
		try {
			JSONObject postData = new JSONObject();
			postData.put("mobile", "60" + mobileNo);
			mCodeMobileNo = "60" + mobileNo;
			startSppiner();
			new MobileVerificationController(this, 171).requestService(postData);
		} catch (JSONException e) {
			showInfoDialog(getResources().getString(R.string.internal_error));
		}
	}

	private void verifyCode() {
		String code = mCodeEditText.getText().toString().trim();
		if (code.length() == 0) {
			mCodeEditText.requestFocus();
			showAlertDialog(getResources().getString(R.string.enter_verification_code));
			return;
		}
		try {
			JSONObject postData = new JSONObject();
			postData.put("mobile", mCodeMobileNo);
			postData.put("code", code);
			startSppiner();
			new MobileVerificationController(this, 172).requestService(postData);
		} catch (JSONException e) {
			showInfoDialog(getResources().getString(R.string.internal_error));
		}
	}

	@Override
	public void updateUI(Message msg) {
		stopSppiner();
		if (msg.arg2 == 171) {
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				mCodeEditText.setVisibility(View.VISIBLE);
				mVerifyButton.setVisibility(View.VISIBLE);
				mCodeEditText.requestFocus();
				showToast(getResources().getString(R.string.msg_verification_code));
			}
		} else if (msg.arg2 == 172) {
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				showToast(getResources().getString(R.string.verified));
				Intent data = new Intent();
				data.putExtra("phoneNo", mCodeMobileNo);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
}
