/*
 * Lets a signed-in user edit their profile (title, name, email, mobile, designation, city, area,
 * address and, optionally, password), and hosts the shared search bar with city and area filters.
 * onCreate fills the form from the "User_detail_Data" extra. verifyAndSave checks the fields and
 * sends an EditProfileRequest. Results return through setScreenData and updateUI, keyed by
 * msg.arg2. City, area and keyword choices come back from picker activities through
 * onActivityResult. Fields such as city_id, locality_id, ids and selectedLocalityItems are shared
 * between the pickers, the save request and jsonForSearch.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.EditProfileController;
import com.pelvarel.maxisgetit.controllers.UserDetailController;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.SubCategory;
import com.pelvarel.maxisgetit.requests.EditProfileRequest;
import com.pelvarel.maxisgetit.response.AutoSuggestResponse;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.response.ControlDetailResponse;
import com.pelvarel.maxisgetit.response.GenralListResponse;
import com.pelvarel.maxisgetit.response.UserDetailResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is also the title spinner's selection listener, so the chosen prefix lands in the title field
 * before a save reads it.
 */
public class FindItEditProfileActivity extends FindItMainActivity implements
		AdapterView.OnItemSelectedListener {
	private EditText mEdUserName;
	private EditText mEdEmail;
	private EditText mEdMobile;
	private TextView mEdLocality;
	private EditText mEdAddress;
	private EditText mPwCurrentPass;
	private EditText mPwNewPass;
	private EditText mPwConfirmPass;
	private TextView tvDesignation, tvCity;
	private TextView mSaveBtn;
	private ImageView mHomeIconView;
	private ImageView mProfileIconView;
	private ImageView mSearchBtn;
	private LinearLayout mSearchContainer;
	private ImageView mSearchToggler;
	private EditText mSearchEditText;
	/**
	 * Set from the "lOGIN_ACTION" extra, defaulting to 1110. It picks where navigateToNextScreen
	 * goes: 1110 reloads the user detail, 1112 opens error reporting for mCompanyDetail, and 1111
	 * opens the sale template for mTempletData.
	 */
	private int mActionType;
	private CompanyDetail mCompanyDetail;
	private ControlDetailResponse mTempletData;
	private SubCategory mSelectedCategory;
	private ImageView mHeaderBackButton;
	private UserDetailResponse mUserDetail;
	private LinearLayout wholeSearchBoxContainer, advanceSearchLayout;
	private ImageView upArrow;
	private TextView mainSearchButton;
	/**
	 * Tracks whether the advanced search panel is showing. Touching the search box sets it and the
	 * up arrow clears it.
	 */
	private boolean isAdvanceSearchLayoutOpen = false;
	private ArrayList<BaseDbModel> cityList;
	private ArrayList<BaseDbModel> localityList;
	private ArrayList<String> cityListString = new ArrayList<String>();
	private ArrayList<String> localityItems;
	/**
	 * Name of the city last returned by the city picker. An empty string means none has been
	 * picked on this screen yet.
	 */
	private String selectedCity = "";
	private ArrayList<String> selectedLocalityItems;
	private ArrayList<String> selectedLocalityindex;
	/**
	 * Both ids are -1 when unset. A save then sends no area, and jsonForSearch returns null when
	 * city_id is -1.
	 */
	private int city_id=-1;
	private int locality_id=-1;
	/**
	 * Area ids (as strings) matching selectedLocalityindex, in the same order as
	 * selectedLocalityItems. It is rebuilt on each area-picker result and nulled whenever the city
	 * changes.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	/**
	 * searchKeyword holds the last text that opened the auto-suggest screen, and suggestedKeyword
	 * holds the last suggestion written back. Both stop the text watcher from reopening
	 * suggestions for text it has already handled.
	 */
	private String searchKeyword = "";
	private String suggestedKeyword="";
	private Spinner spinnerTitle;
	private String[] titleArray;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);

		// The edit-profile layout is inflated into the home layout's frame, so every view below is
		// looked up on view, not on the activity.
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (View) inflator.inflate(R.layout.findit_activity_edit_profile,
				null);

		frameLayout.addView(view);
		View view1 = view.findViewById(R.id.tv_header);
		view1.setOnClickListener(this);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		AnalyticsHelper.logEvent("EditProfile Screen", true);
		UiUtils.hideKeyboardOnTappingOutside(view
				.findViewById(R.id.epa_root_layout), this);

		((TextView) view.findViewById(R.id.tv_header)).setText(getResources()
				.getString(R.string.edit_profile));
		((TextView) view.findViewById(R.id.tv_header)).setGravity(Gravity.CENTER);
		
		mHomeIconView = (ImageView) view.findViewById(R.id.goto_home_icon);
		mHomeIconView.setOnClickListener(this);
		mProfileIconView = (ImageView) view.findViewById(R.id.show_profile_icon);
		mProfileIconView.setOnClickListener(this);
		mSearchBtn = (ImageView) view.findViewById(R.id.search_icon_button);
		mSearchBtn.setOnClickListener(this);
		mSearchEditText = (EditText) view.findViewById(R.id.search_box);
		mSearchContainer = (LinearLayout) view
				.findViewById(R.id.search_box_container);
		mSearchToggler = (ImageView) view.findViewById(R.id.search_toggler);
		mSearchToggler.setOnClickListener(this);
		mHeaderBackButton = (ImageView)view.findViewById(R.id.tv_header_back_img);
		mHeaderBackButton.setOnClickListener(this);
		mSearchBtn = (ImageView) view.findViewById(R.id.search_icon_button);
		mSearchBtn.setOnClickListener(this);

		mEdUserName = (EditText) view.findViewById(R.id.epa_name);
		mEdEmail = (EditText) view.findViewById(R.id.epa_email);
		mEdMobile = (EditText) view.findViewById(R.id.epa_mobile);
		mEdLocality = (TextView) view.findViewById(R.id.et_locality);
		mEdAddress = (EditText) view.findViewById(R.id.et_address);
		tvDesignation = (TextView) view.findViewById(R.id.et_designation);
		tvCity = (TextView) view.findViewById(R.id.sp_city);
		mEdLocality.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		// The profile must be present in the intent, because its getters are called right away
		// with no null check.
		mUserDetail = getIntent().getParcelableExtra("User_detail_Data");

		// Name and email fall back to the values held in mStore when the profile's own values are
		// null or empty.
		mEdUserName.setText(!StringUtil.isNullOrEmpty(mUserDetail.getName())?mUserDetail.getName():mStore.getUserName());
		mEdEmail.setText(!StringUtil.isNullOrEmpty(mUserDetail.getEmail())?mUserDetail.getEmail():mStore.getUserEmail());
		// A leading "60" is removed for display, so "60123456789" shows as "123456789".
		// verifyAndSave and the save result add it back.
		mEdMobile.setText(mUserDetail.getMobile().replaceFirst("^60", ""));
		mEdAddress.setText(mUserDetail.getAddress());
		mEdLocality.setText(mUserDetail.getLocalityName());
		tvDesignation.setText(mUserDetail.getDesignation());
		tvCity.setText(mUserDetail.getCityName());
		
		// City and locality ids arrive as strings and are parsed only when non-empty, so a missing
		// id leaves the -1 default in place.
		if(!StringUtil.isNullOrEmpty(mUserDetail.getCityId())){
			city_id=Integer.parseInt(mUserDetail.getCityId());
		}
		if(!StringUtil.isNullOrEmpty(mUserDetail.getLocalityId())){
			locality_id=Integer.parseInt(mUserDetail.getLocalityId());
		}

		mPwCurrentPass = (EditText) view.findViewById(R.id.epa_current_pass);
		mPwNewPass = (EditText) view.findViewById(R.id.epa_new_pass);
		mPwConfirmPass = (EditText) view.findViewById(R.id.epa_confirm_pass);

		
		mSaveBtn = (TextView)view.findViewById(R.id.epa_save);
		mSaveBtn.setOnClickListener(this);
		
		// The extras decide which follow-up data is kept for navigateToNextScreen. An action type
		// with no extra, such as 1110, keeps none.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mActionType = bundle
					.getInt("lOGIN_ACTION",

					1110);
			if (mActionType == 1112) {
				mCompanyDetail = (CompanyDetail) bundle
						.getParcelable("COMP_DETAIL_DATA");
			} else if (mActionType == 1111) {
				mTempletData = (ControlDetailResponse) bundle
						.getParcelable("TEMPLET_RESPONSE_DATA");
				mSelectedCategory = bundle
						.getParcelable("SELECTED_CATEGORY_INFO");
			}
		}
		advanceSearchLayout = (LinearLayout) view
				.findViewById(R.id.advanceSearch);
		advanceSearchLayout.setVisibility(View.GONE);
		upArrow = (ImageView) view.findViewById(R.id.upArrow);
		upArrow.setOnClickListener(this);
		mainSearchButton = (TextView) view.findViewById(R.id.mainSearchButton);
		mainSearchButton.setOnClickListener(this);
		wholeSearchBoxContainer = (LinearLayout) view
				.findViewById(R.id.whole_search_box_container);
		// Shows the stored search keyword trimmed, or an empty box when none is stored.
		mSearchEditText.setText(!StringUtil.isNullOrEmpty(mStore.getSearchKeyword())?mStore.getSearchKeyword().trim():"");
		// The first touch opens the advanced panel. Returning false lets the EditText still handle
		// the touch as usual (focus, cursor).
		mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isAdvanceSearchLayoutOpen) {
					isAdvanceSearchLayoutOpen = true;
					advanceSearchLayout.setVisibility(View.VISIBLE);

				}
				return false;
			}
		});

		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Opens suggestions only at 3 or more characters, and only when the text is not
				// already part of the last launched keyword or the last accepted suggestion.
				// Typing "caf" launches request 1002 with "caf". Typing "ca" afterwards does not,
				// because "ca" is contained in "caf".
				if (s.toString().length() >= 3
						&& !searchKeyword.contains(s.toString()) && !suggestedKeyword.contains(s.toString())) {
					Intent intent = new Intent(FindItEditProfileActivity.this,
							FindItAutoSuggestActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("KEYWORD", s.toString());
					startActivityForResult(intent,
							1002);
					searchKeyword = s.toString();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Once the text before an edit is under 3 characters, both remembered keywords are
				// cleared, so the next 3-character entry opens suggestions again.
				if (s.toString().length() < 3) {
					searchKeyword = "";
					suggestedKeyword="";
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Email can be typed only when the profile has none. An existing email is locked and shown
		// as stored in the profile.
		if (StringUtil.isNullOrEmpty(mUserDetail.getEmail())) {
			mEdEmail.setEnabled(true);
		} else {
			mEdEmail.setEnabled(false);
			mEdEmail.setText(mUserDetail.getEmail());
		}


		spinnerTitle = (Spinner) view.findViewById(R.id.sp_title);
		titleArray = getResources().getStringArray(R.array.prefix_array);
		final ArrayAdapter<String> hoursAdapter = new ArrayAdapter<String>(
				this, R.layout.findit_addabusiness_spinner_item, titleArray);

		spinnerTitle.setAdapter(hoursAdapter);
		spinnerTitle.setOnItemSelectedListener(this);
		String userTitle=mUserDetail.getTitle();
		
		// Preselects the spinner entry that exactly equals the saved title. setSelection(i, false)
		// sets it without animation, and an unmatched title leaves the first entry.
		if(!StringUtil.isNullOrEmpty(userTitle)){
			for(int i=0;i<titleArray.length;i++){
				if(userTitle.equals(titleArray[i])){
					spinnerTitle.setSelection(i, false);
					break;
				}
			}
			

		}
		
	

	}

	
	/**
	 * Each time the screen resumes, the drawer is set up again, the session is tracked, the
	 * slide-up transition is applied and the asset font is set across the whole view tree.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		slidingDrawer();
		AnalyticsHelper.trackSession(FindItEditProfileActivity.this,
				"ChangePasswordScreen");
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(),"fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure with a dialog. Only when
	 * every check passes does it start the spinner and send an EditProfileRequest through an
	 * EditProfileController with code 13. The answer comes back in updateUI under arg2 13.
	 */
	private void verifyAndSave() {

		
		// An empty title stops the save before any other field is read.
		if(title.length()==0){
			showInfoDialog(getResources().getString(R.string.select_the_title));
		}else{
		
		
		String userName = mEdUserName.getText().toString().trim();
		mEdUserName.setText(userName);
		String designation =  tvDesignation.getText().toString();
		String city = tvCity.getText().toString();
		String locality = mEdLocality.getText().toString();
		String address = mEdAddress.getText().toString();

		// The name is trimmed and written back into the field before it is checked, so a name of
		// only spaces counts as empty.
		if (userName.length() == 0) {
			showInfoDialog(getResources().getString(R.string.enter_name_msg));
		} else {
			String email = mEdEmail.getText().toString().trim();
			mEdEmail.setText(email);

			// Email is optional, but any non-empty value must pass NativeHelper.isValidEmail.
			if (!StringUtil.isNullOrEmpty(email) && !NativeHelper.isValidEmail(email)) {

				showAlertDialog(getResources().getString(R.string.enter_valid_email));
			} else {


				String mobile = mEdMobile.getText().toString().trim();


				// An empty mobile is allowed. Otherwise it needs 8 to 11 digits and a leading "1":
				// "123456789" passes, while "1234567" (7 characters) and "923456789" fail.
				if (!StringUtil.isNullOrEmpty(mobile)
						&& (mobile.length() <= 7 || mobile.length() >= 12 || !mobile.startsWith("1"))) {
					showInfoDialog(getString(R.string.mobile_number_validation));
				} else {

					String currentPass = mPwCurrentPass.getText().toString();
					String newPass = mPwNewPass.getText().toString();
					String confirmPass = mPwConfirmPass.getText().toString();

					// Password checks run only if any of the three fields has text. Current, then
					// new and confirm together, then each on its own, then spaces, then a match.
					// Profile edits without a password change skip all of this.
					if (currentPass.length() != 0 || newPass.length() != 0 || confirmPass.length() != 0) {
						if (currentPass.length() == 0) {
							showInfoDialog(getResources().getString(R.string.enter_current_passward));
							return;

						}

						if (newPass.length() == 0 && confirmPass.length() == 0) {
							showInfoDialog(getResources().getString(R.string.enter_new_confirm));
							return;
						}

						if (newPass.length() == 0) {
							showInfoDialog(getResources().getString(R.string.enter_new));
							return;

						}

						if (confirmPass.length() == 0) {
							showInfoDialog(getResources().getString(R.string.enter_confirm));
							return;

						}

						if ((currentPass.indexOf(' ') != -1) || (newPass.indexOf(' ') != -1)
								|| (confirmPass.indexOf(' ') != -1)) {
							showInfoDialog(getResources().getString(R.string.password_cant_blank));
							return;
						}

						if (!newPass.equals(confirmPass)) {
							showInfoDialog(getResources().getString(R.string.password_doesnt_match));
							return;
						}
					}
					// The code 13 given here is the value updateUI later sees in msg.arg2 for this
					// request's answer.
					EditProfileController epc = new EditProfileController(FindItEditProfileActivity.this,
							13);
					startSppiner();

					EditProfileRequest editProfileRequest = new EditProfileRequest();
					
					editProfileRequest.setTitle(title);
					editProfileRequest.setDesg(""+designation);
					// Restores the "60" prefix removed in onCreate. An empty mobile is sent as "".
					editProfileRequest.setMobile(mobile.length() > 0 ? "60"+mobile : "");
					editProfileRequest.setEmail(""+email);
					editProfileRequest.setUserName(""+userName);
					editProfileRequest.setUserid(""+mStore.getUserID());
					editProfileRequest.setUid(""+mStore.getUserID());
					editProfileRequest.setTitle(""+title);
					editProfileRequest.setCity(""+city);
					editProfileRequest.setCityId(""+city_id);
					// With no area picked, the locality name is sent empty and the id as "0".
					// Otherwise the first picked area's id and the shown area text are sent.
					if(locality_id!=-1){
					editProfileRequest.setLocality(""+locality);
					editProfileRequest.setLocalityId(""+String.valueOf(locality_id));
					}else{
						editProfileRequest.setLocality("");
						editProfileRequest.setLocalityId("0");
					}
					
					editProfileRequest.setAddress(address);
					editProfileRequest.setCurrentPass(currentPass);
					editProfileRequest.setNewPass(newPass);
					// The change-password flag depends only on whether a current password was
					// typed. By this point, the checks above ensure new and confirm are also
					// filled and match.
					if(currentPass.length()>0){
					editProfileRequest.setChangePassword(true);
					}else{
						editProfileRequest.setChangePassword(false);
					}

					epc.requestService(editProfileRequest);

				}
			}
		}
	}
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	/**
	 * Routes every clickable view registered in onCreate. The city and area fields open pickers,
	 * or first fetch their lists when none are loaded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.epa_save:
			AnalyticsHelper.logEvent("EditProfileSubmit button is clicked");
			verifyAndSave();
			break;
		case R.id.tv_header:
		case R.id.tv_header_back_img:
			AnalyticsHelper.logEvent("Back icon is clicked");
			AnalyticsHelper.endTimedEvent("EditProfile Screen");
			finish();
			break;
		case R.id.goto_home_icon:
			AnalyticsHelper.logEvent("GoToHome icon is clicked");
			showHomeScreen();
			break;
		case R.id.show_profile_icon:
			onProfileClick();
			break;
		case R.id.search_toggler:
			AnalyticsHelper.logEvent("Search icon is clicked");

			// A visibility of 0 is View.VISIBLE, so this and the next block each flip their
			// container between shown and gone.
			if (wholeSearchBoxContainer.getVisibility() == 0) {
				wholeSearchBoxContainer.setVisibility(View.GONE);
			} else {
				wholeSearchBoxContainer.setVisibility(View.VISIBLE);
			}

			if (mSearchContainer.getVisibility() == View.VISIBLE) {
				mSearchContainer.setVisibility(View.GONE);

			} else {
				mSearchContainer.setVisibility(View.VISIBLE);

			}
			break;
		case R.id.upArrow:
			if (isAdvanceSearchLayoutOpen) {
				isAdvanceSearchLayoutOpen = false;
				advanceSearchLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.search_icon_button:
		case R.id.mainSearchButton:
			mSearchEditText.setText(mSearchEditText.getText().toString().trim());
			String JSON_EXTRA = jsonForSearch();
			performSearch("company", mSearchEditText
					.getText().toString(), JSON_EXTRA,
					4);
			break;
		// If area names are loaded, the area picker opens with the current selection (request
		// 1000). Otherwise setSearchLocality is asked for the list of city_id, whose reply is
		// handled under arg2 22.
		case R.id.et_locality:
			
			
			if(localityItems!=null && localityItems.size()>0){
				Intent localityIntent = new Intent(FindItEditProfileActivity.this, FindItSelectLocalityActivity.class);
				localityIntent.putExtra("LOCALITY_LIST", localityItems);
				localityIntent.putStringArrayListExtra("LOCALITY_INDEX",selectedLocalityindex);
				startActivityForResult(localityIntent,1000);
			}else{
				setSearchLocality(city_id);
			}
		
			
			break;
		case R.id.sp_city:
			// Choosing a city again first clears any area selection and shows the placeholder
			// text. The picker then opens with request 999. With no city list loaded yet,
			// setSearchCity fetches it, and the reply arrives under arg2 21.
			if(cityListString!=null && cityListString.size()>0){
				localityItems=null;
				selectedLocalityindex=null;
				locality_id=-1;
				mEdLocality.setText("Choose your Area");
				Intent cityIntent = new Intent(FindItEditProfileActivity.this, FindItSelectCityActivity.class); 
				cityIntent.putExtra("CITY_LIST", cityListString);
				cityIntent.putExtra("SELECTED_CITY",selectedCity);
				startActivityForResult(cityIntent,999);
			}else{
				setSearchCity();
			}
			
			break;

		}
	}

	/**
	 * Dispatches on msg.arg2, and for several cases treats arg1 == 1 as an error whose obj is a
	 * message string. The search and user-detail results (4, 81, 11) are handed to the parent and
	 * then close the screen. Every other case falls through to the parent's updateUI at the end.
	 */
	@Override
	public void updateUI(Message msg) {
		if (msg.arg2 == 4
				|| msg.arg2 == 81
				|| msg.arg2 == 11) {

			// Only a non-empty company search result saves the picked city, and the first picked
			// area, as the current search location. An area id of "-1" is not saved.
			if (msg.arg2 == 4
					&& msg.obj instanceof CompanyListResponse) {
				CompanyListResponse listResponse = (CompanyListResponse) msg.obj;
				if (listResponse.getCompanyArrayList().size() > 0) {

					mStore.setCurrentCityName(selectedCity);
					mStore.setCurrentCityId(String.valueOf(city_id));
					if(ids!=null && ids.size()>0){

						if(selectedLocalityItems!=null && selectedLocalityItems.size()>0){
							mStore.setCurrentLocalityName(selectedLocalityItems.get(0));

						}
						if(ids!=null && !"-1".equals(ids.get(0))){
							mStore.setCurrentLocalityId(ids.get(0));	
						}
						
					}
					

				}
			}
			
			// This branch returns after finishing, so the parent's updateUI is called once here
			// and not again at the end of the method.
			super.updateUI(msg);
			AnalyticsHelper.endTimedEvent("EditProfile Screen");

			finish();
			return;
		} else if (msg.arg2 == 13) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String message = (String) msg.obj;
				showInfoDialog(message);
			} else {
				UserDetailResponse mUserDetail1;
				// This is the same object as mUserDetail, not a copy, so the edits below also
				// change the profile later used by navigateToNextScreen.
				mUserDetail1 = mUserDetail;
			
				mUserDetail1.setTitle(title);
				mUserDetail1.setName(mEdUserName.getText().toString());
				mUserDetail1.setAddress(mEdAddress.getText().toString());
				mUserDetail1.setCityName(tvCity.getText().toString());
				mUserDetail1.setCityId(""+city_id);
				mUserDetail1.setDesignation(tvDesignation.getText().toString());
				mUserDetail1.setEmail(mEdEmail.getText().toString());
				// The field holds the number without the "60" prefix, so it is added back as sent.
				String savedMobile = mEdMobile.getText().toString().trim();
				savedMobile = savedMobile.length() > 0 ? "60" + savedMobile : "";
				mUserDetail1.setMobile(savedMobile);
				if(locality_id!=-1){
					mUserDetail1.setLocalityName(mEdLocality.getText().toString());
					mUserDetail1.setLocalityId(""+String.valueOf(locality_id));
				}else{
					mUserDetail1.setLocalityName("");
					mUserDetail1.setLocalityId("");
				}
				
				
				Intent myIntent = new Intent();
				
				myIntent.putExtra("User_detail_Data", mUserDetail1);
				setResult(RESULT_OK,myIntent);
				
				mStore.setTitle(title);
				mStore.setUserName(mEdUserName.getText().toString());
				mStore.setUserEmailId(mEdEmail.getText().toString());
				mStore.setUserMobileNumber(savedMobile);
				mStore.setDesignation( tvDesignation.getText().toString());
				mStore.setAddress(mEdAddress.getText().toString());
				mStore.setLiveInCity(tvCity.getText().toString());
				// The stored city and locality ids use the values just copied into the profile,
				// and become "" when those are empty.
				mStore.setLiveInCityId(!StringUtil.isNullOrEmpty(mUserDetail1.getCityId())?mUserDetail1.getCityId():"");
				// The "Choose your Area" placeholder is stored as no area rather than as an area
				// name.
				if(!StringUtil.isNullOrEmpty(mEdLocality.getText().toString()) && !mEdLocality.getText().toString().equals("Choose your Area")){
					mStore.setLiveInLocality(mEdLocality.getText().toString());
				}else{
					mStore.setLiveInLocality("");
				}
				
				mStore.setLiveInLocalityId(!StringUtil.isNullOrEmpty(mUserDetail1.getLocalityId())?mUserDetail1.getLocalityId():"");
				

				
				// Which dialog follows depends on the profile's OTP flag. Both show the same
				// success text.
				if(mUserDetail.isOTP()){
				showSingleButtonConfirmationDialog(getResources()
						.getString(R.string.details_updated_succ));}else{
							showFinalDialog(getResources()
									.getString(R.string.details_updated_succ));
						}

			}

		} else if (msg.arg2 == 21) {
			
			// A city list reply. Its names are added to cityListString, any area choice is reset,
			// and the city picker opens with request 999. cityList is kept so the returned index
			// can be mapped to an id.
			stopSppiner();
			if (msg.arg1 == 1) {
				String message = (String) msg.obj;
				showInfoDialog(message);
			} else {
				GenralListResponse glistRes = (GenralListResponse) msg.obj;
				cityList = (ArrayList<BaseDbModel>) glistRes
						.getCityOrLocalityList();
				Intent intent = new Intent(FindItEditProfileActivity.this, FindItSelectCityActivity.class); 
				for(BaseDbModel cityOrLocality:cityList){
					cityListString.add(cityOrLocality.getName());
				}
				localityItems=null;
				ids=null;
				selectedLocalityindex=null;
				locality_id=-1;
				mEdLocality.setText("Choose your Area");
				intent.putExtra("CITY_LIST", cityListString);
				intent.putExtra("SELECTED_CITY", selectedCity);
				startActivityForResult(intent,999);
				
			
				
			}
			stopSppiner();
		} else if (msg.arg2 == 22) {
			stopSppiner();
			
			if (msg.arg1 == 1) {
				String message = (String) msg.obj;
				showInfoDialog(message);
			} else {
				// An area list reply. localityList is kept so the indices returned with request
				// 1000 can be mapped to ids, and localityItems caches the names so later clicks
				// open the picker without another fetch.
				GenralListResponse glistRes = (GenralListResponse) msg.obj;
				localityList = (ArrayList<BaseDbModel>) glistRes
						.getCityOrLocalityList();
			
				Intent intent = new Intent(FindItEditProfileActivity.this, FindItSelectLocalityActivity.class);
				localityItems = new ArrayList<String>();
			
				for(BaseDbModel dealCityOrLoc:localityList){
					
					localityItems.add(dealCityOrLoc.getName());
				}
				intent.putExtra("LOCALITY_LIST", localityItems);
				intent.putStringArrayListExtra("LOCALITY_INDEX",selectedLocalityindex);
				startActivityForResult(intent,1000);
				
			}
		}else if (msg.arg2 == 86) {
			// A successful auto-suggest reply opens the suggestion screen with the options and the
			// current text, again under request 1002.
			stopSppiner();
			if (msg.arg1 != 1) {
				AutoSuggestResponse autoSuggestions = (AutoSuggestResponse) msg.obj;
				Intent intent = new Intent(FindItEditProfileActivity.this,
						FindItAutoSuggestActivity.class);
				intent.putExtra("AUTO_SEGGESTIONS", (ArrayList<String>) autoSuggestions.getResults().getOptions());
				intent.putExtra("KEYWORD", mSearchEditText.getText().toString());
				startActivityForResult(intent,
						1002);
			}
		} else {
			stopSppiner();
		}
		super.updateUI(msg);
	}

	/**
	 * Called only from the positive button of dialog id 9, after a profile save. It continues the
	 * flow named by mActionType. Type 1110 requests the user detail again by mobile with code 11,
	 * and updateUI then finishes the screen.
	 */
	private void navigateToNextScreen() {
		switch (mActionType) {
		case 1110:

			UserDetailController controller = new UserDetailController(
					FindItEditProfileActivity.this,
					11);
			startSppiner();
			controller.requestService(mUserDetail.getMobile());
			break;
		case 1112: {
			Intent intent = new Intent(FindItEditProfileActivity.this,
					FindItReportErrorActivity.class);
			intent.putExtra("COMP_DETAIL_DATA", mCompanyDetail);
			intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
			startActivity(intent);
			AnalyticsHelper.endTimedEvent("EditProfile Screen");
			finish();
		}
			break;
		case 1111: {
			Intent intent = new Intent(FindItEditProfileActivity.this,FindItSaleTempletActivity.class);
			intent.putExtra("TEMPLET_RESPONSE_DATA", mTempletData);
			intent.putExtra("SELECTED_CATEGORY_INFO",mSelectedCategory);
			startActivity(intent);
			AnalyticsHelper.endTimedEvent("EditProfile Screen");
			finish();
		}
			break;
		}
	}

	/**
	 * Events 4, 11 and 81 go to the parent. Every other event is cast to a Message and posted to
	 * handler, so screenData must be a Message for them.
	 */
	@Override
	public void setScreenData(Object screenData, int event, long extra) {
		if (event == 4
				|| event == 11
				|| event == 81) {
			super.setScreenData(screenData, event, extra);
		} else if (event == 118) {
			handler.sendMessage((Message) screenData);
		} else if (event == 21) {
			handler.sendMessage((Message) screenData);
		}else if (event == 22) {
			handler.sendMessage((Message) screenData);
		} else if (event == 86) {
			handler.sendMessage((Message) screenData);
		} else {
			handler.sendMessage((Message) screenData);
		}
	}

	/**
	 * Only dialog id 9 triggers the next step. Every id still reaches the parent.
	 */
	@Override
	public void onPositiveDialogButton(int pDialogId) {
		if (pDialogId == 9) {
			navigateToNextScreen();
		}
		super.onPositiveDialogButton(pDialogId);
	}

	/**
	 * Handles the three pickers: 999 for city, 1000 for area and 1002 for a search suggestion.
	 * Results other than RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK  && requestCode==999){
			
			// Picking a different city drops the old area choice and ids, so areas from one city
			// are never sent with another. Re-picking the same name, ignoring case, keeps them.
			if(!selectedCity.equalsIgnoreCase(data.getStringExtra("CITY_NAME"))){
				localityItems=null;
				ids=null;
				selectedLocalityindex=null;
				locality_id=-1;
				mEdLocality.setText("Choose your Area");
			}
			selectedCity =data.getStringExtra("CITY_NAME");
			tvCity.setText(selectedCity);
			// An index of -1 means no city and sets city_id to -1. Otherwise the index points into
			// cityList, loaded by the arg2 21 reply.
			int index=data.getIntExtra("CITY_INDEX", 0);
			if(index==-1){
				city_id=-1;
			}else{
				city_id = cityList.get(index).getId();
			}
			
		}else if(resultCode==RESULT_OK  && requestCode==1000){
			
			String locality="";
			
			selectedLocalityItems = data.getStringArrayListExtra("SELECTED_LOCALITIES");
			selectedLocalityindex = data.getStringArrayListExtra("SELECTED_LOCALITIES_INDEX");
			
			// Picked names are joined with commas and no spaces: ["A","B"] shows as "A,B". An
			// empty or missing list brings back the placeholder.
			if(selectedLocalityItems!=null && selectedLocalityItems.size()>0){
				
				for(int i=0;i<selectedLocalityItems.size();i++){
					if(i==selectedLocalityItems.size()-1){
						locality=locality+selectedLocalityItems.get(i);
					}else{
						locality=locality+selectedLocalityItems.get(i)+",";
					}
				}
				mEdLocality.setText(locality);
			}else{
				mEdLocality.setText("Choose your Area");
			}
			// Each returned index string is parsed and looked up in localityList. Indices "2" and
			// "5" give the ids of items 2 and 5, and locality_id becomes the first of them.
			ids = new ArrayList<String>();
			if(selectedLocalityindex!=null && selectedLocalityindex.size()>0){
				
				for(int i=0;i<selectedLocalityindex.size();i++){
					ids.add(localityList.get(Integer.parseInt(selectedLocalityindex.get(i))).getId()+"");
				}
				
				
				locality_id=Integer.parseInt(ids.get(0).toString());				
			}
			
			
		}else if (resultCode == RESULT_OK
				&& requestCode == 1002) {
			// suggestedKeyword is set before the text, so the text watcher sees the new text as
			// already handled and does not reopen suggestions.
			suggestedKeyword = data.getStringExtra("SEARCH_KEYWORD");
			mSearchEditText.setText(suggestedKeyword);
		}
		
	}

	/**
	 * Builds the location filter sent with a search and saves the same city and areas into mStore
	 * as the current location. With no city picked it returns null and leaves mStore untouched.
	 */
	public String jsonForSearch() {
		JSONObject jArray = null;
		String searchJsonStr = null;
		jArray = new JSONObject();
		try {
			// For city 5 with areas 7 "A" and 9 "B", the result is
			// {"city":{"city_id":"5","city_name":...},"locality":[{"locality_id":"7","locality_name":"A"},{"locality_id":"9","locality_name":"B"}]}.
			if(city_id!=-1){
				JSONObject array = new JSONObject();
				array.put("city_id", ""+city_id);
				array.put("city_name", selectedCity);
				mStore.setCurrentCityId(String.valueOf(city_id));
				mStore.setCurrentCityName(selectedCity);
				
				jArray.put("city", array);
				// The loop walks selectedLocalityItems and reads ids at the same position, so the
				// two lists must line up. Each pass overwrites the stored current area, so the
				// last area picked is the one kept.
				if(ids!=null && ids.size()>0){
					JSONArray jsonArray = new JSONArray();
					for(int i=0;i<selectedLocalityItems.size();i++){
						JSONObject localityArray = new JSONObject();
						
						localityArray.put("locality_id", ids.get(i));
						localityArray.put("locality_name", selectedLocalityItems.get(i));
						mStore.setCurrentLocalityId(ids.get(i));
						mStore.setCurrentLocalityName(selectedLocalityItems.get(i));
						jsonArray.put(localityArray);
					}
					
					jArray.put("locality", jsonArray);
				}else{
					mStore.setCurrentLocalityId("");
					mStore.setCurrentLocalityName("");
				}
				
				
				searchJsonStr = jArray.toString();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return searchJsonStr;

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	/**
	 * Keeps title in step with the spinner. verifyAndSave reads title, not the spinner itself.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		 title=titleArray[position];
		
	}

	/**
	 * Falls back to the first prefix in the array when the spinner reports no selection.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		 title=titleArray[0];
	}

}
