/*
 * Inflates its layout into the inherited frame and reads the listing and its type from the intent;
 * without a listing it shows a final dialog and skips all setup. A spinner offers a prompt and one
 * reason, and the description shows a live count of the characters left. submit checks both before
 * posting a JSON body with the listing, the reason, the description and the stored user's details
 * under event 84. updateUI stops the spinner and sets the result only for that event and passes
 * every other event to the superclass.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.ReportErrorController;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports an error in a listing (COMP_DETAIL_DATA of a LISTING_TYPE): a reason and a description go
 * to the server. The outcome is shown here and handed to the starter as result code 3 (reported) or
 * 4 (failed).
 */
public class FindItReportErrorActivity extends FindItMainActivity {

	/** Event of the report. */
	private static final int EVENT_REPORT_ERROR = 84;
	/**
	 * Used by both the length filter and the remaining-count text, so the two stay in step.
	 */
	private static final int MAX_DESCRIPTION = 500;

	private CompanyDetail mCompanyDetail;
	private String mType;
	private Spinner mReasonChooser;
	private EditText mDescription;
	private TextView mCharCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflator.inflate(R.layout.findit_activity_report_error, null);
		frameLayout.addView(view);
		AnalyticsHelper.logEvent("Report Error Screen");
		UiUtils.hideKeyboardOnTappingOutside(view.findViewById(R.id.are_root_layout), this);

		Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		mCompanyDetail = bundle.getParcelable("COMP_DETAIL_DATA");
		mType = bundle.getString("LISTING_TYPE");
		if (mCompanyDetail == null) {
			// Returning here leaves every view unwired and these fields null, so nothing below
			// runs without a listing.
			showFinalDialog(getString(R.string.internal_error));
			return;
		}

		((TextView) view.findViewById(R.id.tv_header)).setText(getString(R.string.cd_report_an_error));
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		((TextView) view.findViewById(R.id.are_info_title)).setText(Html.fromHtml("<b>" + mCompanyDetail.getTitle() + "</b>"));
		((TextView) view.findViewById(R.id.are_label_feel)).setText(getString(R.string.are_feel));

		mReasonChooser = (Spinner) view.findViewById(R.id.are_error_chooser);
		// Position 0 is a prompt, not a reason; submit rejects it by requiring a position of at
		// least 1.
		ArrayAdapter<String> reasons = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] {
				getString(R.string.are_choose_reason), getString(R.string.cd_info_incorrect) });
		reasons.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mReasonChooser.setAdapter(reasons);

		mDescription = (EditText) view.findViewById(R.id.are_errror_report_text);
		mDescription.setHint(getString(R.string.are_fill_error_des));
		// The filter stops typed and pasted text at 500 characters, so the count shown by
		// showCharCount never drops below zero.
		mDescription.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_DESCRIPTION) });
		mCharCount = (TextView) view.findViewById(R.id.are_label_char_count);
		showCharCount();
		mDescription.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showCharCount();
			}
		});
		view.findViewById(R.id.are_submit_button).setOnClickListener(this);
	}

	/** The characters still free in the description. */
	private void showCharCount() {
		// The untrimmed text is counted, so spaces count too: 120 typed characters show 380.
		mCharCount.setText(getString(R.string.are_char_count) + " " + (MAX_DESCRIPTION - mDescription.getText().length()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "ReportErrorScreen");
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_back_img:
			finish();
			break;
		case R.id.are_submit_button:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// getSelectedItemPosition is -1 with nothing selected and 0 for the prompt; both are
		// rejected.
		if (mReasonChooser.getSelectedItemPosition() < 1) {
			showInfoDialog(getString(R.string.are_select_reason));
			return;
		}
		// Trimming rejects a description of only spaces, and the trimmed text is what gets sent.
		String description = mDescription.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(description)) {
			showInfoDialog(getString(R.string.are_provide_description));
			return;
		}
		try {
			JSONObject postJson = new JSONObject();
			postJson.put("id", mCompanyDetail.getId());
			postJson.put("cat_id", mCompanyDetail.getCatId());
			// With no LISTING_TYPE extra the listing is reported as "company".
			postJson.put("type", StringUtil.isNullOrEmpty(mType) ? "company" : mType);
			postJson.put("reason", mReasonChooser.getSelectedItem().toString());
			postJson.put("description", description);
			postJson.put("user_id", mStore.getUserID());
			postJson.put("user_name", mStore.getUserName());
			postJson.put("user_email", mStore.getUserEmail());
			startSppiner();
			new ReportErrorController(this, EVENT_REPORT_ERROR).requestService(postJson);
		} catch (JSONException e) {
			showAlertDialog(getString(R.string.internal_error));
		}
	}

	@Override
	public void updateUI(Message msg) {
		// Only submit starts the spinner in this class, so it is stopped only for this event.
		if (msg.arg2 == EVENT_REPORT_ERROR) {
			stopSppiner();
			if (msg.arg1 == 1) {
				// Set before the dialog so the starter gets it however the screen closes; a later
				// successful retry replaces it with 3.
				setResult(4);
				// A reply object that is not a String falls back to the generic error text.
				showInfoDialog(msg.obj instanceof String ? (String) msg.obj : getString(R.string.are_error_occured));
			} else {
				AnalyticsHelper.logEvent("Error reported");
				setResult(3);
				// A null or empty server message falls back to the fixed "reported" text.
				showFinalDialog(StringUtil.isNullOrEmpty((String) msg.obj) ? getString(R.string.are_error_reported)
						: (String) msg.obj);
			}
		} else {
			super.updateUI(msg);
		}
	}
}
