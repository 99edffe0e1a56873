/*
 * Runs a feedback form that checks name, email, mobile, subject and message in that order and
 * sends them as one JSON post. Only the first failing field gets focus and a dialog. When every
 * field passes, the post gets type "feedback" and goes through ContactSellerController with
 * request id 100, and a spinner starts. Results come back through setScreenData, go to the
 * inherited handler, and are shown in updateUI, which matches on that same id. A positive dialog
 * button with request id 9 closes the screen.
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

public class FindItFeedbackActivity extends FindItMainActivity {

	private TextView headerTitle;

	private EditText mNameEditText, mEmailEditText, mMobileEditText, mMessageEditText, mSubjectEditText;
	private String TAG = FindItFeedbackActivity.class.getName();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The feedback layout is inflated into the frame of the shared home layout, using the
		// inherited frameLayout, inflator and view fields.
		view = inflator.inflate(R.layout.findit_activity_feedback, null);
		frameLayout.addView(view);

		view.findViewById(R.id.tv_header).setOnClickListener(this);
		view.findViewById(R.id.button_submit).setOnClickListener(this);
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		headerTitle = (TextView) view.findViewById(R.id.tv_header);
		headerTitle.setText(getResources().getString(R.string.feedback));
		headerTitle.setGravity(Gravity.CENTER);

		mNameEditText = (EditText) view.findViewById(R.id.et_name);
		// Only the name field gets the UiUtils filter; the other fields accept any input.
		mNameEditText.setFilters(new InputFilter[] { UiUtils.getFilter() });
		mSubjectEditText = (EditText) view.findViewById(R.id.et_subject);
		mMessageEditText = (EditText) view.findViewById(R.id.et_message);
		mEmailEditText = (EditText) view.findViewById(R.id.et_email);
		mMobileEditText = (EditText) view.findViewById(R.id.et_mobile);
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		slidingDrawer();
		// The font is loaded from assets on every resume and applied to the whole view tree, so
		// views added since the last resume get it too.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_header_back_img:
			// The back image and the header title both close the screen.
			case R.id.tv_header:
				finish();
				break;
			case R.id.button_submit:
				try {
					validateJsonAndContactUs();
				} catch (JSONException e) {
					showAlertDialog(getResources().getString(R.string.internal_error));
					AnalyticsHelper.onError("DATA VALIDATION", "FindItFeedbackActivity : Error occurred while validating jason data.", e);
				}
				break;
		}
	}

	private void validateJsonAndContactUs() throws JSONException {
		JSONObject postJson = new JSONObject();

		String str = mNameEditText.getText().toString().trim();
		// The trimmed value is written back, so the field shows exactly what was checked and sent.
		mNameEditText.setText(str);

		if (str.equals("")) {
			mNameEditText.requestFocus();
			showInfoDialog(getResources().getString(R.string.enter_name_msg));
		} else {
			postJson.put("name", str);

			str = mEmailEditText.getText().toString().trim();
			mEmailEditText.setText(str);

			if (str.equals("")) {
				mEmailEditText.requestFocus();
				showInfoDialog(getResources().getString(R.string.enter_email_id));
			} else if (!StringUtil.isNullOrEmpty(str) && !NativeHelper.isValidEmail(str)) {
				mEmailEditText.requestFocus();
				showAlertDialog(getResources().getString(R.string.enter_valid_email));
			} else {
				postJson.put("email", str);

				String mMobile = mMobileEditText.getText().toString().trim();

				if (StringUtil.isNullOrEmpty(mMobile)) {
					mMobileEditText.requestFocus();

					showInfoDialog(getString(R.string.number_empty));
				} else if (mMobile.length() > 7 && mMobile.length() < 12 && mMobile.startsWith("1")) {
					postJson.put("msisdn", getResources().getString(R.string.phone_no_prefix_value) + mMobile);

					str = mSubjectEditText.getText().toString().trim();
					mSubjectEditText.setText(str);

					if (str.equals("")) {
						mSubjectEditText.requestFocus();
						showInfoDialog(getResources().getString(R.string.enter_user_subject));
					} else {
						postJson.put("subject", str);

						str = mMessageEditText.getText().toString().trim();
						mMessageEditText.setText(str);

						if (str.equals("")) {
							mMessageEditText.requestFocus();
							showInfoDialog(getResources().getString(R.string.enter_user_msg));
						} else {
							postJson.put("message", str);
							postJson.put("type", "feedback");
							// Id 100 comes back as msg.arg2 and selects the feedback branch in
							// updateUI.
							ContactSellerController controller = new ContactSellerController(this, 100);
							startSppiner();
							controller.requestService(postJson);

						}
					}
				} else {
					mMobileEditText.requestFocus();
					showInfoDialog(getString(R.string.mobile_number_validation));
				}
			}
		}
	}

	@Override
	public void setScreenData(Object obj, int reqType, long timePeriod) {
		// The response object must be a Message, or the cast throws.
		handler.sendMessage((Message) obj);
	}

	@Override
	public void updateUI(Message msg) {
		// For this request, arg1 == 1 shows msg.obj as an info dialog and any other value shows a
		// one-button confirmation. The spinner stops on every path before the message goes to the
		// superclass.
		if (msg.arg2 == 100) {
			if (msg.arg1 == 1) {
				showInfoDialog(msg.obj.toString());
			} else {
				showSingleButtonConfirmationDialog(msg.obj.toString());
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
	public void onPositiveDialogButton(int requestId) {

		if (requestId == 9) {
			finish();
		} else {
			super.onPositiveDialogButton(requestId);
		}
	}

}
