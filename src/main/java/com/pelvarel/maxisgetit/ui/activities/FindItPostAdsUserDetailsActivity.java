/*
 * Collects the advertiser's contact details for an ad being posted or edited, and sends the
 * finished ad to the server. The form is filled from the user stored in the shared PostDataModel
 * singleton and, for logged-in users, from the mStore profile. Tapping city or locality opens a
 * picker when a list is already cached; otherwise it calls setSearchCity/setSearchLocality, and
 * list replies arriving in updateUI are cached before the picker opens. Picks come back through
 * onActivityResult with request codes 999 and 1000 and set city_id and mylocality_id. Submit runs
 * validate, then convertToJson builds the request body and sends it through
 * PostAdsUserDetailsController; the reply reaches updateUI as 118 or 142. Back press saves the
 * form into the model without sending, and Preview builds a CompanyDetail via fillData.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.PostAdsUserDetailsController;
import com.pelvarel.maxisgetit.dao.AttributeGroup;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.IconUrl;
import com.pelvarel.maxisgetit.model.Attributes;
import com.pelvarel.maxisgetit.model.PostDataModel;
import com.pelvarel.maxisgetit.model.classifieds.AdPostResultValue;
import com.pelvarel.maxisgetit.response.GenralListResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindItPostAdsUserDetailsActivity extends FindItMainActivity implements View.OnClickListener
{
	private TextView tvHeader, tvCity, tvLocality;
	private Button submit, previewBtn;
	/**
	 * Server lists kept from updateUI; the indexes the pickers return are looked up in these lists
	 * to get ids.
	 */
	private ArrayList<BaseDbModel> cityList, localityList;
	private PostDataModel myModel;
	private CheckBox tvTnC;
	private CheckedTextView tvTnCond;
	private EditText name, email, address, mobile;
	private String cat_id, description, title, template_type, type, advertiser_type, uid, provider_uid, social_uid, provider;
	boolean isAccepted;
	private String locality_id;
	private String cityId;
	/**
	 * City names shown in the city picker; once filled, tapping the city field opens the picker
	 * without another request.
	 */
	private ArrayList<String> cityListString = new ArrayList<String>();
	/**
	 * -1 means no city is chosen; the value is sent unchanged as city_id in the user JSON.
	 */
	private int city_id = -1;
	AdPostResultValue adsModel;
	/**
	 * Names for the locality picker; set to null when a different city is picked, so the next tap
	 * requests a fresh list.
	 */
	private ArrayList<String> localityItems;
	private String selectedCity = "";
	private String selectedlocality = "";
	private ArrayList<String> selectedLocalityItems;
	/**
	 * Indexes, as strings, into localityList for the localities last picked; passed back to the
	 * picker so it can preselect them.
	 */
	private ArrayList<String> selectedLocalityindex;
	private ArrayList<String> ids = new ArrayList<String>();
	/**
	 * -1 means no locality; validate refuses to submit while it stays -1.
	 */
	private int mylocality_id = -1;
	/**
	 * Set in onResume so the store profile is copied into the form once a logged-in user has been
	 * loaded.
	 */
	private boolean isProfileFilled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The details form is inflated into the Frame_Layout of the shared home layout rather than
		// set as the content view.
		view = inflator.inflate(R.layout.findit_activity_post_ads_user_details, null);
		frameLayout.addView(view);
		tvHeader = (TextView) view.findViewById(R.id.tv_header);
		tvHeader.setOnClickListener(this);
		tvHeader.setTextColor(Color.WHITE);
		tvHeader.setTextSize(16);
		tvHeader.setText("User Details");

		name = (EditText) view.findViewById(R.id.et_name);
		mobile = (EditText) view.findViewById(R.id.et_mobile);
		address = (EditText) view.findViewById(R.id.et_address);
		email = (EditText) view.findViewById(R.id.tv_email);
		previewBtn = (Button) view.findViewById(R.id.button_preview);
		previewBtn.setOnClickListener(this);
		myModel = PostDataModel.getInstance();

		tvTnC = (CheckBox) view.findViewById(R.id.tv_termncond);
		tvTnC.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (((CheckBox) v).isChecked())
				{
				}
			}
		});
		tvTnCond = (CheckedTextView) view.findViewById(R.id.tv_termncond_link);
		tvTnCond.setOnClickListener(this);

		tvLocality = (TextView) view.findViewById(R.id.tv_locality);
		tvCity = (TextView) view.findViewById(R.id.tv_city);
		tvLocality.setOnClickListener(this);
		tvCity.setOnClickListener(this);

		// Store values are only defaults; setPrifilledData runs at the end of onCreate and
		// overrides them with any saved model user.
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentLocalityName()))
		{
			tvLocality.setText(mStore.getCurrentLocalityName());
			selectedlocality = mStore.getCurrentLocalityName();
		}

		if (!StringUtil.isNullOrEmpty(mStore.getCurrentCityName()))
		{
			selectedCity = mStore.getCurrentCityName();
			tvCity.setText(mStore.getCurrentCityName());
		}

		// The stored ids must be numeric strings; Integer.parseInt throws NumberFormatException
		// otherwise.
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentCityId()))
			city_id = Integer.parseInt(mStore.getCurrentCityId());
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentLocalityId()))
			mylocality_id = Integer.parseInt(mStore.getCurrentLocalityId());

		submit = (Button) view.findViewById(R.id.button_submit);
		submit.setOnClickListener(this);

		setPrifilledData();
	}

	/**
	 * Copies the model's saved user back into the form, so the details survive leaving this screen
	 * and coming back, because convertToJson stores them on back press. Empty city or locality
	 * values keep whatever onCreate already set.
	 */
	private void setPrifilledData()
	{
		if (myModel.getUser() != null)
		{
			name.setText(myModel.getUser().getName());
			// getMobileNum calls startsWith, so the saved mobile must not be null.
			mobile.setText(getMobileNum(myModel.getUser().getMobile()));
			address.setText(myModel.getUser().getAddress());
			email.setText(myModel.getUser().getEmail());
			if (!StringUtil.isNullOrEmpty(myModel.getUser().getCity_id()))
			{
				city_id = Integer.parseInt(myModel.getUser().getCity_id());
			}

			if (!StringUtil.isNullOrEmpty(myModel.getUser().getLocality_id()))
			{
				mylocality_id = Integer.parseInt(myModel.getUser().getLocality_id());
			}

			if (!StringUtil.isNullOrEmpty(myModel.getUser().getCity_name()))
			{
				tvCity.setText(myModel.getUser().getCity_name());
				selectedCity = myModel.getUser().getCity_name();
			}
			if (!StringUtil.isNullOrEmpty(myModel.getUser().getLocality_name()))
			{
				tvLocality.setText(myModel.getUser().getLocality_name());
				selectedlocality = myModel.getUser().getLocality_name();
			}
		}
	}

	// Strips the leading "60" country code from the number, if present
	private String getMobileNum(String mNumber)
	{

		String mobileNum;
		// Example: "60123456789" becomes "123456789", and a number without the prefix is returned
		// unchanged.
		if (mNumber.startsWith("60"))
		{

			mobileNum = mNumber.substring(2, mNumber.length());
		}
		else
		{
			mobileNum = mNumber;
		}
		return mobileNum;
	}

	@Override
	public Activity getMyActivityReference()
	{
		return null;
	}

	@Override
	public Intent getIntent()
	{
		return super.getIntent();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		this.slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		// The font is loaded from assets and applied to the whole view tree on every resume.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		ViewGroup group = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getRootView();
		setAppFont(group, mFont, true);

		// Runs only while the model has no saved user. isProfileFilled becomes true only for
		// logged-in users, so for guests this repeats on every resume, and initialiseValue then
		// just re-enables email.
		if (myModel.getUser() == null && !isProfileFilled)
		{
			initialiseValue();
			setPrifilledData();
			isProfileFilled = mStore.isLoogedInUser();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	/**
	 * Checks run in a fixed order; the first failing check shows one dialog and returns false.
	 * Mobile is optional: when it is empty, both mobile checks are skipped. When it is filled, it
	 * must start with "1" and have 8 to 11 characters, so "123456789" passes and "1234567" fails.
	 * The number is typed without the "60" prefix, which convertToJson adds.
	 */
	public boolean validate()
	{
		boolean flag = false;
		String mob = mobile.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(name.getText().toString()))
		{
			showInfoDialog("Please enter user name.");
			name.requestFocus();
		}
		else if (StringUtil.isNullOrEmpty(email.getText().toString()))
		{
			showInfoDialog(getResources().getString(R.string.enter_email_id));
			email.requestFocus();
		}
		else if (!NativeHelper.isValidEmail(email.getText().toString()))
		{
			showAlertDialog(getResources().getString(R.string.enter_valid_email));
			email.requestFocus();
		}
		else if (mylocality_id == -1)
		{
			showAlertDialog("Please select locality.");
		}
		else if ((!StringUtil.isNullOrEmpty(mob) && !mob.startsWith("1")))
		{
			showInfoDialog(getResources().getString(R.string.mobile_number_validation_contestapp));
		}
		else if ((!StringUtil.isNullOrEmpty(mob) && (mob.length() <= 7 || mob.length() >= 12)))
		{
			showInfoDialog(getResources().getString(R.string.mobile_number_validation_ad_post));
		}
		else if (!tvTnC.isChecked())
		{
			showInfoDialog(getResources().getString(R.string.tnc_prompt));
		}
		else
			flag = true;
		return flag;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
		case R.id.tv_locality:
			// With a cached list, the picker opens with the previous selection; otherwise the list
			// is requested for the current city_id.
			if (localityItems != null && localityItems.size() > 0)
			{
				Intent localityIntent = new Intent(FindItPostAdsUserDetailsActivity.this, FindItSelectLocalityActivity.class);
				localityIntent.putExtra("LOCALITY_LIST", localityItems);
				localityIntent.putStringArrayListExtra("LOCALITY_INDEX", selectedLocalityindex);
				startActivityForResult(localityIntent, 1000);
			}
			else
				setSearchLocality(city_id);
			break;
		case R.id.tv_city:
			// cityListString is never null here because it is created with the field, so this
			// branch depends only on its size.
			if (cityListString != null && cityListString.size() > 0)
			{
				Intent cityIntent = new Intent(FindItPostAdsUserDetailsActivity.this, FindItSelectCityActivity.class);
				cityIntent.putExtra("CITY_LIST", cityListString);
				cityIntent.putExtra("SELECTED_CITY", selectedCity);
				startActivityForResult(cityIntent, 999);
			}
			else
				setSearchCity();
			break;
		case R.id.button_submit:
			isAccepted = tvTnC.isChecked();
			if (validate())
				convertToJson(true);
			break;
		case R.id.tv_header:
			finish();
			break;
		case R.id.tv_termncond_link:
			intent = new Intent(this, FindItTnCActivity.class);
			startActivity(intent);
			break;
		case R.id.button_preview:
			Intent i = new Intent(this, FindItPostAnAdPreviewActivity.class);
			// The preview gets a CompanyDetail built from the model and the launch extras, not
			// from this form's fields.
			i.putExtra("COMP_DETAIL_DATA", fillData());
			startActivity(i);
			break;
		}
	}

	/**
	 * For a logged-in user, fills empty-looking fields from the store's profile and "live in" city
	 * and locality, which replace the current ids and names. The email field is locked when the
	 * store has an email; guests can always edit it.
	 */
	private void initialiseValue()
	{
		if (mStore.isLoogedInUser())
		{
			if (!StringUtil.isNullOrEmpty(mStore.getUserName()))
			{
				name.setText(mStore.getUserName());
			}
			if (!StringUtil.isNullOrEmpty(mStore.getUserEmail()))
			{
				email.setText(mStore.getUserEmail());
				email.setEnabled(false);
			}
			if (!StringUtil.isNullOrEmpty(mStore.getUserMobileNumber()))
			{
				String mNumber = mStore.getUserMobileNumber();

				// Does the same "60" stripping as getMobileNum, but substring(0, 2) needs the
				// stored number to have at least two characters.
				Log.d("Details", "Mobile Substring" + mNumber.substring(0, 2));
				String mobileNum;
				if (mNumber.substring(0, 2).equalsIgnoreCase("60"))
				{

					mobileNum = mNumber.substring(2, mNumber.length());
				}
				else
				{
					mobileNum = mNumber;
				}
				mobile.setText(mobileNum);
			}
			if (!StringUtil.isNullOrEmpty(mStore.getLiveInCityId()))
			{
				city_id = Integer.parseInt(mStore.getLiveInCityId());
			}
			if (!StringUtil.isNullOrEmpty(mStore.getLiveInLocalityId()))
			{
				mylocality_id = Integer.parseInt(mStore.getLiveInLocalityId());
			}
			if (!StringUtil.isNullOrEmpty(mStore.getLiveInCity()))
			{
				tvCity.setText(mStore.getLiveInCity());
				selectedCity = mStore.getLiveInCity();
			}
			if (!StringUtil.isNullOrEmpty(mStore.getLiveInLocality()))
			{
				selectedlocality = mStore.getLiveInLocality();
				tvLocality.setText(mStore.getLiveInLocality());
			}
			if (!StringUtil.isNullOrEmpty(mStore.getAddress()))
			{
				address.setText(mStore.getAddress());
			}
		}
		else
		{
			email.setEnabled(true);
		}
	}

	@Override
	public void updateUI(Message msg)
	{
		super.updateUI(msg);
		// arg2 says which request answered; arg1 == 1 means obj is an error message shown in a
		// dialog, and otherwise obj is the typed response.
		if (msg.arg2 == 21)
		{
			stopSppiner();
			if (msg.arg1 == 1)
			{
				showInfoDialog((String) msg.obj);
			}
			else
			{
				GenralListResponse glistRes = (GenralListResponse) msg.obj;
				cityList = glistRes.getCityOrLocalityList();

				Intent intent = new Intent(FindItPostAdsUserDetailsActivity.this, FindItSelectCityActivity.class);
				// Names are appended to cityListString in list order, so the index the picker
				// returns matches the position in cityList, which onActivityResult relies on.
				for (BaseDbModel cityOrLocality : cityList)
				{
					String cityName = cityOrLocality.getName();
					cityListString.add(cityName);
				}
				ids = null;
				intent.putExtra("CITY_LIST", cityListString);
				intent.putExtra("SELECTED_CITY", selectedCity);
				startActivityForResult(intent, 999);
			}
			stopSppiner();
		}
		else if (msg.arg2 == 22)
		{
			stopSppiner();
			if (msg.arg1 == 1)
			{
				showInfoDialog((String) msg.obj);
			}
			else
			{

				GenralListResponse glistRes = (GenralListResponse) msg.obj;
				localityList = glistRes.getCityOrLocalityList();
				Intent intent = new Intent(FindItPostAdsUserDetailsActivity.this, FindItSelectLocalityActivity.class);
				// The locality names are rebuilt from scratch on each reply, keeping them in step
				// with localityList for index lookups.
				localityItems = new ArrayList<String>();
				for (BaseDbModel dealCityOrLoc : localityList)
				{
					String locName = ((BaseDbModel) dealCityOrLoc).getName();
					localityItems.add(locName);
				}

				intent.putExtra("LOCALITY_LIST", localityItems);
				intent.putStringArrayListExtra("LOCALITY_INDEX", selectedLocalityindex);
				startActivityForResult(intent, 1000);
			}
		}
		else if (msg.arg2 == 118 || msg.arg2 == 142)
		{
			stopSppiner();
			if (msg.arg1 == 1)
			{
				showInfoDialog((String) msg.obj);
			}
			else
			{

				// Logs a "Post an Ad" analytics event with the store's email and GUUID before
				// moving on.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("email_id", mStore.getUserEmail());
				map.put("advertiser_id", mStore.getGUUID());
				AnalyticsHelper.logEventOnFlurryAndGoogle("Search Screen", "Post an Ad", map, FindItPostAdsUserDetailsActivity.class.getName());

				adsModel = (AdPostResultValue) msg.obj;
				Intent intent = new Intent(FindItPostAdsUserDetailsActivity.this, FindItPostAdsSuccessActivity.class);
				intent.putExtra("msg", adsModel.getError_Message());
				// Starts the success screen in a fresh task, so Back cannot return into the
				// posting flow, and this screen is finished as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		}
		else
		{
			stopSppiner();
		}
	}

	@Override
	public void setScreenData(Object screenData, int event, long timeStamp)
	{
		// Events 4, 81, 11, 68 and 69 are handled by the base class. Every other event is posted
		// to the handler, so for those events screenData must be a Message.
		if (event == 4 || event == 81 || event == 11 || event == 68 || event == 69)
		{
			super.setScreenData(screenData, event, timeStamp);
		}
		else if (event == 118 || event == 142)
		{
			handler.sendMessage((Message) screenData);
		}
		else if (event == 21 || event == 22 || event == 86 || event == 93)
		{
			handler.sendMessage((Message) screenData);
		}
		else
		{
			handler.sendMessage((Message) screenData);
		}
	}

	/**
	 * Builds a CompanyDetail for the preview screen. The model's selectors become label/value
	 * groups in the map's iteration order. Column "19" is taken out as the price, using its first
	 * selected value, which must exist. Image URLs become IconUrl entries, and title, description,
	 * advertiser type, city and locality come from the launch intent extras.
	 */
	private CompanyDetail fillData()
	{

		CompanyDetail comp = new CompanyDetail();
		ArrayList<AttributeGroup> myAttributesArrayList = new ArrayList<AttributeGroup>();
		Iterator<Map.Entry<String, Attributes>> iterator = myModel.getSelectors().entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<String, Attributes> entry = iterator.next();
			Attributes attrib = entry.getValue();
			// Column "19" carries the price rather than a display attribute
			if (attrib.getColumnId().equals("19"))
			{
				comp.setPrice(attrib.getSelected_attr_value().get(0));
				continue;
			}
			AttributeGroup abg = new AttributeGroup();
			abg.setLable((attrib.getDisplayName()));
			abg.setValues(attrib.getSelected_attr_value());
			myAttributesArrayList.add(abg);
		}
		comp.setAttrGroups(myAttributesArrayList);
		ArrayList<IconUrl> myIconUrls = new ArrayList<IconUrl>();
		if (myModel.getImage() != null && myModel.getImage().size() > 0)
		{
			for (PostDataModel.Image myimage : myModel.getImage())
			{
				IconUrl myIconUrl = new IconUrl();
				myIconUrl.setDealIconUrl(myimage.getUrl());
				myIconUrls.add(myIconUrl);
			}
		}
		description = getIntent().getStringExtra("description");
		advertiser_type = getIntent().getStringExtra("advertiser_type");
		title = getIntent().getStringExtra("title");

		if (myIconUrls != null && myIconUrls.size() > 0)
			comp.setIconUrl(myIconUrls);

		comp.setTitle(StringUtil.isNullOrEmpty(title) ? "" : title);
		comp.setDescription(StringUtil.isNullOrEmpty(description) ? "" : description);
		if (!StringUtil.isNullOrEmpty(advertiser_type))
		{
			// Business is 1 when advertiser_type equals "Business" ignoring case, and 0 for any
			// other non-empty value; an empty value leaves it unset.
			comp.setBusiness(getIntent().getStringExtra("advertiser_type").equalsIgnoreCase("Business") ? 1 : 0);
		}
		String cityName = getIntent().getStringExtra("city_name");
		String localityName = getIntent().getStringExtra("locality_name");

		comp.setCity(cityName);
		comp.setLocality(localityName);
		// A preview never has visitors, so the count is fixed at 0.
		comp.setVisitorCount(0);
		return comp;
	}

	/**
	 * Gathers the ad fields from the model and builds a User from the form, which is stored in the
	 * model before anything is sent. It then builds the request object with the user, selectors,
	 * delete list and images. Only when isGoToNextScreen is true is the request sent; otherwise
	 * the call just saves the form, as on back press.
	 */
	private JSONObject convertToJson(boolean isGoToNextScreen)
	{
		title = myModel.getTitle();
		cityId = myModel.getCity_id();
		locality_id = myModel.getLocality_id();
		cat_id = myModel.getSubCategoryID();
		description = myModel.getDescription();
		template_type = myModel.getTemplate_type();
		type = myModel.getType();
		advertiser_type = myModel.getAdvertiser_type();
		myModel.getCity_name();
		myModel.getLocality_name();
		String update_user_data = getIntent().getStringExtra("update_user_data");
		provider = mStore.getProvider();
		social_uid = mStore.getSocialUID();
		provider_uid = mStore.getGigyaProviderID();
		uid = getIntent().getStringExtra("uid");

		// User is an inner class of PostDataModel, so it is created through the singleton
		// instance.
		PostDataModel.User mUser = PostDataModel.getInstance().new User();
		mUser.setName(name.getText().toString());
		mUser.setEmail(email.getText().toString());
		mUser.setMobile(mobile.getText().toString());
		mUser.setAddress(address.getText().toString());
		mUser.setLocality_id(("" + mylocality_id));
		mUser.setLocality_name(selectedlocality);
		mUser.setCity_id("" + city_id);
		mUser.setCity_name(selectedCity);
		mUser.setTitle(mStore.getTitle());
		mUser.setDesignation(mStore.getDesignation());
		myModel.setUser(mUser);

		JSONObject user = new JSONObject();
		try
		{
			user.put("name", name.getText());
			user.put("email", email.getText());
			if (mobile.getText().toString().trim().length() != 0)
				user.put("mobile", "60" + mobile.getText());
			user.put("address", address.getText());
			// These use the picked ids from this screen, while the top-level city_id and
			// locality_id below come from the ad model.
			user.put("locality_id", mylocality_id);
			user.put("city_id", city_id);
			user.put("contact_channel", "both");
			user.put("title", "" + mStore.getTitle());
			user.put("designation", "" + mStore.getDesignation());
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		JSONObject attribObj;
		JSONArray selectorArray = new JSONArray();
		Iterator<Map.Entry<String, Attributes>> iterator = myModel.getSelectors().entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<String, Attributes> entry = iterator.next();
			Attributes attrib = entry.getValue();
			try
			{
				attribObj = new JSONObject();
				attribObj.put("column_id", attrib.getColumnId());
				JSONArray attr_valu_Array = new JSONArray();
				for (String val : attrib.getSelected_attr_value())
				{
					attr_valu_Array.put(val);
				}
				attribObj.put("attr_value", attr_valu_Array);
				selectorArray.put(attribObj);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		JSONArray imageArray = new JSONArray();
		PostDataModel pModel = PostDataModel.getInstance();
		JSONObject obj = new JSONObject();
		try
		{
			if (!StringUtil.isNullOrEmpty(pModel.getClassified_id()))
			{
				obj.put("classified_id", pModel.getClassified_id());
			}
			obj.put("title", title);
			obj.put("city_id", cityId);
			obj.put("locality_id", locality_id);
			obj.put("cat_id", cat_id);
			obj.put("template_type", template_type);
			obj.put("description", description);
			obj.put("type", type);
			// advertiser_type must not be null here. "Business" in any case is sent as "dealer",
			// and other values are passed through.
			if (advertiser_type.equalsIgnoreCase("Business"))
				obj.put("advertiser_type", "dealer");
			else
				obj.put("advertiser_type", advertiser_type);
			obj.put("update_user_data", update_user_data);
			obj.put("user", user);

			// Without a stored login provider, the uid from the launch intent identifies the user;
			// otherwise the three social identifiers are sent instead.
			if (StringUtil.isNullOrEmpty(mStore.getProvider()))
				obj.put("uid", uid);
			else
			{
				obj.put("social_uid", social_uid);
				obj.put("provider_uid", provider_uid);
				obj.put("provider", provider);
			}
			obj.put("selectors", selectorArray);
			// Photos removed from an edited ad are deleted by their server ids.
			if (pModel.getDeleteimage() != null && pModel.getDeleteimage().size() > 0)
			{
				JSONArray deleteArray = new JSONArray();
				for (PostDataModel.DeleteImage deleteImage : pModel.getDeleteimage())
				{
					JSONObject deleteObj = new JSONObject();
					deleteObj.put("id", deleteImage.getId());
					deleteArray.put(deleteObj);
				}
				obj.put("delete_image", deleteArray);
			}

			if (pModel.getImage() != null && pModel.getImage().size() > 0)
			{
				JSONObject object;
				try
				{
					// The first image is marked as the cover image
					int i = 0;
					for (PostDataModel.Image myimage : pModel.getImage())
					{
						object = new JSONObject();
						object.put("name", myimage.getName());
						if (i == 0)
							object.put("is_cover", 1);
						else
							object.put("is_cover", 0);

						imageArray.put(object);
						i++;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// Photos are listed by name only, in model order, so the first photo stays the
				// cover.
				obj.put("image", imageArray);
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		if (isGoToNextScreen)
		{
			PostAdsUserDetailsController epc;

			// An existing classified id means the ad is being updated
			if (!StringUtil.isNullOrEmpty(pModel.getClassified_id()))
			{
				epc = new PostAdsUserDetailsController(this, 142);
			}
			else
			{
				epc = new PostAdsUserDetailsController(this, 118);
			}

			epc.requestService(obj);
			// The spinner is stopped in updateUI when the reply arrives.
			startSppiner();
		}
		Log.d("PostAds", "@Awd::JSON Object: " + obj);
		return obj;
	}

	@Override
	public void onBackPressed()
	{
		// Saves the typed details into the model without sending, so setPrifilledData can restore
		// them next time.
		convertToJson(false);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		super.onActivityResult(reqCode, resultCode, data);

		// City picker result: if the city name changed, the cached localities and previous
		// locality picks are dropped. The id comes from cityList at the returned index, and -1
		// maps to no city.
		if (resultCode == RESULT_OK && reqCode == 999)
		{

			if (!selectedCity.equalsIgnoreCase(data.getStringExtra("CITY_NAME")))
			{
				localityItems = null;
				ids = null;
				selectedLocalityindex = null;
				tvLocality.setText("Select Locality");
			}

			selectedCity = data.getStringExtra("CITY_NAME");
			tvCity.setText(selectedCity);

			int index = data.getIntExtra("CITY_INDEX", 0);
			if (index == -1)
				city_id = -1;
			else
				city_id = cityList.get(index).getId();

			// The locality is cleared after any city pick, even the same city, so it must be
			// picked again before submit.
			mylocality_id = -1;

			// These search buttons exist only in some layouts, so they are updated only when
			// found.
			if (findViewById(R.id.et_city_search) != null)
			{
				((Button) findViewById(R.id.et_city_search)).setText(mStore.getCurrentCityName().toString());
				((Button) findViewById(R.id.et_look_search)).setText("Select Locality");
			}

		}
		else if (resultCode == RESULT_OK && reqCode == 1000)
		{
			// Locality picker result: the picked names are joined with commas, so ["A", "B"] shows
			// "A,B". An empty pick resets the field and sets mylocality_id to -1.
			String locality = "";
			selectedLocalityItems = data.getStringArrayListExtra("SELECTED_LOCALITIES");
			selectedLocalityindex = data.getStringArrayListExtra("SELECTED_LOCALITIES_INDEX");
			if (selectedLocalityItems != null && selectedLocalityItems.size() > 0)
			{
				for (int i = 0; i < selectedLocalityItems.size(); i++)
				{
					if (i == selectedLocalityItems.size() - 1)
						locality += selectedLocalityItems.get(i);
					else
						locality += selectedLocalityItems.get(i) + ",";
				}
				selectedlocality = locality;
				tvLocality.setText(locality);
			}
			else
			{
				if (findViewById(R.id.et_look_search) != null)
				{
					((Button) findViewById(R.id.et_look_search)).setText("Select Locality");
				}
				tvLocality.setText("Select Locality");
				mylocality_id = -1;
			}

			// Each returned index is looked up in localityList to get its id, and only the first
			// id becomes mylocality_id. Example: indexes ["3", "0"] send the id at position 3.
			ids = new ArrayList<String>();
			if (selectedLocalityindex != null && selectedLocalityindex.size() > 0)
			{
				for (int i = 0; i < selectedLocalityindex.size(); i++)
				{
					ids.add((String.valueOf(localityList.get(Integer.parseInt(selectedLocalityindex.get(i))).getId())));
				}
				mylocality_id = Integer.parseInt(ids.get(0));
				if (findViewById(R.id.et_look_search) != null)
				{
					((Button) findViewById(R.id.et_look_search)).setText(mStore.getCurrentLocalityName().toString());
				}
			}
		}
	}
}
