/*
 * Screen for editing a company's contact details and per-category attributes, then sending the
 * changes to a server. onCreate fills the fixed fields from the "res" parcelable and requests the
 * category attributes under action 147. setScreenData forwards the 147, 121 and 148 results to the
 * handler, and updateUI then builds the category UI, refreshes a child dropdown's values, or
 * reports the save outcome. Each dynamic control writes straight into its Selector's
 * selected-values list, which validateForm checks and getSaveJson serializes. Operating-range rows
 * open another activity under request code 1010, and onActivityResult writes the chosen schedule
 * back into the remembered selector.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.EditCompanyController;
import com.pelvarel.maxisgetit.controllers.FindItPostAdsChildDetailsController;
import com.pelvarel.maxisgetit.controllers.GetAttributesController;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.model.Attributes;
import com.pelvarel.maxisgetit.model.OperatingRange;
import com.pelvarel.maxisgetit.model.OperatingRangeModel;
import com.pelvarel.maxisgetit.model.classifieds.CategoryType;
import com.pelvarel.maxisgetit.model.classifieds.FindItPostAdsChildDetailSelectorModel;
import com.pelvarel.maxisgetit.model.editCompany.Category;
import com.pelvarel.maxisgetit.model.editCompany.Results;
import com.pelvarel.maxisgetit.model.editCompany.Selector;
import com.pelvarel.maxisgetit.response.LocalSearchResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectOperatingRangeActivity;
import com.pelvarel.maxisgetit.ui.widgets.CircularImageView;
import com.pelvarel.maxisgetit.ui.widgets.MultiSpinner;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindItEditCompanyDetails extends FindItMainActivity {

	private LinearLayout layoutMain;
	private View concatHeader;
	private View companyHeader;
	/**
	 * Category header views, indexed by category position. Each header's tag is its own index, and
	 * the default branch of onClick depends on that to find its table.
	 */
	private View[] header;
	/**
	 * Row tables that run parallel to header; tableLayout[i] holds the rows of category i.
	 */
	private TableLayout[] tableLayout;
	/**
	 * Stays null until a 147 response succeeds; onSaveClick refetches instead of saving while it
	 * is null.
	 */
	private Results results;
	/**
	 * The category list taken from results; validateForm, createUi and the 121 handler all read
	 * it.
	 */
	private ArrayList<Category> categories;
	/**
	 * Maps a parent selector's field id to the field id of its dependent dropdown. createUi fills
	 * it for every dropdown whose parent id is not "0".
	 */
	private HashMap<String, String> parentValue = new HashMap<String, String>();
	/**
	 * Dependent dropdowns keyed by their own field id, so that a 121 response can replace their
	 * adapter.
	 */
	private HashMap<String, Spinner> mySpinners = new HashMap<String, Spinner>();
	/**
	 * Category index and child field id of the pending child-value request. Both are set before
	 * action 121 is sent and read when its result comes back.
	 */
	private int mselectedCatIndex;
	private String mSeletedFeildId;
	private EditText nameEdt,emailEdt,mobileEdt,phoneEdt,faxEdt,companyNameEdt,aboutCompanyEdt,streetEdt,
	cityEdt,landmarkEdt,buildingNoEdt,localityEdt,postCodeEdt;
	/**
	 * Taken from the "CompanyID" extra; used for the attribute request and sent as "Cid" on save.
	 */
	private String companyId;
	/**
	 * Edit text and selector of the operating-range row whose editor was opened last;
	 * onActivityResult writes its result into both.
	 */
	private EditText operatingRangeEdtTxt;
	private Selector mSelector;
	private String selectedRange;
	/**
	 * The last range set chosen in the editor; it is passed back to the editor as the
	 * "SELECTED_RANGE" extra when the editor opens again.
	 */
	private OperatingRangeModel operatingRangeModel;
	/**
	 * Its first CompanyDetail is both the source of the fixed fields and the object that
	 * setChangedData updates before a save.
	 */
	private LocalSearchResponse localSearchResponse;
	/**
	 * Handles only request 1010 with RESULT_OK. For each range entry it builds a display line "key
	 * : from to to" and a stored value "key from to to", with no colon in the stored value. A
	 * second period is added as " and from to to" when present. For example, Mon with 9 to 5 shows
	 * as "Mon : 9 to 5" and is stored as "Mon 9 to 5". A null or empty result only resets
	 * selectedRange and leaves the edit text and the selector unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String value = "";
		if (resultCode == RESULT_OK && requestCode == 1010) {
			operatingRangeModel = (OperatingRangeModel) data
					.getSerializableExtra("SELECTED_RANGE");
			if (operatingRangeModel != null && operatingRangeModel.getOperatingRange()!=null &&  operatingRangeModel.getOperatingRange().size() > 0) {
				selectedRange = "";
				// Entries are copied into a list so they can be indexed; their order is the map's
				// iteration order.
				ArrayList<Map.Entry<String,OperatingRange>> entries_color = new ArrayList<Map.Entry<String,OperatingRange>>();
				entries_color.addAll(operatingRangeModel.getOperatingRange().entrySet());
				for (int i = 0; i < entries_color.size(); i++) {
					selectedRange = selectedRange.concat(entries_color.get(i).getKey().toString()+" : ");
					selectedRange = selectedRange.concat(entries_color.get(i).getValue().getFirstFromTime()+" to ");
					selectedRange = selectedRange.concat(entries_color.get(i).getValue().getFirstToTime()+"");
					if(!StringUtil.isNullOrEmpty(entries_color.get(i).getValue().getSecondFromTime())){
						selectedRange = selectedRange.concat(" and "+entries_color.get(i).getValue().getSecondFromTime()+" to ");
						selectedRange = selectedRange.concat(entries_color.get(i).getValue().getSecondToTime()+"");	
					}
					// Lines are joined with " \n", and there is no separator after the last one.
					if(i!=entries_color.size()-1){
						selectedRange = selectedRange.concat(" \n");
					}
				}
				// Multi-line mode is needed so that each day's range shows on its own line.
				operatingRangeEdtTxt.setSingleLine(false);
				operatingRangeEdtTxt.setText(selectedRange + "");	
				
				ArrayList<String> selectedSchedule = new ArrayList<String>();
				for (int i = 0; i < entries_color.size(); i++) {
					value = "";
					value = value.concat(entries_color.get(i).getKey().toString()+" ");
					value = value.concat(entries_color.get(i).getValue().getFirstFromTime()+" to ");
					value = value.concat(entries_color.get(i).getValue().getFirstToTime()+"");
					if(!StringUtil.isNullOrEmpty(entries_color.get(i).getValue().getSecondFromTime())){
						value = value.concat(" and "+entries_color.get(i).getValue().getSecondFromTime()+" to ");
						value = value.concat(entries_color.get(i).getValue().getSecondToTime()+"");	
					}
					selectedSchedule.add(value);
				}
				// The selector's existing list is cleared and refilled in place, so validateForm
				// and getSaveJson see the new schedule through the same selector object.
				mSelector.getSelectedValues().getValue().clear();
				mSelector.getSelectedValues().getValue()
						.addAll(selectedSchedule);
			}else{
				selectedRange = "";
			}
		}
	}
	
	/**
	 * Inflates the edit form into the inherited frame layout, finds the fixed fields, and fills
	 * them from the intent before requesting the attributes. The category sections only appear
	 * later, when updateUI receives the 147 result.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		// Keeps the soft keyboard hidden when the screen opens, even though the form starts with
		// edit texts.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_activity_edit_company_detail,
				null);
		frameLayout.addView(view);
		
		companyHeader = (View) view.findViewById(R.id.layout_edit_company);
		concatHeader = (View) view.findViewById(R.id.layout_edit_contact);
		// Passing 0 as the image id leaves the header icon untouched.
		createCategoryHeader(companyHeader, "EDIT COMPANY DETAILS AND ADDRESS",0);
		createCategoryHeader(concatHeader, "EDIT CONTACT DETAILS",0);
		companyNameEdt = (EditText) view.findViewById(R.id.et_cname);
		aboutCompanyEdt = (EditText) view.findViewById(R.id.et_about_company);
		streetEdt = (EditText) view.findViewById(R.id.et_street);
		landmarkEdt = (EditText) view.findViewById(R.id.et_landmark);
		buildingNoEdt = (EditText) view.findViewById(R.id.et_building);
		localityEdt = (EditText) view.findViewById(R.id.et_locality);
		postCodeEdt = (EditText) view.findViewById(R.id.et_post_code);
		cityEdt = (EditText) view.findViewById(R.id.et_city);
		nameEdt = (EditText) view.findViewById(R.id.et_name);
		phoneEdt = (EditText) view.findViewById(R.id.et_phone);
		mobileEdt = (EditText) view.findViewById(R.id.et_mobile);
		emailEdt = (EditText) view.findViewById(R.id.et_email);
		faxEdt = (EditText) view.findViewById(R.id.et_fax);
		
		((TextView)view.findViewById(R.id.tv_header)).setText("Edit Company");
		((TextView)view.findViewById(R.id.tv_header)).setOnClickListener(this);
		layoutMain = (LinearLayout) view.findViewById(R.id.layout_main);
		companyHeader.setOnClickListener(this);
		concatHeader.setOnClickListener(this);
		view.findViewById(R.id.button_save).setOnClickListener(this);
		
		// setCompanyDetails must run after all the EditTexts above have been found, because it
		// writes into them.
		localSearchResponse = (LocalSearchResponse) getIntent().getParcelableExtra("res");
		setCompanyDetails(localSearchResponse);
		companyId = getIntent().getStringExtra("CompanyID");
		
		// 147 is the action code that setScreenData and updateUI match to recognise the attribute
		// response.
		GetAttributesController getAttributesController = new GetAttributesController(
				this, 147);
		getAttributesController.requestService(companyId);
		startSppiner();
		
		openNeedAssistance();
		
	}
	
	@Override
	protected void onResume() {
		// This function have been performed for google analytics 
		AnalyticsHelper.trackSession(this, "EditCompanyScreen");
		// Runs the inherited drawer setup, plays the entry animation, and applies the font loaded
		// from assets to the whole view tree on every resume.
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) ((ViewGroup) this
				.findViewById(android.R.id.content)).getRootView(), mFont,
				true);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}
	/**
	 * Makes only the trailing "Click here" of the notice tappable, which opens the assistance
	 * screen.
	 */
	private void openNeedAssistance() {
		SpannableString ss = new SpannableString("For making any changes in address fields below, Please Click here");
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				startActivity(new Intent(FindItEditCompanyDetails.this,
						FindItNeedAssistanceActivity.class));
			}
		};
		// Offsets 55 to 65 cover exactly "Click here" in the 65-character text above, so they must
		// change whenever that text changes.
		ss.setSpan(clickableSpan, 55, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView textView = (TextView) view.findViewById(R.id.tv_click_here_address);
		textView.setText(ss);
		// LinkMovementMethod is what lets a TextView deliver taps to a ClickableSpan.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * Joins the values with "|", so ["a","b"] becomes "a|b" and an empty list gives "". Because
	 * result restarts while it is still "", ["","b"] gives "b".
	 */
	private String getPipeSepatedValue(List<String> value) {
		String result = "";
		for (int i = 0; i < value.size(); i++) {
			if (result.equals("")) {
				result = value.get(i);
			} else {
				result = result + "|" + value.get(i);
			}
		}
		return result;
	}
	

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	/**
	 * Acts as an accordion: opening any section collapses all the others and flips their icons to
	 * plus. The fixed company and contact sections have their own cases, and category headers fall
	 * through to default.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_header:
			 finish();
			 break;
		

		case R.id.layout_edit_company:

			findViewById(R.id.table_edit_contact).setVisibility(
					View.GONE);
			((TextView) concatHeader.findViewById(R.id.header_category_txt))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.plus_img, 0);
			// header stays null until createUi runs, so the null check lets the fixed sections
			// toggle before the attributes arrive.
			for (int i = 0; header != null && i < header.length; i++) {
				tableLayout[i].setVisibility(View.GONE);
				((TextView) header[i].findViewById(R.id.header_category_txt))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.plus_img, 0);
			}
			View tableEditCom = findViewById(R.id.table_edit_com);

			if (tableEditCom.getVisibility() == View.VISIBLE) {
				tableEditCom.setVisibility(View.GONE);
				((TextView) companyHeader.findViewById(R.id.header_category_txt))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.plus_img, 0);
			} else {
				tableEditCom.setVisibility(View.VISIBLE);
				((TextView) companyHeader.findViewById(R.id.header_category_txt))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.minus_img, 0);
			}

			break;
		case R.id.layout_edit_contact:

			findViewById(R.id.table_edit_com).setVisibility(
					View.GONE);
			((TextView) companyHeader.findViewById(R.id.header_category_txt))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.plus_img, 0);
			for (int i = 0; header != null && i < header.length; i++) {
				tableLayout[i].setVisibility(View.GONE);
				((TextView) header[i].findViewById(R.id.header_category_txt))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.plus_img, 0);
			}
			 View tableEditContatc = findViewById(R.id.table_edit_contact);
			if (tableEditContatc.getVisibility() == View.VISIBLE) {
				tableEditContatc.setVisibility(View.GONE);
				((TextView) concatHeader.findViewById(R.id.header_category_txt))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.plus_img, 0);
			} else {
				tableEditContatc.setVisibility(View.VISIBLE);
				((TextView) concatHeader.findViewById(R.id.header_category_txt))
						.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.minus_img, 0);
			}

			break;
		case R.id.button_save:
			onSaveClick();
			break;
		default:
			findViewById(R.id.table_edit_com).setVisibility(
					View.GONE);
			((TextView) companyHeader.findViewById(R.id.header_category_txt))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.plus_img, 0);
			findViewById(R.id.table_edit_contact).setVisibility(
					View.GONE);
			((TextView) concatHeader.findViewById(R.id.header_category_txt))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.plus_img, 0);
			// A category header's tag is its index from createUi, which is used directly to index
			// tableLayout and header.
			int tag = (Integer) view.getTag();
			for (int i = 0; i < header.length; i++) {
				if(((Integer)header[i].getTag())!=tag){
					tableLayout[i].setVisibility(View.GONE);
					((TextView) header[i].findViewById(R.id.header_category_txt))
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.plus_img, 0);
				}
			}
			// Visible means the section is collapsed with a plus icon; otherwise it is expanded
			// with a minus icon.
			if (tableLayout[tag].getVisibility() == View.VISIBLE) {
				tableLayout[tag].setVisibility(View.GONE);
				((TextView) header[tag].findViewById(R.id.header_category_txt))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.plus_img, 0);
			} else {
				tableLayout[tag].setVisibility(View.VISIBLE);
				((TextView) header[tag].findViewById(R.id.header_category_txt))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.minus_img, 0);
			}
			break;
		}

	}

	/**
	 * Checks run in a fixed order, and the first failure shows its message and stops the save.
	 * Name, email and mobile are required. The mobile number must be 8 to 11 characters and start
	 * with "1", so "123456789" passes and "0123456789" fails. Phone and fax may be blank, but if
	 * given they must be 8 to 11 characters and start with neither "0" nor "1"; "31234567" passes.
	 */
	private boolean validateForm() {
		if (nameEdt.getText().toString().trim().equals("")) {
			showInfoDialog(getResources().getString(R.string.enter_name));
			return false;
		}
		else if (emailEdt.getText().toString().trim().equals("")) {
			showInfoDialog(getResources().getString(R.string.enter_email_id));
			return false;
		} else if( !StringUtil.isNullOrEmpty(emailEdt.getText().toString().trim())
				&& !NativeHelper.isValidEmail(emailEdt.getText().toString().trim())){
			showInfoDialog(getResources().getString(R.string.enter_valid_email));
			return false;
		}
		
		
		else if(mobileEdt.getText().toString().trim().equals("")){
			showInfoDialog("Please enter mobile number.");
			return false;
		}
		else if(!(mobileEdt.getText().toString().trim().length() > 7 && mobileEdt.getText().toString().trim().length() < 12 && mobileEdt.getText().toString().trim().startsWith("1"))){
			showInfoDialog(getString(R.string.mobile_number_validation));
			return false;
		}else if((phoneEdt.getText().toString().trim().length()!=0 && !(phoneEdt.getText().toString().trim().length() > 7 && phoneEdt.getText().toString().trim().length() < 12 && !phoneEdt.getText().toString().trim().startsWith("0") && !phoneEdt.getText().toString().trim().startsWith("1") ))){
			showInfoDialog(getString(R.string.phone_number_validation_contestapp_company));
			return false;
		}
		else if((faxEdt.getText().toString().trim().length()!=0 && !(faxEdt.getText().toString().trim().length() > 7 && faxEdt.getText().toString().trim().length() < 12 && !faxEdt.getText().toString().trim().startsWith("0") && !faxEdt.getText().toString().trim().startsWith("1") ))){
			showInfoDialog(getString(R.string.fax_number_validation_contestapp_company));
			return false;
		}
		
		


		// Every selector with required "1" needs at least one selected value, and a text field
		// (control type id "5") a non-blank one. The first one that is missing stops the save.
		// The wording ("enter" or "select") depends on whether the control type id is "5".
		for(Category category : categories) {
			// This loop is reached only after onSaveClick has confirmed that results is set.
			// Categories with no selectors have nothing to check.
			if(category.getSelector() != null) {
				for (Selector selector : category.getSelector()) {
					if(selector.getRequired().equals("1")) {
						if(selector.getSelectedValues().getValue().size()==0
								|| (selector.getControlTypeId().equalsIgnoreCase("5") && selector.getSelectedValues().getValue().get(0).trim().equals(""))){  
							if(selector.getControlTypeId().equalsIgnoreCase("5")){
								showInfoDialog("Please enter '"+selector.getDisplayName()+"' value in '"+category.getCategoryName()+"' category.");
							}else{
								showInfoDialog("Please select '"+selector.getDisplayName()+"' value in '"+category.getCategoryName()+"' category.");
							}
							return false;
						}
					}
				}
			}
		}
		
		return true;
	}

	/**
	 * Copies the form into the CompanyDetail first, so that copy happens even when the save is
	 * then deferred or fails validation. When all checks pass, the JSON body is sent under action
	 * 148.
	 */
	private void onSaveClick() { 
		setChangedData();
		if (results == null) {
			// the attributes never came (147 failed): they are fetched again before a save
			new GetAttributesController(this, 147).requestService(companyId);
			startSppiner();
			return;
		}
		if(validateForm()){
			String json = getSaveJson();
			Log.d("EditCompany", "json: "+json);
			EditCompanyController getAttributesController = new EditCompanyController(
					this, 148);
			getAttributesController.requestService(json);
			startSppiner();
		}
	}
	
	/**
	 * Only the contact fields and the description are written back; company name and address
	 * fields are left as they were. Requires at least one CompanyDetail in the response.
	 */
	private void setChangedData() {
		CompanyDetail companyDetail = localSearchResponse.getCompaniesDetails().get(0);
		companyDetail.setName(nameEdt.getText().toString().trim());
		companyDetail.setEmail(emailEdt.getText().toString().trim());
		companyDetail.setMobile(mobileEdt.getText().toString().trim());
		companyDetail.setPhone(phoneEdt.getText().toString().trim());
		companyDetail.setFax(faxEdt.getText().toString().trim());
		companyDetail.setDescription(aboutCompanyEdt.getText().toString().trim());
	}
	
	/**
	 * Produces
	 * {"ContactPerson":{contactId:{...}},"Company":{"Cid","Description"},"Category":[{"Category_Details":{"cat_id":n,"field":{...}}}]}.
	 * Each field key is "field" plus the selector's column id, and its value is the pipe-joined
	 * selection. On a JSONException the method returns "", because data is only assigned after the
	 * whole object is built.
	 */
	private String getSaveJson() {
		String data = "";
		JSONObject jBox = new JSONObject();
		JSONObject contactPersonObj = new JSONObject();
		CompanyDetail companyDetail = localSearchResponse.getCompaniesDetails().get(0);
		try {
			
			JSONObject innerContactPersonObj = new JSONObject();
			innerContactPersonObj.put("Designation", companyDetail.getDesignationId());
			innerContactPersonObj.put("Person_Name", companyDetail.getName());
			// Non-empty numbers get "60" added back in front, so a phone of "31234567" is sent as
			// "6031234567". Contact_Number takes the phone field and Telephone takes the mobile
			// field.
			innerContactPersonObj.put("Contact_Number", StringUtil.isNullOrEmpty(companyDetail.getPhone())?"":"60"+companyDetail.getPhone());
			innerContactPersonObj.put("Telephone", StringUtil.isNullOrEmpty(companyDetail.getMobile())?"":"60"+companyDetail.getMobile());
			innerContactPersonObj.put("Mail_id", companyDetail.getEmail());
			innerContactPersonObj.put("Fax", StringUtil.isNullOrEmpty(companyDetail.getFax())?"":"60"+companyDetail.getFax());
							
			JSONObject companyObj = new JSONObject();
			companyObj.put("Cid",companyId);
			companyObj.put("Description", companyDetail.getDescription());
			
			JSONArray categoryArray = new JSONArray();
			
			for(int catCounter = 0; catCounter<results.getCategory().size(); catCounter++){
				Category categoryobj = results.getCategory().get(catCounter);
				JSONObject categoryObj = new JSONObject();
				JSONObject catDetailObj = new JSONObject();
				JSONObject fieldObj = new JSONObject();
				// Categories without selectors are left out of the array entirely.
				if(categoryobj.getSelector() != null) {
					for (Selector selector : categoryobj.getSelector()) {
						fieldObj.put("field"+selector.getColumnId(), getPipeSepatedValue(selector.getSelectedValues().getValue()));
					}
					// The category id has to be numeric, because it is sent as an int.
					catDetailObj.put("cat_id", Integer.parseInt(categoryobj.getCategoryId()));
					catDetailObj.put("field", fieldObj);
				
					categoryObj.put("Category_Details", catDetailObj);
					categoryArray.put(categoryObj);
				}
			}
			
			contactPersonObj.put(companyDetail.getContactId(), innerContactPersonObj);
			jBox.put("ContactPerson", contactPersonObj);
			jBox.put("Company", companyObj);
			jBox.put("Category", categoryArray);
			data = jBox.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * With a null or empty details list, every field is left blank.
	 */
	private void setCompanyDetails(LocalSearchResponse localSearchResponse) {
		if(localSearchResponse.getCompaniesDetails()!=null 
				&& localSearchResponse.getCompaniesDetails().size()>0) {
			CompanyDetail companyDetail = localSearchResponse.getCompaniesDetails().get(0);
			companyNameEdt.setText(companyDetail.getTitle());
			aboutCompanyEdt.setText(companyDetail.getDescription());
			streetEdt.setText(companyDetail.getStreet());
			landmarkEdt.setText(companyDetail.getLandmark());
			buildingNoEdt.setText(companyDetail.getBuilding());
			localityEdt.setText(companyDetail.getLocality());
			postCodeEdt.setText(companyDetail.getPincode());
			cityEdt.setText(companyDetail.getCity());
			nameEdt.setText(companyDetail.getName());
			emailEdt.setText(companyDetail.getEmail()); 
			// Only a leading "60" is removed from the number. The numbers
			// are shown without the prefix that getSaveJson adds back.
			phoneEdt.setText(stripCountryPrefix(companyDetail.getPhone()));
			mobileEdt.setText(stripCountryPrefix(companyDetail.getMobile()));
			faxEdt.setText(stripCountryPrefix(companyDetail.getFax()));
			
		}
	}

	/**
	 * Returns "" for null and removes a leading "60" when there is one, so "60123456789" becomes
	 * "123456789". Any other number is returned as it is.
	 */
	private String stripCountryPrefix(String number) {
		if (number == null) {
			return "";
		}
		return number.startsWith("60") ? number.substring(2) : number;
	}
	
	/**
	 * Requests the values of a dependent dropdown under action 121, using the parent's field id
	 * and its chosen label. The caller must set mselectedCatIndex and mSeletedFeildId first,
	 * because updateUI reads them when the reply arrives.
	 */
	private void getAndPopulateChildValue(int fieldId, String parent_name) {
		FindItPostAdsChildDetailsController ctrl = new FindItPostAdsChildDetailsController(
				this, 121);
		CategoryType catAdModel = new CategoryType();
		catAdModel.setFieldId(fieldId);
		catAdModel.setLabel(parent_name);
		startSppiner();
		ctrl.requestService(catAdModel);
	}
	
	/**
	 * Builds one header and one row table per category from the categories field. Each selector's
	 * control type id chooses the widget: "1" and "3" are dropdowns, "2" and "4" are multi-select
	 * spinners, "5" is free text, and "11" opens the operating-range editor. Every widget writes
	 * its choice into the selector's selected values.
	 */
	private void createUi(ArrayList<Category> res) {
		LayoutInflater inflator = getLayoutInflater();

		if (res != null) {

			// The arrays are sized to every category, including those without selectors, so array
			// indices match category positions and header tags.
			header = new View[categories.size()];
			tableLayout = new TableLayout[categories.size()];
			
			Resources r = getResources();
			// Converts 90 dp to pixels: at 320 dpi this gives 90 * 2 = 180 px of header height.
			int px = (int) (90 * (r.getDisplayMetrics().densityDpi / 160f));
			
			for (int index = 0; index < categories.size(); index++) {

				final int localindex = index;
				Category category = categories.get(index);

				header[index] = inflator.inflate(R.layout.header_category,
						null);

				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, px);
				header[index].setLayoutParams(params);
				header[index].setTag(index);
				header[index].setOnClickListener(this);

				TextView title = (TextView) header[index]
						.findViewById(R.id.header_category_txt);

				title.setText(category.getCategoryName() );

				ArrayList<Selector> selectors = category.getSelector();

				tableLayout[index] = new TableLayout(this);
				tableLayout[index]
						.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

				if (selectors != null) {
					for (int ii = 0; ii < selectors.size(); ii++) {

						final Selector selector = selectors.get(ii);
						// Each row layout holds all four widget kinds; only the one matching the
						// control type is made visible here.
						View row = inflator.inflate(R.layout.category_row, null);
						TextView titleCat = (TextView) row.findViewById(R.id.category_title);
						final EditText edtCat = (EditText) row.findViewById(R.id.category_edt);
						Spinner spCat = (Spinner) row.findViewById(R.id.category_sp);
						MultiSpinner mspCat = (MultiSpinner) row
								.findViewById(R.id.category_msp);

						titleCat.setText(selector.getDisplayName());
						if (selector.getRequired().equals("1")) {
							titleCat.setCompoundDrawablesWithIntrinsicBounds(0,
									0, R.drawable.required_icon, 0);
						}
						// Types "1" and "3" both get a single-choice dropdown backed by the master
						// values.
						if (selector.getControlTypeId().equalsIgnoreCase("1") || selector.getControlTypeId().equalsIgnoreCase("3") ) {		//Dropdown

							spCat.setVisibility(View.VISIBLE);

							spCat.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item,selector.getMasterValues().getValue()));

							spCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								// each dropdown's own: its first selection event is its set-up
								private boolean flag;

								@Override
								public void onItemSelected(
										AdapterView<?> arg0, View arg1,
										int position, long arg3) {
									// flag starts false, so the first selection event of this
									// dropdown (fired when setSelection runs during setup) only
									// records the value and sets flag. After that, picking a value
									// in a parent dropdown asks the server for its child's values.
									// Position 0 of the selected list is overwritten, or added when
									// the list is empty.
									setFirstValue(selector.getSelectedValues().getValue(), selector.getMasterValues().getValue().get(position));
									if(flag && parentValue.get(selector.getFieldId()) != null) {
										flag = true;
										mSeletedFeildId = parentValue.get(selector.getFieldId());
										mselectedCatIndex = localindex;
										getAndPopulateChildValue(Integer.parseInt(selector.getFieldId()),selector.getSelectedValues().getValue().get(0));
									}
										flag = true;
								}
								@Override
								public void onNothingSelected(
										AdapterView<?> arg0) {
								}
							});

							// Preselects the stored value. The listener is already attached at
							// this point, so this selection fires the event that the flag treats
							// as setup.
							spCat.setSelection(getSelectedPosition(selector));
							// Every dropdown with a parent is registered here. parentValue is
							// keyed by the parent's id, so selecting in the parent later finds
							// this child.
							if (!selector.getParentId().equals("0")) {
								mySpinners.put(selector.getFieldId(),spCat);
								parentValue.put(selector.getParentId(),selector.getFieldId());
							}
						} else if (selector.getControlTypeId()
								.equalsIgnoreCase("2")) {  //MultiSelect Dropdown


							mspCat.setVisibility(View.VISIBLE);
							// Each confirmation replaces the selected list with the checked master
							// values, kept in master order.
							mspCat.setItems(selector.getMasterValues().getValue(),selector.getSelectedValues().getValue(),new MultiSpinner.MultiSpinnerListener() {
										@Override
										public void onItemsSelected(boolean[] selected) {
											selector.getSelectedValues().setValue(getSelectedValue(selector.getMasterValues().getValue(), selected));
									}
								});

						}else if (selector.getControlTypeId().equalsIgnoreCase("4")) {   //MultiSelect Listbox

							mspCat.setVisibility(View.VISIBLE);
							mspCat.setItems(
									selector.getMasterValues().getValue(),
									selector.getSelectedValues().getValue(),
									new MultiSpinner.MultiSpinnerListener() {

										@Override
										public void onItemsSelected(boolean[] selected) {
											selector.getSelectedValues().setValue(getSelectedValue(selector.getMasterValues().getValue(), selected));

										}
									});

						} else if (selector.getControlTypeId()
								.equalsIgnoreCase("5")) {     // EditText

							edtCat.setVisibility(View.VISIBLE);
							// Prefills the text from the first selected value, when one exists.
							if(selector.getSelectedValues().getValue() != null && selector.getSelectedValues().getValue().size()>0) {
								edtCat.setText(selector.getSelectedValues().getValue().get(0));
							}
							edtCat.addTextChangedListener(new TextWatcher() {
								
								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									// Only the first element of the selected values holds the
									// text.
									setFirstValue(selector.getSelectedValues().getValue(), s.toString());
								}
								
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}
								
								@Override
								public void afterTextChanged(Editable s) {
								}
							});

						}else if (selector.getControlTypeId()
								.equalsIgnoreCase("11")) {     // TextView 
							// Copies the selector into an Attributes object, which is sent to the
							// range editor as the "ATTRIBUTES" extra.
							final Attributes attributes = new Attributes();
							attributes.setMaster_attr_value(selector
									.getMasterValues().getValue());
							attributes.setSelected_attr_value(selector
									.getSelectedValues().getValue());
							attributes
							.setControlType(selector.getControlType());
							attributes.setControlTypeId(selector
									.getControlTypeId());
							attributes.setColumnId(selector.getColumnId());
							attributes.setDisplayName(selector
									.getDisplayName());
							attributes.setDisplayOrder(selector
									.getDisplayOrder());
							attributes.setFieldId(selector.getFieldId());
							attributes.setParentId(selector.getParentId());
							attributes.setRequired(selector.getRequired());
							attributes
							.setSearchable(selector.getSearchable());
							// Each selected value is trimmed and followed by " \n".
							String operatingRange = "";
							for(int t=0;t<attributes.getSelected_attr_value().size();t++){
								operatingRange = operatingRange.concat(attributes.getSelected_attr_value().get(t).trim()+" \n");
							}
							edtCat.setVisibility(View.VISIBLE);
							edtCat.setSingleLine(false);
							// Adds a blank line and " Edit", colored and bold from the end of the
							// ranges to the end of the text. For example, ["Mon 9 to 5"] becomes
							// "Mon 9 to 5 \n\n Edit", with the styling starting at offset 12.
							String temp = operatingRange+"\n"+" Edit";
							Spannable s = new SpannableString(temp);
							s.setSpan(new ForegroundColorSpan(getBaseContext()
									.getResources().getColor(
											R.color.primary)), operatingRange.length(), temp.length(),
											0);
							s.setSpan(new StyleSpan(Typeface.BOLD), operatingRange.length(), temp.length(), 0);
							// With nothing selected, the display name is shown without the Edit
							// marker.
							if(!StringUtil.isNullOrEmpty(operatingRange)){
								edtCat.setText(s);
							}else{
								edtCat.setText(selector.getDisplayName());
							}
							edtCat.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							// Making the field non-focusable means a tap reaches the click
							// listener and opens the editor instead of the keyboard.
							edtCat.setFocusable(false);
							edtCat.setFocusableInTouchMode(false);
							edtCat.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showOperatingRangeSelector(selector, attributes,
											edtCat, Integer.parseInt(attributes
													.getControlTypeId()),
											attributes.getFieldId(), attributes
											.getColumnId(), attributes
											.getDisplayName());
								}
							});

						
						}

						tableLayout[index].addView(row);
					}

					// Only categories that have selectors are added to the page, and they start
					// collapsed.
					layoutMain.addView(header[index]);
					layoutMain.addView(tableLayout[index]);
					tableLayout[index].setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Remembers the selector and edit text so that onActivityResult knows where the returned
	 * ranges belong. It then opens the editor with the attributes and the last chosen ranges.
	 */
	private void showOperatingRangeSelector(Selector selector,Attributes attributes,
			EditText edtTxt, int controlType, String fieldId,
			String controllId, String displayName) {
	
		this.mSelector=selector;
		this.operatingRangeEdtTxt=edtTxt;
		Intent intent = new Intent(this,FindItSelectOperatingRangeActivity.class);
		intent.putExtra("ATTRIBUTES", attributes);
		intent.putExtra("SELECTED_RANGE", operatingRangeModel);
		startActivityForResult(intent, 1010);
	
	}
	
	/**
	 * Returns 0 when nothing is selected; otherwise returns the master-list position of the first
	 * selected value.
	 */
	private int getSelectedPosition(Selector selector) {
		if (selector.getSelectedValues().getValue().isEmpty()) {
			return 0;
		}
		return selector.getMasterValues().getValue().indexOf(selector.getSelectedValues().getValue().get(0));
	}

	/** Puts the value first in the list, in place of the first one if there is one. */
	private void setFirstValue(ArrayList<String> values, String value) {
		if (values.isEmpty()) {
			values.add(value);
		} else {
			values.set(0, value);
		}
	}
	
	/**
	 * selected must be at least as long as data. For example, [a,b,c] with [true,false,true] gives
	 * [a,c].
	 */
	private ArrayList<String> getSelectedValue(ArrayList<String> data,
			boolean[] selected) {

		ArrayList<String> selectedValue = new ArrayList<String>();

		for (int i = 0; i < data.size(); i++) {
			if (selected[i]) {
				selectedValue.add(data.get(i));
			}
		}
		return selectedValue;
	}
	
	/**
	 * The title is always set; the icon is only replaced for a non-zero resource id.
	 */
	private void createCategoryHeader(View layout, String categoryName,
			int imageResId) {
		TextView txt = (TextView) layout
				.findViewById(R.id.header_category_txt);
		txt.setText(categoryName);
		if (imageResId != 0) {
			CircularImageView img = (CircularImageView) layout
					.findViewById(R.id.header_category_icon);
			img.setImageResource(imageResId);
		}
	}
	/**
	 * msg.arg2 carries the action code; msg.arg1 == 1 means failure, with the message string in
	 * obj. The 147 result builds the category UI, 121 swaps a dependent dropdown's values, and 148
	 * confirms the save. The superclass is called for every message.
	 */
	@Override
	public void updateUI(Message msg) {
		if (msg.arg2 == 147) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				// Results is kept even when the UI is built, because onSaveClick and getSaveJson
				// read it later.
				results = (Results) msg.obj;
				if (results != null) {
					categories = results.getCategory();
					createUi(categories);
				}
			}
		}else if (msg.arg2 == 121) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				FindItPostAdsChildDetailSelectorModel mPostAdsChildDetailSelectorModelResponse = (FindItPostAdsChildDetailSelectorModel) msg.obj;
				// Finds the child selector through the index and field id saved before the
				// request, and replaces its master values with the first selector's values from
				// the response.
				for (Selector mSelector : categories.get(mselectedCatIndex).getSelector()) {
					if(mSelector.getFieldId().equals(mSeletedFeildId)) {
						mSelector.getMasterValues().setValue(mPostAdsChildDetailSelectorModelResponse.getResults().getSelector().get(0).getValue().getValue());
						break;
					}
				}
				
				// The child spinner gets a new adapter over the same values, so its choices match
				// the selector's master list.
				mySpinners.get(mSeletedFeildId).setAdapter(
						new ArrayAdapter<String>(this, R.layout.spinner_item, mPostAdsChildDetailSelectorModelResponse.getResults()
								.getSelector().get(0).getValue().getValue()));
			}
		}else if (msg.arg2 == 148) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				showFinalDialog("Your Company Details changes have been saved successfully.");
			}
		}
		super.updateUI(msg);
	}

	/**
	 * Results for actions 147, 148 and 121 arrive as Messages and are sent to the handler, which
	 * leads to updateUI. Any other action goes to the superclass.
	 */
	@Override
	public void setScreenData(Object obj, int action, long responseCode) {
		if (action == 148 ||
				action == 147 || action == 121) {
			handler.sendMessage((Message) obj);
		} else {
			super.setScreenData(obj, action, responseCode);
		}
	}

}
