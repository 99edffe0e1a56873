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

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.ForgetPasswordController;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

/**
 * Forgot password: asks the server for a reset token for the account of a mobile number (event
 * 166), then opens the reset-password screen with it (extra FORGET_PASSWORD_TOKEN). When the server
 * sends the token to the user instead, the screen says so and closes.
 */
public class FindItForgetPasswordActivity extends FindItMainActivity {

	private EditText mMobileEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_forget_password);
		AnalyticsHelper.logEvent("ForgetPassword Screen");
		UiUtils.hideKeyboardOnTappingOutside(findViewById(R.id.root_layout), this);
		((TextView) findViewById(R.id.tv_header)).setOnClickListener(this);
		findViewById(R.id.fp_btn_reset_password).setOnClickListener(this);
		mMobileEditText = (EditText) findViewById(R.id.fp_edt_mobile);
		// A signed-in user's own number is offered, without the country code 60.
		mMobileEditText.setText(mStore.getUserMobileNumberToDispaly());
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_header:
			finish();
			break;
		case R.id.fp_btn_reset_password:
			verifyAndRequestToken();
			break;
		default:
			break;
		}
	}

	/**
	 * The number is entered without the country code, like on the registration form: 8 to 11
	 * characters starting with "1".
	 */
	private void verifyAndRequestToken() {
		String mobileNo = mMobileEditText.getText().toString().trim();
		mMobileEditText.setText(mobileNo);
		if (mobileNo.length() <= 7 || mobileNo.length() >= 12 || !mobileNo.startsWith("1")) {
			mMobileEditText.requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
			showAlertDialog(getResources().getString(R.string.mobile_number_validation));
			return;
		}
		ForgetPasswordController controller = new ForgetPasswordController(this, 166);
		startSppiner();
		controller.requestService("60" + mobileNo);
	}

	@Override
	public void updateUI(Message msg) {
		stopSppiner();
		if (msg.arg2 == 166) {
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else if (!StringUtil.isNullOrEmpty((String) msg.obj)) {
				Intent intent = new Intent(this, FindItResetPasswordActivity.class);
				intent.putExtra("FORGET_PASSWORD_TOKEN", (String) msg.obj);
				startActivity(intent);
				finish();
			} else {
				showFinalDialog(getResources().getString(R.string.fp_success_msg));
			}
		}
	}
}
