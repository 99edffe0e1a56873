/*
 * Collects a subject and message for an assistance request and posts them as JSON with the user's
 * stored email, using ContactSellerController under event 99. The controller's reply comes back
 * through setScreenData, which posts it to the handler. updateUI then shows either the error text
 * or a final dialog and stops the spinner.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.ContactSellerController;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FindItNeedAssistanceActivity extends FindItMainActivity {
	private EditText subjectEdt;
	private EditText bodyEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		// Keeps the soft keyboard hidden when the screen opens, until a field is tapped.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_activity_need_assistance,
				null);
		frameLayout.addView(view);

		((TextView) view.findViewById(R.id.tv_header))
				.setText("Need Assistance");
		((TextView) view.findViewById(R.id.tv_header))
				.setOnClickListener(this);
		view.findViewById(R.id.button_submit).setOnClickListener(this);
		subjectEdt = (EditText) view.findViewById(R.id.et_subject);
		bodyEdt = (EditText) view.findViewById(R.id.et_body);
	}

	@Override
	protected void onResume() {
		// Analytics is tagged "DealPostScreen", and the drawer, animation and font are set up
		// before the base onResume runs.
		AnalyticsHelper.trackSession(this,
				"DealPostScreen");
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content)
				.getRootView(), mFont, true);
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	};

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_submit:
				onSubmitClick();
				break;
			case R.id.tv_header:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Checks the subject first and then the body. Text of only spaces counts as empty, and only
	 * the first missing field is reported.
	 */
	private boolean validateForm() {
		boolean isSuccess = false;
		if (subjectEdt.getText().toString().trim().equals("")) {
			showInfoDialog(getResources().getString(R.string.enter_user_subject));
		} else if (bodyEdt.getText().toString().trim().equals("")) {
			showInfoDialog(getResources().getString(R.string.enter_user_msg));
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	private void onSubmitClick() {

		if (validateForm()) {
			JSONObject postJson = new JSONObject();
			String subject = subjectEdt.getText().toString().trim();
			try {
				postJson.put("email", mStore.getUserEmail());
				postJson.put("subject", subject);
				postJson.put("message", bodyEdt.getText().toString().trim());
				postJson.put("type", "need_assistance");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ContactSellerController controller = new ContactSellerController(
					this, 99);
			startSppiner();
			controller.requestService(postJson);

		}
	}

	@Override
	public void updateUI(Message pMsg) {
		switch (pMsg.arg2) {
			case 99:
				// An arg1 of 1 shows the reply text as an info dialog; otherwise the text goes to
				// the final dialog.
				if (pMsg.arg1 == 1) {
					showInfoDialog(pMsg.obj.toString());
				} else {
					showFinalDialog(pMsg.obj.toString());
				}
				stopSppiner();
				break;
			default:
				stopSppiner();
				break;
		}
		super.updateUI(pMsg);
	}

	@Override
	public void setScreenData(Object pData, int pEventId, long pSessionId) {
		// Forwards every event unconditionally, casting the data to a Message for the handler.
		handler.sendMessage((Message) pData);
	}

}
