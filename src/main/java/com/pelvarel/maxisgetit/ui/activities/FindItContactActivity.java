/*
 * Shows a contact form for one listing, filled from the launching Intent's extras (ids, record
 * type, title, city, locality, phone) and, for a logged-in user, from the stored email and mobile
 * number. onCreate builds the view and routes taps to onClick. The send button runs
 * validateJsonAndContact, which builds a JSON body and starts a ContactSellerController request
 * tagged 89. The reply reaches updateUI through setScreenData and the handler, and updateUI either
 * shows the server text or returns it to the caller with RESULT_OK and closes the screen.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.ContactSellerController;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is used when user tap on contact in business detail screen.
 */
public class FindItContactActivity extends FindItMainActivity {

	private EditText mEmailEditText;
	private EditText mMessageEditText;
	private EditText mMobileEditText;
	/**
	 * advertId, categoryId and recordType are set from the launching Intent and sent unchanged
	 * with the request; they stay null when the Intent carries no extras.
	 */
	private String advertId;

	private String categoryId;

	private String recordType;
	private String companyTitle;
	private String companyCity;
	private String companyLocality;
	private String contactNo;

	private TextView tvName;
	private TextView tvLocality;
	private TextView tvCity;

	private SpannableString name;
	private SpannableString locality;
	private SpannableString city;
	/**
	 * When true, the locality line is hidden even if a locality was passed in.
	 */
	private boolean isFromIproperty;


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_business_detail_contact_us, null);
		frameLayout.addView(view);
		
		// log screen event
		AnalyticsHelper.logEvent("Contact Screen", true);
		
		// Each extra falls back to "" when its key is missing, but with no extras bundle at all
		// every field keeps its default null, so the checks below test them through
		// StringUtil.isNullOrEmpty or a literal's equals.
		if(getIntent().getExtras() != null){
			Bundle bundle = getIntent().getExtras();
			advertId = bundle.getString("ADVERT_ID", "");
			categoryId =bundle.getString("CATEGORY_ID", "");
			recordType = bundle.getString("RECORD_TYPE", "");
			companyTitle = bundle.getString("TITLE", "");
			companyCity = bundle.getString("CITY", "");
			companyLocality = bundle.getString("LOCALITY", "");

			contactNo = bundle.getString("CONTACT_NO","");
			isFromIproperty = bundle.getBoolean("IS_FROM_IPROPERTY", false);
		}
		
		view.findViewById(R.id.button_send).setOnClickListener(this);
		// With no number, the call icon is hidden and gets no click listener; INVISIBLE keeps the
		// icon's space in the layout.
		if(StringUtil.isNullOrEmpty(contactNo)) {
			view.findViewById(R.id.iv_contact_call).setVisibility(View.INVISIBLE);
		} else {
			view.findViewById(R.id.iv_contact_call).setVisibility(View.VISIBLE);
			view.findViewById(R.id.iv_contact_call).setOnClickListener(this);
		}
		
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		// Any other record type, including a missing one, leaves the layout's own header text in
		// place.
		if("company".equals(recordType)){
			((TextView)view.findViewById(R.id.tv_header)).setText(getResources().getString(R.string.contact_business));
		}else if("classified".equals(recordType)){
			((TextView)view.findViewById(R.id.tv_header)).setText(getResources().getString(R.string.contact_seller));
		}else if("deal".equals(recordType)){
			((TextView)view.findViewById(R.id.tv_header)).setText(getResources().getString(R.string.contact_advertiser));
		}
		
		
		((TextView)view.findViewById(R.id.tv_header)).setGravity(Gravity.CENTER);
		tvName =(TextView) view.findViewById(R.id.contact_name);
		tvLocality =(TextView) view.findViewById(R.id.contact_locality);
		tvCity =(TextView) view.findViewById(R.id.contact_city);

		mMessageEditText = (EditText) view.findViewById(R.id.et_message);
		mEmailEditText = (EditText) view.findViewById(R.id.et_email);
		mMobileEditText = (EditText) view.findViewById(R.id.et_mobile);
		
		((TextView)view.findViewById(R.id.tv_header)).setGravity(Gravity.CENTER);
		// The title is bolded through HTML and then colored over its full length, so both styles
		// cover the whole name.
		if(!StringUtil.isNullOrEmpty(companyTitle)){
			name = new SpannableString(Html.fromHtml("<b>"+ companyTitle +"</b>"));
			name.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.findit_header_text)), 0, name.length(), 0);
			tvName.setText(name);
		}else{
			tvName.setVisibility(View.GONE);
		}
		if(isFromIproperty || StringUtil.isNullOrEmpty(companyLocality)){
			tvLocality.setVisibility(View.GONE);
		}else{
			locality = new SpannableString(Html.fromHtml("Locality: <b>"+ companyLocality +"</b>"));
			// Only the label is colored: "Locality: " is 10 characters, so the span from 0 to 10
			// covers it and leaves the bold value in the default color.
			locality.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.findit_hint_text_color)), 0, 10, 0);
			tvLocality.setText(locality);
		}
		if(!StringUtil.isNullOrEmpty(companyCity)){
			city = new SpannableString(Html.fromHtml("City: <b>"+ companyCity +"</b>"));
			// As with locality, "City: " is 6 characters, so the span from 0 to 6 colors just the
			// label.
			city.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.findit_hint_text_color)), 0, 6, 0);
			tvCity.setText(city);
		}else{
			tvCity.setVisibility(View.GONE);
		}
		
		// The email and mobile fields are prefilled only for a logged-in user and only with
		// nonempty stored values; otherwise they keep the layout's content.
		if(mStore.isLoogedInUser()){
			if(!StringUtil.isNullOrEmpty(mStore.getUserEmail())){
				mEmailEditText.setText(mStore.getUserEmail());
			}
			if(!StringUtil.isNullOrEmpty(mStore.getUserMobileNumber())){
				// The stored number is shown with a leading "60" removed. For example,
				// "60123456789" becomes "123456789", which the send check accepts as 9 characters
				// starting with "1".
				mMobileEditText.setText(mStore.getUserMobileNumber().replaceFirst("^60", ""));
			}
		}
		
		// Tapping the header text closes the screen just like the back image; see onClick.
		view.findViewById(R.id.tv_header).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen slides up on resume and slides down on pause.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		slidingDrawer();
		// On each resume the font is loaded from assets again and applied to the view tree under
		// the content view's root.
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf"), true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.tv_header_back_img:
		case R.id.tv_header:	
			finish();
			break;
		case  R.id.iv_contact_call:
			// The number is checked again here, although the icon gets this listener only when a
			// number exists.
			if(!StringUtil.isNullOrEmpty(contactNo)){
				NativeHelper.makeCall(FindItContactActivity.this, contactNo);
			}else{
				showInfoDialog(getString(R.string.mobile_number_not_available));
			}
			break; 
		
		case R.id.button_send:
			try {
				// A JSONException while building the request body is reported as an internal error
				// and logged, not rethrown.
				validateJsonAndContact();
			} catch (JSONException e) {
				showAlertDialog(getResources().getString(R.string.internal_error));
				// log event for error when validating json data
				AnalyticsHelper.onError("DATA VALIDATION", "FindItContactActivity : Error occurred while validating jason data.", e);
			}
			break;
		
		default:
			break;
		}
		
	}
	

	/**
	 * Checks message, then email, then mobile; the first failing field shows a dialog and no
	 * request is sent, so each tap shows at most one dialog. The message and email are trimmed and
	 * written back into their fields, the mobile number is not.
	 */
	private void validateJsonAndContact() throws JSONException{
		JSONObject postJson = new JSONObject();
		String msg = mMessageEditText.getText().toString().trim();
		mMessageEditText.setText(msg);
		if (msg.equals("")){
			showInfoDialog(getResources().getString(R.string.enter_user_msg));
		}else{
			postJson.put("message", msg);
			
			String email = mEmailEditText.getText().toString().trim();
			mEmailEditText.setText(email);
			if(email.equals("")){
				showInfoDialog(getResources().getString(R.string.enter_email_id));
			}else if(!StringUtil.isNullOrEmpty(email) && !NativeHelper.isValidEmail(email)){
				showAlertDialog(getResources().getString(R.string.enter_valid_email));
			}else{
				postJson.put("email", email);
				String mMobile = mMobileEditText.getText().toString().trim();
				// The mobile number is optional on this form: empty input sends an empty "mobile"
				// value.
				if(StringUtil.isNullOrEmpty(mMobile)){
					postJson.put("mobile", "");
				}else if(mMobile.length() > 7 && mMobile.length() < 12 && mMobile.startsWith("1")){
					mMobile = getBaseContext().getResources().getString(
							R.string.phone_no_prefix_value)
							+ mMobile;
					postJson.put("mobile", mMobile);
				}else{
					showInfoDialog(getString(R.string.mobile_number_validation));
					return;
				}
				
				
				postJson.put("type", recordType);
				postJson.put("advrtId", advertId);
				postJson.put("categoryId", categoryId);
				
				// Request code 89 is what updateUI matches in msg.arg2 to recognise this reply.
				ContactSellerController controller = new ContactSellerController(this, 89);
				// The spinner started here is stopped in updateUI when the reply arrives.
				startSppiner();
				controller.requestService(postJson);
				
			}
		}
	}	
	
	
	@Override
	public void setScreenData(Object screenData, int event, long time) {
		// screenData is expected to be a Message and is passed to handler unchanged; event and
		// time are not used.
		handler.sendMessage((Message) screenData);
	}
	
	
	@Override
	public void updateUI(Message msg) {
		// arg2 carries the request code. For 89, an arg1 of 1 shows the text in obj and keeps the
		// form open; any other arg1 returns that text under "SERVER_MSG" with RESULT_OK and closes
		// the screen.
		switch (msg.arg2) {
		case 89:
			if (msg.arg1 == 1) {
				showInfoDialog(msg.obj.toString());
			} else {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("SERVER_MSG", msg.obj.toString());
				setResult(RESULT_OK,returnIntent);
				finish();
			}
			stopSppiner();
			break;
		default:
			stopSppiner();
			break;
		}
		// Every message, whatever its code, is also passed to the superclass after this handling.
		super.updateUI(msg);
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	
}
