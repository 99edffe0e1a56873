/*
 * Collects a channel partner sign-up form, checks it field by field and sends it through
 * ChannelPartnerController under event id 184. The controller's reply arrives in setScreenData and
 * is handed to the inherited handler. It then comes back in updateUI, which stops the spinner and
 * stores success or failure as the "CP_isSuccess" extra on this activity's own intent. It also
 * shows confirmation dialog 9, whose positive button returns to the home screen only after a
 * success.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.ChannelPartnerController;
import com.pelvarel.maxisgetit.requests.ChannelPartnerRequest;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

public class FinditChannelPartnerActivity extends FindItMainActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findit_join_forces);
		slidingDrawer();

		// The submit button is routed through this activity's onClick, which runs validateFields.
		findViewById(R.id.button_joinforce_submit).setOnClickListener(this);

		((EditText)findViewById(R.id.et_joinforce_name)).setFilters(new InputFilter[] { (UiUtils.getFilter()) });
		((TextView)findViewById(R.id.tv_joinforce_benefits)).setText(getBenfits());
		
		// The header doubles as a back control: onClick finishes the activity when it is tapped.
		TextView tvHeader = (TextView)findViewById(R.id.tv_header) ; 
		tvHeader.setText(getResources().getString(R.string.become_a_partner));
		tvHeader.setOnClickListener(this); 
		menuDrawer= (ImageView) findViewById(R.id.menu_drawer);
		// The hamburger button refreshes the drawer contents before toggling it open or closed, so
		// the menu reflects the current state each time it appears.
		menuDrawer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshSlidingDrawer();
				AnalyticsHelper.logEvent("HamburgerClick");
				slide_me.toggleRightDrawer();
			}
		});
	}
	/**
	 * Builds the benefits text from inline HTML; Html.fromHtml turns the bold, big, colour and
	 * line-break tags into a Spanned that the TextView renders with styling.
	 */
	private Spanned getBenfits(){
		Spanned str = Html.fromHtml("<big><b> &#149 Be a part of booming industry which promises higher growth</b><br>"+
				"<font color='#4d4d4d'>Only a select few qualified companies become channel partners.</font><br>"+
				"<b> &#149 Deliver the products your customers want</b><br>"+
				"<font color='#4d4d4d'>ASKME sells products your customers are interested in, so benefit from our B2C and B2B listings for business owners.</br></font><br>"+
				"<b> &#149 Boost your business with ASKME</b><br>" +
				"<font color='#4d4d4d'>Channel partner benefit from direct access to support of all kinds - sales, marketing, account and partner management.</font></big>");
		return str;
	}
	
	@Override
	public void onClick(View v) {
		// Each branch matches a different view id, so a click triggers at most one action: the
		// header closes the screen and the submit button validates and sends.
		switch (v.getId()) {
		case R.id.tv_header :
			this.finish();
			break;
		default:
			break;
		}
		if(v.getId()==R.id.button_joinforce_submit){
			validateFields();	
		}
	}
	
	/**
	 * Checks name, email, phone and company in that order; the first failing field gets focus, the
	 * soft keyboard and a dialog, and the method returns without sending. The sales staff count is
	 * not checked and may be sent empty.
	 */
	private void validateFields(){
		
		String name = ((EditText)findViewById(R.id.et_joinforce_name)).getText().toString().trim();
		if(StringUtil.isNullOrEmpty(name)){
			findViewById(R.id.et_joinforce_name).requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(FinditChannelPartnerActivity.this);
			showAlertDialog(this.getString(R.string.name_field_empty));
			return;
		}

		String email = ((EditText)findViewById(R.id.et_joinforce_email)).getText().toString().trim();
		if(!NativeHelper.isValidEmail(email)){
			findViewById(R.id.et_joinforce_email).requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(FinditChannelPartnerActivity.this);
			showAlertDialog(getResources().getString(R.string.enter_valid_email));
			return;
		}
		
		String phone = ((EditText)findViewById(R.id.et_joinforce_phone)).getText().toString().trim();
		// An empty phone gets its own prompt; otherwise the number must not start with 0 and must
		// be 8 to 11 characters. For example "0123456789" fails on the leading zero, "1234567"
		// fails at length 7, and "12345678" passes.
		if(phone.length()==0){
			findViewById(R.id.et_joinforce_phone).requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(FinditChannelPartnerActivity.this);
			showInfoDialog("Please enter Contact Number.");
			return;
		}
		else if (phone.trim().startsWith("0") || phone.length() <= 7 || phone.length() >= 12) {
			findViewById(R.id.et_joinforce_phone).requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(FinditChannelPartnerActivity.this);
			showAlertDialog(this.getString(R.string.mobile_number_validation_contestapp_company));
			return;
		}
		
		String name_company = ((EditText)findViewById(R.id.et_joinforce_company)).getText().toString().trim();
		if(StringUtil.isNullOrEmpty(name_company)){
			findViewById(R.id.et_joinforce_company).requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(FinditChannelPartnerActivity.this);
			showAlertDialog(getResources().getString(R.string.company_name_field_empty));
			return;
		}
		
		String no_sales_staff = ((EditText)findViewById(R.id.et_joinforce_no_of_sales_staff)).getText().toString().trim();
		
		
		ChannelPartnerRequest request = new ChannelPartnerRequest();
		request.setName(name);
		request.setEmail(email);
		// The number is sent with "60" placed in front of what was typed, so "123456789" becomes
		// "60123456789".
		request.setPhone("60"+phone);
		request.setCompany(name_company);
		request.setNo_of_sales_staff(no_sales_staff);

		// 184 is the event id that setScreenData and updateUI check for, so all three places must
		// use the same number.
		ChannelPartnerController channelPartnerController = new ChannelPartnerController(this, 184);
		channelPartnerController.requestService(request);
		// The spinner stays up until updateUI receives the 184 reply.
		startSppiner();
	}
	
	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	@Override
	public void setScreenData(Object screenData, int event, long time) {
		if(event == 184){
			handler.sendMessage((Message) screenData);
		}
		else
			handler.sendMessage((Message) screenData);
	}

	@Override
	public void updateUI(Message msg) {
		// arg2 carries the event id and arg1 == 1 marks failure; obj holds server text, which is
		// shown when it is non-empty, with a fixed message used otherwise.
		if(msg.arg2 == 184){
			stopSppiner();
			if(msg.arg1 == 1){
				// The outcome is kept on this activity's intent so onPositiveDialogButton can read
				// it once the dialog is dismissed.
				getIntent().putExtra("CP_isSuccess", false);
				if(!StringUtil.isNullOrEmpty((String)msg.obj))
					showConfirmationDialog(9,((String)msg.obj));
				else
					showConfirmationDialog(9, "There is some problem while adding you as a channel partner, Please try again later.");
			}
			else{
				getIntent().putExtra("CP_isSuccess", true);
				if(!StringUtil.isNullOrEmpty((String)msg.obj))
					showConfirmationDialog(9,((String)msg.obj));
				else
					showConfirmationDialog(9, "Thank you for showing interest in Channel Partner Listing! Our customer care team will get back to you shortly.");
			}


		}
	}

	@Override
	public void onPositiveDialogButton(int pDialogId) {
		// On success, dialog 9 opens home with FLAG_ACTIVITY_CLEAR_TOP, which removes the screens
		// stacked above it, and closes this one. On failure the form stays open for a retry. Other
		// dialog ids go to the base class.
		if(pDialogId==9){
			if(getIntent().getBooleanExtra("CP_isSuccess", false)){
				Intent i = new Intent(FinditChannelPartnerActivity.this, FindItHomeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
			}
		else{
			
			super.onPositiveDialogButton(pDialogId);
		}
	}
}
