/*
 * Runs the ad-details step of posting a classified ad. It collects title, description, advertiser
 * type, city and locality, and one row per template attribute, and keeps every choice in the
 * shared PostDataModel from getInstance(). onCreate seeds values from mStore, overrides them with
 * saved model values, then either requests the attribute template (event 117) or rebuilds rows
 * from the saved selector map. City, locality and child-value pickers work as request/response
 * pairs: a fetch arrives in updateUI or a picker returns through onActivityResult. The Next button
 * validates, sends the text to a word check (event 122), and only a passing result saves the form
 * and opens the user-details screen.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.FindItPostAdsChildDetailsController;
import com.pelvarel.maxisgetit.controllers.FindItPostAdsDetailsController;
import com.pelvarel.maxisgetit.controllers.FindItValidateProfinityWordController;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.model.Attributes;
import com.pelvarel.maxisgetit.model.PostDataModel;
import com.pelvarel.maxisgetit.model.classifieds.CategoryType;
import com.pelvarel.maxisgetit.model.classifieds.FindItPostAdsChildDetailSelectorModel;
import com.pelvarel.maxisgetit.model.classifieds.FindItPostAdsDetailSelectorModel;
import com.pelvarel.maxisgetit.model.classifieds.ValidateProfinityModel;
import com.pelvarel.maxisgetit.response.GenralListResponse;
import com.pelvarel.maxisgetit.ui.widgets.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener: the header, the city and locality labels and the Next button
 * go to onClick, and the two advertiser radio buttons go to onCheckedChanged.
 */
public class FindItPostAdsDetailsActivity extends FindItMainActivity implements OnClickListener, OnCheckedChangeListener {

	/**
	 * Category types from the "list" extra. Index i here matches the id i that addButton gives the
	 * i-th segmented button.
	 */
	private ArrayList<CategoryType> mPostAdsModelResponse;
	private ArrayList<String> catList = new ArrayList<String>();
	/**
	 * City names appended from each event-21 response. While this list is non-empty, tapping the
	 * city label opens the picker without fetching again.
	 */
	private ArrayList<String> cityListString = new ArrayList<String>();
	/**
	 * These are filled by storeAndPass just before the values are saved or forwarded.
	 */
	private String title, cityId, description, advertiser_type, type, locality_id, social_uid, provider, provider_uid, cat_id,
			uid;
	private String template_type;

	private TextView tvHeader;
	private EditText etTitle, etDescribe;
	private Button buttonNext;
	/**
	 * Holder for the child-row EditText last tapped (set again by its click). The event-121
	 * response fills this field.
	 */
	private EditText editText;
	private RadioButton radioButton1, radioButton2;

	private TableLayout table;
	private String catId;
	private TextView tvCity;

	private String message;

	private SegmentedGroup sgrp;
	/**
	 * -1 means nothing is chosen. validateField refuses to continue while mylocality_id is -1.
	 */
	private int city_id = -1,mylocality_id=-1;
	/**
	 * Compared case-insensitively with the name the city picker returns, to decide whether the
	 * locality choice must be cleared.
	 */
	private String selectedCity = "";
	private FindItPostAdsDetailSelectorModel mPostAdsDetailSelectorModelResponse;
	private FindItPostAdsChildDetailSelectorModel mPostAdsChildDetailSelectorModelResponse;
	/**
	 * The picker result indices are looked up in these lists, so each list must be the one whose
	 * names fed that picker.
	 */
	private ArrayList<BaseDbModel> localityList, cityList;
	/**
	 * Setting localityItems to null forces a refetch the next time the locality label is tapped.
	 * selectedLocalityindex holds positions in localityList as strings and goes back to the picker
	 * so it can pre-check them.
	 */
	private ArrayList<String> localityItems, selectedLocalityindex;
	private ArrayList<String> selectedLocalityItems;
	/**
	 * Locality ids as strings, built from the picker indices. The first entry becomes
	 * mylocality_id.
	 */
	private ArrayList<String> ids = new ArrayList<String>();

	private PostDataModel myPostModel;

	private boolean isValid = false;
	
	/**
	 * Maps a row's field id to the text that row shows. Child rows look up their parent's entry
	 * here to request their value list. The "-1" key is seeded with "Select Value".
	 */
	private HashMap<String, String> parentValue =new HashMap<String, String>();
	private String localityName;
	private ValidateProfinityModel mValidateProfinityModel;
	private ValidateProfinityModel.ProfinityValue profinityValue;
	/**
	 * Set by the event-122 response: true when the text was rejected or the check returned an
	 * error.
	 */
	private boolean isProfinity;
	private TextView tvLocality;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		
		// Keeps the keyboard closed when the screen opens, even though the title field is
		// editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// frameLayout, inflator and view are inherited fields. The ad-details form is inflated
		// into the shared home layout's frame.
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_activity_ad_details, null);
		frameLayout.addView(view);

		tvHeader = (TextView) view.findViewById(R.id.tv_header);
		tvHeader.setOnClickListener(this);
		tvHeader.setTextColor(Color.WHITE);
		tvHeader.setTextSize(16);
		tvHeader.setText("Ad Details");
		
		sgrp = (SegmentedGroup) view.findViewById(R.id.segmented1);

		etTitle = (EditText) view.findViewById(R.id.et_title);
		etTitle.setHintTextColor(getResources().getColor(R.color.lighthintcolor));
		etDescribe = (EditText) view.findViewById(R.id.et_describe);
		etDescribe.setHintTextColor(getResources().getColor(R.color.lighthintcolor));
		
		buttonNext = (Button) view.findViewById(R.id.button_next);
		buttonNext.setOnClickListener(this);

		table = (TableLayout) view.findViewById(R.id.medTable);

		radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) view.findViewById(R.id.radioButton2);

		radioButton1.setOnCheckedChangeListener(this);
		radioButton2.setOnCheckedChangeListener(this);

		// Starts from the radio buttons' layout state. setPrifilledData or a later radio change
		// can replace it.
		advertiser_type = (radioButton1.isChecked()) ? "Business" : "Individual";
		tvLocality = (TextView) view.findViewById(R.id.tv_locality);
		tvCity = (TextView) view.findViewById(R.id.tv_city);

		tvLocality.setOnClickListener(this);
		tvCity.setOnClickListener(this);

		// Precondition: the intent must carry "list", because size() is called on it right away.
		catId = getIntent().getStringExtra("catId");
		mPostAdsModelResponse = (ArrayList<CategoryType>) this.getIntent().getSerializableExtra("list");

		for (int i = 0;  i < mPostAdsModelResponse.size(); i++) {
			catList.add((mPostAdsModelResponse.get(i)).getLabel());
		}
		
		myPostModel = PostDataModel.getInstance();
		
		// Defaults come from mStore first. parseInt below throws if a stored id is not numeric.
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentLocalityName())) {
			tvLocality.setText(mStore.getCurrentLocalityName());
		}
		localityName=mStore.getCurrentLocalityName();
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentCityName())) {
			tvCity.setText(mStore.getCurrentCityName());
			selectedCity = mStore.getCurrentCityName();
		}
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentCityId())) {
			city_id = Integer.parseInt(mStore.getCurrentCityId());
		}
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentLocalityId())) {
			mylocality_id = Integer.parseInt(mStore.getCurrentLocalityId());
		}

		// Runs after the mStore defaults so values saved in myPostModel win. For example, a saved
		// locality id replaces the store's id.
		setPrifilledData();
	
		// addButton must run before the selector check. It fixes template_type and, when selectors
		// already exist, disables the template buttons. With no saved selectors the template is
		// fetched. Otherwise the rows are rebuilt offline from the saved map.
		addButton(sgrp, mPostAdsModelResponse);
		parentValue.put("-1", "Select Value");
		if(myPostModel.getSelectors()==null )
				initializeScreen();
		else
			addData(myPostModel.getSelectors());
	}
	
	/**
	 * Restores the form when the user comes back to this step. Any saved advertiser type other
	 * than "Business" checks radioButton2.
	 */
	private void setPrifilledData() {
		if (myPostModel.getAdvertiser_type() != null) {
			advertiser_type =  myPostModel.getAdvertiser_type();
			if (advertiser_type.equals("Business"))
				radioButton1.setChecked(true);
			else
				radioButton2.setChecked(true);
		}
		if (!StringUtil.isNullOrEmpty(myPostModel.getLocality_name())) {
			tvLocality.setText(myPostModel.getLocality_name());
			localityName = myPostModel.getLocality_name();
		}
		if (!StringUtil.isNullOrEmpty(myPostModel.getCity_name())) {
			tvCity.setText(myPostModel.getCity_name());
			selectedCity = myPostModel.getCity_name();
		}
		if (!StringUtil.isNullOrEmpty(myPostModel.getCity_id())) {
			city_id = Integer.parseInt(myPostModel.getCity_id());
		}
		if (!StringUtil.isNullOrEmpty(myPostModel.getLocality_id())) {
			mylocality_id = Integer.parseInt(myPostModel.getLocality_id());
		}
			
		etTitle.setText(myPostModel.getTitle());
		etDescribe.setText(myPostModel.getDescription());
		
	}

	@Override
	public Intent getIntent() {
		return super.getIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The font is applied on every resume to the whole view tree, which includes attribute
		// rows added after onCreate.
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	/**
	 * Dispatches on the event id in msg.arg2. arg1 == 1 means msg.obj is an error string shown in
	 * a dialog. Otherwise msg.obj is the typed response for that event.
	 */
	@Override
	public void updateUI(Message msg) {
		super.updateUI(msg);
		if (msg.arg2 == 21) {

			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				GenralListResponse glistRes = (GenralListResponse) msg.obj;
				// Event 21: stores the cities, appends their names to the cache, clears the
				// locality cache and ids, and opens the city picker with request code 999.
				cityList = glistRes.getCityOrLocalityList();
				Intent intent = new Intent(this, FindItSelectCityActivity.class);
				for(BaseDbModel cityOrLocality:cityList){
					cityListString.add(cityOrLocality.getName());
				}
				
				localityItems=null;
				ids =null;
				intent.putExtra("CITY_LIST", cityListString);
				intent.putExtra("SELECTED_CITY", selectedCity);
				startActivityForResult(intent, 999);
			}
			stopSppiner();
		} else if (msg.arg2 == 22) {

			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				GenralListResponse glistRes = (GenralListResponse) msg.obj;
				// Event 22: rebuilds localityItems from the fresh list and opens the locality
				// picker with request code 1000, passing the current selection indices.
				localityList = glistRes.getCityOrLocalityList();
				Intent intent = new Intent(this, FindItSelectLocalityActivity.class);
				localityItems = new ArrayList<String>();
				for(BaseDbModel dealCityOrLoc:localityList){
					localityItems.add(dealCityOrLoc.getName());	
				}
				
				intent.putExtra("LOCALITY_LIST", localityItems);
				intent.putStringArrayListExtra("LOCALITY_INDEX", selectedLocalityindex);
				startActivityForResult(intent, 1000);
			}

		} else if (msg.arg2 == 117) {

			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {

				mPostAdsDetailSelectorModelResponse = (FindItPostAdsDetailSelectorModel) msg.obj;
				Log.d("FindItPostAdsDetailsActivity", "@Awd::Response: "
						+ mPostAdsDetailSelectorModelResponse.getResults().getSelector().size());

				// Replaces the selector map, then builds rows from the model's map rather than
				// from the response. Rows and saved values therefore share the same Attributes
				// objects.
				setPersistData(mPostAdsDetailSelectorModelResponse.getResults());
				
				addData(myPostModel.getSelectors());

			}
		} else if (msg.arg2 == 121) {
			stopSppiner();
			if (msg.arg1 == 1) {

				showInfoDialog((String) msg.obj);

			} else {
				// editText must already point at the tapped child row. The popup writes its choice
				// into selectors under the first selector's column id, and get(0) throws if the
				// selector list is empty.
				mPostAdsChildDetailSelectorModelResponse = (FindItPostAdsChildDetailSelectorModel) msg.obj;

				Log.d("FindItPostAdsDetailsActivity",
						"@Awd::Response: " + mPostAdsChildDetailSelectorModelResponse.getResults().getSelector().size());
				// Only the first selector in the child response is used, and its values fill
				// editText.
				showChildPopUpList(editText,
						 ((FindItPostAdsChildDetailSelectorModel.FindItPostAdsDetailValues)
								 		mPostAdsChildDetailSelectorModelResponse
										.getResults()
										.getSelector()
										.get(0)).getValue().getValue(),
										((FindItPostAdsChildDetailSelectorModel.FindItPostAdsDetailValues)
												mPostAdsChildDetailSelectorModelResponse.getResults()
												.getSelector().get(0)).getControlTypeId(),
												((FindItPostAdsChildDetailSelectorModel.FindItPostAdsDetailValues) mPostAdsChildDetailSelectorModelResponse.getResults()
												.getSelector().get(0)).getColumnId(),
												((FindItPostAdsChildDetailSelectorModel.FindItPostAdsDetailValues) mPostAdsChildDetailSelectorModelResponse.getResults()
												.getSelector().get(0)).getDisplayName()
						);	


			}
		} else if (msg.arg2 == 122) {
			stopSppiner();
			if (msg.arg1 == 1) {
				Log.d("FindItPostAdsDetailsActivity",
						"Response:" + msg.obj);
				// An error reply also blocks navigation: it only shows the message.
				isProfinity =true;
				showInfoDialog((String) msg.obj);
			} else {
				mValidateProfinityModel = (ValidateProfinityModel) msg.obj;
				Log.d("FindItPostAdsDetailsActivity",
						"Response:" + mValidateProfinityModel.getResults().getError_Message());
				profinityValue = mValidateProfinityModel.getResults();
				// An error code parsed as 1 means rejected, and a dialog is shown with the server
				// text or the fallback text. Any other code, for example "0", calls
				// storeAndPass(true) and opens the next screen. parseInt throws on a null or
				// non-numeric code.
				if(Integer.parseInt(profinityValue.getError_Code())==1 ){
					isProfinity =true;
					if(!StringUtil.isNullOrEmpty(profinityValue.getError_Message()))
					{
						showInfoDialog(profinityValue.getError_Message());
					}else{
						showInfoDialog("Please don't use bad words.");
					}
					
				}else{
					isProfinity =false;
					storeAndPass(true);
				}
			}
		} else {
			stopSppiner();
		}
	}

	/**
	 * Turns the template response into one Attributes per selector, keyed by column id. A
	 * duplicate column id keeps the last selector. Saved selections start as null, so choices made
	 * under another template are dropped.
	 */
	private void setPersistData(
			FindItPostAdsDetailSelectorModel.FindItPostAdsDetailResult result) {
		myPostModel.setTemplateId(result.getTemplateId());
		myPostModel.setTemplateName(result.getTemplateName());
		myPostModel.setTemplateDescription(result.getTemplateDescription());
		
		HashMap<String, Attributes> myselectorshHashMap = new HashMap<String,Attributes>();
		
		for (FindItPostAdsDetailSelectorModel.FindItPostAdsDetailValues selectors: result.getSelector()) {
			Attributes myAttributes= new Attributes();
			 myAttributes.setColumnId(selectors.getColumnId());
			  myAttributes.setControlType(selectors.getControlType());
			  myAttributes.setControlTypeId(selectors.getControlTypeId());
			  myAttributes.setDisplayName(selectors.getDisplayName());
			  myAttributes.setDisplayOrder(selectors.getDisplayOrder());
			  myAttributes.setFieldId(selectors.getFieldId());
			  myAttributes.setMaster_attr_value(selectors.getValue().getValue());
			  myAttributes.setParentId(selectors.getParentId());
			  myAttributes.setRequired(selectors.getRequired());
			  myAttributes.setSelected_attr_value(null);
			  myselectorshHashMap.put(selectors.getColumnId(), myAttributes);
		}
		
		myPostModel.setSelectors(myselectorshHashMap);
		
	}

	@Override
	public void setScreenData(Object responseObject, int eventType, long sequence) {

		// Events 4, 81, 11, 68 and 69 go to the superclass. Every other event's responseObject is
		// cast to Message and posted to the handler, so it must be a Message.
		if (eventType == 4 || eventType == 81
				|| eventType == 11 || eventType == 68
				|| eventType == 69) {

			super.setScreenData(responseObject, eventType, sequence);

		} else if (eventType == 21
				|| eventType == 22
				|| eventType == 86

				|| eventType == 93) {

			handler.sendMessage((Message) responseObject);
		} else if(eventType == 117
				|| eventType == 121){
			 handler.sendMessage((Message) responseObject);
		} else {
			handler.sendMessage((Message) responseObject);
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {

		super.onActivityResult(reqCode, resultCode, data);
		if (resultCode == RESULT_OK && reqCode == 999) {

			// Picking a different city clears the locality cache, ids and indices. Old positions
			// would otherwise be applied to the new city's locality list.
			if(!selectedCity.equalsIgnoreCase(data.getStringExtra("CITY_NAME"))){
				localityItems=null;
				ids =null;
				selectedLocalityindex =null;
				tvLocality.setText("Select Locality");
			}
			selectedCity = data.getStringExtra("CITY_NAME");
			tvCity.setText(Html.fromHtml(selectedCity));
			// CITY_INDEX -1 means no city. Any other index is looked up in cityList, the list that
			// fed the picker.
			int index = data.getIntExtra("CITY_INDEX", 0);
			if(index==-1){
				city_id = -1;
			}else{
				city_id = cityList.get(index).getId();
			}
			// The locality id and name are reset after every city pick, even the same city.
			// validateField then asks for a locality again.
			mylocality_id =-1;
			localityName="";
			if (findViewById(R.id.et_city_search) != null) {
				((Button) findViewById(R.id.et_city_search)).setText(mStore.getCurrentCityName().toString());
				((Button) findViewById(R.id.et_look_search)).setText("Select Locality");
			}

		} else if (resultCode == RESULT_OK && reqCode == 1000) {
			String locality="";
			selectedLocalityItems = data.getStringArrayListExtra("SELECTED_LOCALITIES");
			selectedLocalityindex = data.getStringArrayListExtra("SELECTED_LOCALITIES_INDEX");
			// Joins the names with commas and no trailing comma. For example, ["A", "B", "C"]
			// becomes "A,B,C".
			if (selectedLocalityItems != null && selectedLocalityItems.size() > 0) {
				for (int i = 0; i < selectedLocalityItems.size(); i++) {
					if (i == selectedLocalityItems.size() - 1){
						locality = locality + selectedLocalityItems.get(i);
						
					}
					else{
						locality= locality + selectedLocalityItems.get(i) + ",";
					}
				}
				tvLocality.setText(Html.fromHtml(locality));
			} else {
				if (findViewById(R.id.et_look_search) != null) {
					((Button) findViewById(R.id.et_look_search)).setText("Select Locality");
					
				}
				tvLocality.setText("Select Locality");
				mylocality_id=-1;
			}
			// Indices arrive as strings. For example, ["2", "5"] gives the ids of localityList[2]
			// and localityList[5], and mylocality_id becomes the first of these.
			ids = new ArrayList<>();
			if (selectedLocalityindex != null && selectedLocalityindex.size() > 0) {
				for (int i = 0; i < selectedLocalityindex.size(); i++) {
					ids.add(String.valueOf(localityList.get(Integer.parseInt(selectedLocalityindex.get(i))).getId()));
				}
				mylocality_id = Integer.parseInt(ids.get(0));
				localityName=locality;
				if (findViewById(R.id.et_look_search) != null) {
					((Button) findViewById(R.id.et_look_search)).setText(mStore.getCurrentLocalityName().toString());
					
				}
			}
		}
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_locality:
			// Cached locality names reopen the picker at once. Otherwise setSearchLocality fetches
			// the localities for the current city_id.
			if (localityItems != null && localityItems.size() > 0) {
				Intent localityIntent = new Intent(this,
						FindItSelectLocalityActivity.class);
				localityIntent.putExtra("LOCALITY_LIST", localityItems);
				localityIntent.putStringArrayListExtra("LOCALITY_INDEX", selectedLocalityindex);
				startActivityForResult(localityIntent, 1000);
			}else{
				setSearchLocality(city_id);
			}
			break;
		
		case R.id.tv_city:

			// Clearing localityItems here means the locality list is fetched again after a new
			// city is chosen.
			if (cityListString !=null && cityListString.size() > 0) {
				localityItems=null;
				Intent cityIntent = new Intent(this,
						FindItSelectCityActivity.class);
				cityIntent.putExtra("CITY_LIST", cityListString);
				cityIntent.putExtra("SELECTED_CITY", selectedCity);
				startActivityForResult(cityIntent, 999);
			}else{
				setSearchCity();
			}
			break;
		case R.id.button_next:
			// Validation runs first. The trimmed title and description are sent for the word
			// check, and saving and navigation happen only in the event-122 handler.
			if (validateField()) {
				title = etTitle.getText().toString().trim();
				description = etDescribe.getText().toString().trim();
				String value = "Title:"+title+"\nDescription:"+description;
				validateProfinityWord(value);

			} else {
				showInfoDialog(message);
			}

			// Unlike onBackPressed, tapping the header closes the screen without saving the form
			// into myPostModel.
			break;	case R.id.tv_header:
		
				FindItPostAdsDetailsActivity.this.finish();

			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// isChecked is not read. storeAndPass derives the saved advertiser type again from
		// radioButton1.
		switch (buttonView.getId()) {
		case R.id.radioButton2:
			// Individual
			advertiser_type = "Individual";
			break;
		case R.id.radioButton1:
			// business
			advertiser_type = "Business";
			break;
		default:
			break;
		}
	}

	/**
	 * Adds one radio button per category type, with view id equal to its index. It checks the
	 * saved template_type, or the first type when none is saved. setChecked runs before the
	 * listener is attached, so this preselection never sends a request.
	 */
	private void addButton(SegmentedGroup group, ArrayList<CategoryType> categoryTypes) {
		int i = 0;
		for (i = 0; i < mPostAdsModelResponse.size(); i++) {
			final int position = i;
			RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.findit_radio_button, null);
			radioButton.setText(mPostAdsModelResponse.get(i).getLabel());
			radioButton.setId(i);
			group.addView(radioButton);
			if(myPostModel.getTemplate_type()!=null){
				template_type = myPostModel.getTemplate_type();
				if(myPostModel.getTemplate_type().equals(mPostAdsModelResponse.get(i).getType())){
						radioButton.setChecked(true);
				}
			}else{
				if(i==0){
					template_type = mPostAdsModelResponse.get(0).getType();
					myPostModel.setTemplate_type(template_type);
					radioButton.setChecked(true);
				}
			}
			radioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// Only the button being checked requests the new template (event 117). The
					// response replaces the whole selector map.
					if (isChecked) {
						template_type = mPostAdsModelResponse.get(position).getType();

						FindItPostAdsDetailsController controller = new FindItPostAdsDetailsController(
								FindItPostAdsDetailsActivity.this,
								117);
						CategoryType catAdModel = new CategoryType();
						catAdModel.setCategoryId(catId);
						catAdModel.setTemplateId(template_type);
						
						myPostModel.setTemplate_type(template_type);
						startSppiner();
						controller.requestService(catAdModel);

					}

				}
			});
			// When a selector map already exists at build time, the template buttons are disabled,
			// so a switch cannot replace the saved selections.
			if(myPostModel.getSelectors() != null){
				radioButton.setEnabled(false);
			}
		}
	}

	@SuppressLint("NewApi")
	public void addData(final HashMap<String, Attributes> localSelectorMap) {

		LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
		// Clears old rows so repeated template responses do not stack rows.
		table.removeAllViewsInLayout();
		// Rows follow the HashMap's iteration order. getDisplayOrder() is not used here.
		for (Map.Entry<String, Attributes> e1 : localSelectorMap.entrySet()) {
			final Attributes attrib = e1.getValue();
			final TableRow row = (TableRow) inflater.inflate(R.layout.findit_ad_detail_item, table, false);
			TextView text = (TextView) row.findViewById(R.id.textview1);
			final EditText et = (EditText) row.findViewById(R.id.editText1);
			// The field id must be numeric. The row's id and tag are that id as an Integer, and
			// findViewWithTag uses that tag in validateField and storeAndPass.
			et.setId(Integer.parseInt(attrib.getFieldId()));
			text.setText(attrib.getDisplayName());
			
			Log.i("adtrace", "colomID"+attrib.getColumnId());
			Log.i("adtrace", "displayname"+attrib.getDisplayName());
			
			Log.i("adtrace", "attrib.getColumnId()"+attrib.getControlTypeId());
			Log.i("adtrace", "parentid"+attrib.getParentId());
			
			// Column "19" becomes the price row. It is numeric input, limited to 8 characters, and
			// tagged 19, and it shows the first saved value if there is one.
			if (attrib.getColumnId().equalsIgnoreCase("19")) {
				text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.required_icon, 0);
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
				et.setHint("Price (RM)");
				et.setHintTextColor(getResources().getColor(R.color.lighthintcolor));
				et.setTag(19);
				InputFilter[] filters = {new InputFilter.LengthFilter(8)};
				et.setFilters(filters);
	            et.setMaxLines(8);
				et.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				if (myPostModel.getSelectors().get("19").getSelected_attr_value() != null
						&& myPostModel.getSelectors().get("19").getSelected_attr_value().size() > 0) {
					et.setText(myPostModel.getSelectors().get("19").getSelected_attr_value().get(0));
				}
			} else {
				et.setTag(Integer.parseInt(attrib.getFieldId()));
				// Control type "5" is free text with no arrow. Every other type gets an arrow
				// drawable to mark it as a picker.
				if (attrib.getControlTypeId().equals("5")) {
					// edit text
					et.setTag(Integer.parseInt(attrib.getFieldId()));
					et.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				
				} else {
					et.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
				}
			}
			table.addView(row);

			final int controlType = Integer.parseInt(attrib.getControlTypeId());
			final int parentId = Integer.parseInt(attrib.getParentId());
			// Top-level single-choice rows default to the first master value, and a saved choice
			// replaces it. getMaster_attr_value() must not be empty, or get(0) throws.
			if ((controlType == 1 || controlType == 3) && parentId == 0) {
				// combine id 1 and 3 as radiobutton
				et.setText(attrib.getMaster_attr_value().get(0));
				ArrayList<String> val= new ArrayList<String>();
				val.add(attrib.getMaster_attr_value().get(0));
				setEditTextEditableFalse(et);
				if (myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value() != null
						&& myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value().size() > 0) {
					et.setText(myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value().get(0));
				}else{
					// Stores the default as the selection so the row counts as filled even if it
					// is never tapped.
					myPostModel.getSelectors().get(attrib.getColumnId()).setSelected_attr_value(val);
				}
				// Records the shown text so child rows can request values for this parent's
				// current choice.
				parentValue.put(attrib.getFieldId(), et.getText().toString());
				et.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showPopUpList(et, attrib.getMaster_attr_value(), controlType, attrib.getFieldId(),
								attrib.getColumnId(),attrib.getDisplayName());
					}
				});
			} else if ((controlType == 2 || controlType == 4) && parentId == 0) {
				// combine id 2 and 4 as checkbox
				et.setText(attrib.getMaster_attr_value().get(0));
				setEditTextEditableFalse(et);
				ArrayList<String> val= new ArrayList<String>();
				
				val.add(attrib.getMaster_attr_value().get(0));
				if (myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value() != null
						&& myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value().size() > 0) {
					et.setText(myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value().get(0));
				}else{
					myPostModel.getSelectors().get(attrib.getColumnId()).setSelected_attr_value(val);
				}
				parentValue.put(attrib.getFieldId(), et.getText().toString());
				et.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Type 4 opens the multi-select dialog. Type 2 opens a single-choice list.
						if (controlType == 4) {
							showPopUpcheckedList(et, attrib.getMaster_attr_value(), controlType, attrib.getFieldId(),
									attrib.getColumnId(),attrib.getDisplayName());
						} else {
							showPopUpList(et, attrib.getMaster_attr_value(), controlType, attrib.getFieldId(),
									attrib.getColumnId(),attrib.getDisplayName());
						}
					}
				});
			} else if (controlType == 1 || controlType == 3 && parentId != 0) {

				// The parent's id. It is sent as the field id of the child-value request.
				final int fieldId = Integer.parseInt(attrib.getParentId());
				
				// During the build, editText ends up at the last child row created. Each click
				// sets it again to the row that was tapped.
				editText = et;
				et.setText(attrib.getDisplayName());
				final ArrayList<String> val= new ArrayList<String>();
				// A child row with no saved value stores a single empty string.
				val.add("");
				if (myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value() != null
						&& myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value().size() > 0) {
					et.setText(myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value().get(0));
				}else{
					myPostModel.getSelectors().get(attrib.getColumnId()).setSelected_attr_value(val);
				}
				parentValue.put(attrib.getFieldId(), et.getText().toString());
				setEditTextEditableFalse(et);
				et.setTag(Integer.parseInt(attrib.getFieldId()));
				et.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
				et.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						editText = et;
						// look up the parent field and fetch the child values for its current selection
						for (Map.Entry<String, Attributes> et : localSelectorMap.entrySet()) {

							Attributes lattrib = et.getValue();
							
							if (parentId == Integer.parseInt(lattrib.getFieldId())) {
								getAndPopulateChildValue(fieldId,
										parentValue.get(lattrib.getFieldId()));
								break;
							}

						}

					}
				});
			}
		}

	}

	/**
	 * Sends event 121. updateUI shows the result in a popup bound to editText.
	 */
	private void getAndPopulateChildValue(int fieldId, String parent_name) {

		FindItPostAdsChildDetailsController controller = new FindItPostAdsChildDetailsController(this, 121);
		CategoryType catAdModel = new CategoryType();
		catAdModel.setFieldId(fieldId);
		catAdModel.setLabel(parent_name);
		
		startSppiner();
		controller.requestService(catAdModel);

	}

	/**
	 * With focus turned off, a tap fires the row's click listener and opens a picker instead of
	 * the keyboard.
	 */
	private void setEditTextEditableFalse(EditText et) {

		et.setFocusable(false);
		et.setFocusableInTouchMode(false);
	}

	/**
	 * Types 1/3 and 2/4 differ only in item layout. Any other type shows an empty dialog. A tap
	 * writes the text, parentValue and the selection, then dismisses.
	 */
	private void showPopUpList(final EditText etText, final ArrayList<String> arrayList, int controlType ,String fieldId, final String controllId, final String diaplayName) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.findit_user_business_popup_list);

		final ListView lv = (ListView) dialog.findViewById(R.id.lv);
		dialog.setCancelable(true);

		dialog.show();
		if (controlType == 1 || controlType == 3) {
			lv.setAdapter(new ArrayAdapter<String>(FindItPostAdsDetailsActivity.this, R.layout.findit_popup_list_item, arrayList));	
			lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> viewgroup, View view, int position, long id) {
				
				etText.setText(arrayList.get(position));
				parentValue.put(fieldId, etText.getText().toString());
				setAttributeVal(controllId, arrayList.get(position),diaplayName);
				dialog.dismiss();
						}
					});	
			
		} else if (controlType == 2|| controlType==4) {
			lv.setAdapter(new ArrayAdapter<String>(FindItPostAdsDetailsActivity.this, R.layout.findit_filter_list_item_child, arrayList));
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> viewgroup, View view, int position, long id) {
					etText.setText(arrayList.get(position));
					setAttributeVal(controllId, arrayList.get(position),diaplayName);
					parentValue.put(fieldId, etText.getText().toString());
					dialog.dismiss();
					
				}
			});
		}
	}
	
	@SuppressLint("NewApi")
	private void showPopUpcheckedList(final EditText etText, final ArrayList<String> myArrayList, int controlType, String fieldId, final String colId, final String diaplayName) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.findit_user_checked_business_popup_list);

		final ListView lv = (ListView) dialog.findViewById(R.id.lview);
		Button mSubmit = (Button) dialog.findViewById(R.id.submit);
		
		// Multiple choice. Submit gathers the checked positions in list order. For example,
		// checking "A" and "C" shows "A,C," (with a trailing comma) and saves ["A", "C"].
		// Submitting with nothing checked saves an empty list. Cancelling changes nothing.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(FindItPostAdsDetailsActivity.this, android.R.layout.simple_list_item_multiple_choice, myArrayList);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setAdapter(adapter);
		mSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			String	selected ="";
			int cntChoice = lv.getCount();
			SparseBooleanArray sparseBooleanArray = lv.getCheckedItemPositions();
			ArrayList<String> my_sel_items =new ArrayList<>();
			for(int i = 0; i < cntChoice; i++){
				  if(sparseBooleanArray.get(i)) {
					  my_sel_items.add(lv.getItemAtPosition(i).toString());
					  selected += lv.getItemAtPosition(i).toString() + ",";
				  }
				}
			etText.setText(selected);
			parentValue.put(fieldId, etText.getText().toString());
			setAttributeVal(colId,my_sel_items,diaplayName);
			dialog.dismiss();
				
			}
		});

		dialog.setCancelable(true);

		dialog.show();
	}
	
	/**
	 * Replaces the selection with a one-item list. colId must already be in the selector map, or
	 * myAtt is null. displayname is not used.
	 */
	void setAttributeVal(String colId, String value,String displayname){
		Attributes myAtt = myPostModel.getSelectors().get(colId);
		ArrayList<String> val= new ArrayList<String>();
		val.add(value);
		myAtt.setSelected_attr_value(val);
		myPostModel.getSelectors().put(colId, myAtt);
	}
	
	/**
	 * Stores the given list as the selection for controllId.
	 */
	void setAttributeVal(String controllId, ArrayList<String> value,String displayname){
		myPostModel.getSelectors().get(controllId).setSelected_attr_value(value);
	
	}
	/**
	 * Works like showPopUpList, except it parses the control type from a string and does not
	 * update parentValue.
	 */
	private void showChildPopUpList(final EditText etText, final ArrayList<String> arrayList, String ctrlType, final String colId,final String displayName) { 
		 
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.findit_user_business_popup_list);

		final ListView lv = (ListView) dialog.findViewById(R.id.lv);
		dialog.setCancelable(true);

		dialog.show();
		int controlType = Integer.parseInt(ctrlType);
		if (controlType == 1 || controlType == 3) {
			lv.setAdapter(new ArrayAdapter<String>(FindItPostAdsDetailsActivity.this, R.layout.findit_popup_list_item, arrayList));
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> viewgroup, View view, int position, long id) {
					
					etText.setText(arrayList.get(position));
					setAttributeVal(colId, arrayList.get(position),displayName);
					dialog.dismiss();
				}
					});	
			
		} else if (controlType == 2|| controlType==4) {
			lv.setAdapter(new ArrayAdapter<String>(FindItPostAdsDetailsActivity.this, R.layout.findit_filter_list_item_child, arrayList));
			lv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> viewgroup, View view, int position, long id) {
					etText.setText(arrayList.get(position));
					setAttributeVal(colId, arrayList.get(position),displayName);
					dialog.dismiss();
					
				}
			});
		}
	
	}

	/**
	 * Checks in order and stops at the first failure, setting message. For example, the title
	 * "Car" trims to 3 characters and gets the 5-character message. Price is checked only when a
	 * price row exists. The description needs at least 20 trimmed characters.
	 */
	private boolean validateField() {
		
		if (etTitle.getText().toString().trim().length() <= 0) {
			isValid = false;
			message = "Title should not be empty.";
			etTitle.requestFocus();
		}else if(etTitle.getText().toString().trim().length() <5){
			isValid = false;
			message = "Title should be minimum 5 characters.";
		}
		else if (mylocality_id == -1) {
			isValid = false;
			message = "Please select locality.";
		} 
		else if (((EditText) table.findViewWithTag(19)) != null && ((EditText) table.findViewWithTag(19)).getText().toString().trim().length() <= 0) {
					isValid = false;
					message = getString(R.string.price_should_not_be_empty);
				
		}
		else if (etDescribe.getText().toString().trim().length() <= 0) {
			isValid = false;
			message = "Description should not be empty.";
		} else if (etDescribe.getText().toString().trim().length() < 20) {
			isValid = false;
			message = "Description should be minimum 20 characters.";
			} else {
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * Requests the template for the first category type (event 117). The list must not be empty.
	 */
	private void initializeScreen(){
		
		FindItPostAdsDetailsController controller = new FindItPostAdsDetailsController(this,
				117);
		CategoryType catAdModel = new CategoryType();
		catAdModel.setCategoryId(catId);
		catAdModel.setTemplateId(mPostAdsModelResponse.get(0).getType());
		startSppiner();
		controller.requestService(catAdModel);
		
	}
	
	/**
	 * The combined text is sent as the label of a CategoryType, with event 122.
	 */
	private void validateProfinityWord(String data) {
		FindItValidateProfinityWordController controller = new FindItValidateProfinityWordController(this,
				122);
		CategoryType catAdModel = new CategoryType();
		catAdModel.setLabel(data);
		startSppiner();
		controller.requestService(catAdModel);
		
	}
	
	/**
	 * Copies the form into myPostModel. Title and description are stored untrimmed here. When
	 * isgoToNextScreen is false, it only saves.
	 */
	private void storeAndPass(boolean isgoToNextScreen) {

		title = etTitle.getText().toString();
		cityId = city_id + "";
		locality_id = mylocality_id + "";
		cat_id = catId;
		description = etDescribe.getText().toString();
		type = "free";
		String update_user_data = "1";
		provider = mStore.getProvider();
		social_uid = mStore.getSocialUID();
		provider_uid = mStore.getGigyaProviderID();
		uid = mStore.getUserID();

	   new Attributes();
		ArrayList<String> val= new ArrayList<String>();
		
		// With no price row, the cast throws and is caught, leaving val empty. A template without
		// price column "19", or no template loaded, has no price to store.
		try {
			  val.add(((EditText) table.findViewWithTag(19)).getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		  
		// When no price row exists, an empty list is saved as the price selection.
		if (myPostModel.getSelectors() != null && myPostModel.getSelectors().get("19") != null)
		 myPostModel.getSelectors().get("19").setSelected_attr_value(val);
		 
	
		HashMap<String, Attributes> localSelectorMap = myPostModel.getSelectors();
		if (localSelectorMap != null)
		for (Map.Entry<String, Attributes> e1 : localSelectorMap.entrySet()) {
			
			Attributes myvAtt = e1.getValue();
			ArrayList<String> mVal= new ArrayList<String>();
			// Only free-text rows (type "5") are read from their EditText, found by field-id tag.
			// Picker rows were saved when chosen.
			if (myvAtt != null && myvAtt.getControlTypeId().equals("5")) {
				if( table.findViewWithTag(Integer.parseInt(myvAtt.getFieldId())) != null) {
					mVal.add(((EditText) table.findViewWithTag(Integer.parseInt(myvAtt.getFieldId()))).getText().toString());
					myPostModel.getSelectors().get(myvAtt.getColumnId()).setSelected_attr_value(mVal);
				}
			}
		}
				

		advertiser_type = (radioButton1.isChecked()) ? "Business" : "Individual";

		myPostModel.setTitle(title);
		myPostModel.setDescription(description);
		myPostModel.setAdvertiser_type(advertiser_type);
		myPostModel.setCity_id(city_id + "");
		myPostModel.setCity_name(selectedCity);
		myPostModel.setLocality_id(mylocality_id + "");
		myPostModel.setLocality_name(localityName);
		// a new ad is sent with this type; an edited one keeps its own
		if (StringUtil.isNullOrEmpty(myPostModel.getType()))
			myPostModel.setType(type);

		sgrp.getCheckedRadioButtonId();

		// City and locality names are taken from the label text, so they can be placeholder text
		// such as "Select Locality".
		if(isgoToNextScreen){
			Intent intent = new Intent(this, FindItPostAdsUserDetailsActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("city_id", city_id + "");
			intent.putExtra("city_name", tvCity.getText().toString());
			intent.putExtra("locality_name", tvLocality.getText().toString());
			intent.putExtra("locality_id", locality_id);
			intent.putExtra("cat_id", cat_id);
			intent.putExtra("template_type", template_type);
			intent.putExtra("description", description);
			intent.putExtra("type", type);
			intent.putExtra("advertiser_type", advertiser_type);
			intent.putExtra("uid", uid);
			intent.putExtra("update_user_data", update_user_data);
			startActivity(intent);
		}
	}
	 /**
	  * Saves the form without navigating before leaving. Reopening the screen then restores it
	  * through setPrifilledData and addData.
	  */
	 @Override
	public void onBackPressed() {
		  storeAndPass(false);
		super.onBackPressed();
	}
	
}
