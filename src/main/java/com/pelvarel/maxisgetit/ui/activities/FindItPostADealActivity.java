/*
 * Runs the screen where a user posts a deal: company, address, city and locality, title,
 * description, start and end dates, optional happy hours with excluded days, poster details, terms
 * acceptance and uploaded images. City, locality and company pickers, the camera and the gallery
 * are separate activities whose answers come back through onActivityResult, keyed by request code.
 * Images are scaled, rotated to their EXIF orientation and uploaded as base64, and the server's
 * image name is kept for the post. On save, validateData builds the JSON body and
 * PostDealController sends it. Controller replies reach setScreenData, go through the handler into
 * updateUI and are dispatched by msg.arg2; company suggestions come from a blocking HTTP call
 * inside the adapter's filter.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.DeleteAdsImageController;
import com.pelvarel.maxisgetit.controllers.PostAdsImageController;
import com.pelvarel.maxisgetit.controllers.PostDealController;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.model.PostDataModel;
import com.pelvarel.maxisgetit.model.PostDataModel.Image;
import com.pelvarel.maxisgetit.model.classifieds.UploadImageResults;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.CompanyAutoSuggestResponse;
import com.pelvarel.maxisgetit.response.CompanyDetailAutoSuggest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.response.GenralListResponse;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.ui.widgets.CameraFragmentDialog;
import com.pelvarel.maxisgetit.ui.widgets.CameraFragmentDialog.IOnSubmitGallery;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.BitmapUtils;
import com.pelvarel.maxisgetit.utils.GsonUtil;
import com.pelvarel.maxisgetit.utils.UiUtils;
import com.pelvarel.maxisgetit.utils.Utility;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the title spinner's selection listener and as the submit listener of
 * CameraFragmentDialog. Many views register the activity itself as click listener, so a single
 * onClick switch on view id handles header, pickers, dates, times, terms link, thumbnail removal
 * and save.
 */
public class FindItPostADealActivity extends FindItMainActivity implements OnItemSelectedListener, IOnSubmitGallery {
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; each id builds one date or
	 * time picker.
	 */
	public static final int START_DATE_PICKER_DIALOG = 1;
	public static final int END_DATE_PICKER_DIALOG = 2;
	public static final int START_TIME_PICKER_DIALOG = 3;
	public static final int FOR_TIME_PICKER_DIALOG = 4;
	private TextView tvHeader;

	private String TAG = FindItPostADealActivity.class.getName();

	private LinearLayout mDealDetailLnrContainer;
	private LinearLayout mHappyHrsLnrContainer;

	private AutoCompleteTextView mCompanyNameTextView;
	private EditText mAddressEditText;
	private TextView mCityDropDown;
	/**
	 * City records from the event 21 reply; the CITY_INDEX returned by the city picker is a
	 * position in this list.
	 */
	ArrayList<BaseDbModel> cityList;
	private TextView mLocalityDropDown;
	/**
	 * Locality names shown in the locality picker; null or empty means they are not loaded, so the
	 * next locality click fetches them instead of opening the picker.
	 */
	private ArrayList<String> localityItems;
	/**
	 * Locality records from the event 22 reply, in the same order as localityItems, so picker
	 * indexes map straight into it.
	 */
	ArrayList<BaseDbModel> localityList;
	private ArrayList<String> selectedLocalityItems;
	/**
	 * Picker positions of the chosen localities, kept as strings; they are sent back to the picker
	 * to preselect rows and resolved to ids through localityList.
	 */
	ArrayList<String> selectedLocalityindex;

	private EditText mDealTitle;
	private EditText mDealDesc;

	private RadioGroup mDealSelectorRadioGroup;
	private RadioButton mCompleteDetailRadioBtn;
	private RadioButton mDealImageRadioBtn;

	private TextView mStartDateSelector;
	private TextView mEndDateSelector;
	private TextView mDealPostBtn;
	private CheckedTextView tvTnCond;
	private CheckBox tvTnC;
	private CheckBox mHappyHrsCheckBox;
	private TextView mStartTimeSelector;
	private TextView mForTimeSelector;
	private RadioGroup mExcludeRadioGroup;
	private CheckBox mMondayCheckBox;
	private TextView mMondayTextView;
	private CheckBox mTuesdayCheckBox;
	private TextView mTuesdayTextView;
	private CheckBox mWednesdayCheckBox;
	private TextView mWednesdayTextView;
	private CheckBox mThursdayCheckBox;
	private TextView mThursdayTextView;
	private CheckBox mFridayCheckBox;
	private TextView mFridayTextView;
	private CheckBox mSaturdayCheckBox;
	private TextView mSaturdayTextView;
	private CheckBox mSundayCheckBox;
	private TextView mSundayTextView;
	private EditText mHappyHoursDesc;
	private EditText mHappyHoursTNC;

	private TableLayout mSpecialDaysTblContainer;
	private RadioButton mNone;
	private RadioButton mWeekEndsRadioBtn;
	private RadioButton mWeekDaysRadioBtn;
	private RadioButton mSpecialDaysRadioBtn;
	private WebView mWebView;

	private EditText mEdUserName;
	private EditText mEdEmail;
	private EditText mEdMobile;

	/**
	 * Calendar-style fields with 0-based months; validateData adds 1 to the month when it writes
	 * the dates.
	 */
	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;
	private int mEndYear;
	private int mEndMonth;
	private int mEndDay;

	/**
	 * Hours and minutes stay -1 until a time is picked; validateData refuses happy hours while
	 * either hour is still -1.
	 */
	private int mStartHour;
	private int mForHour;
	private int mStartMinute;
	private int mForMinute;


	/**
	 * City names shown in the city picker; once non-empty, a city click opens the picker directly
	 * instead of fetching the list again.
	 */
	private ArrayList<String> cityListString = new ArrayList<>();
	private String selectedCity = "";
	/**
	 * Id of the chosen city, -1 while none is chosen or when the picker reports index -1.
	 */
	private int city_id = -1;

	/**
	 * Locality ids as strings, rebuilt from selectedLocalityindex on every locality result; the
	 * first entry also becomes locality_id.
	 */
	ArrayList<String> ids = new ArrayList<>();
	private int locality_id = -1;
	private ArrayList<Bitmap> bitmapArray = new ArrayList<>();
	/**
	 * Maps each thumbnail cell view to its image name, so a tap on that cell's cross icon can find
	 * which server image to delete.
	 */
	private HashMap<View, ImageData> imageMap = new HashMap<>();
	/**
	 * One Image record per successful upload; the delete reply removes the matching record.
	 */
	private ArrayList<Image> imageList = new ArrayList<>();

	HorizontalScrollView hScrollContainer;
	private LinearLayout mImageContainer;
	private String picturePath = "";
	private Bitmap bitmap;
	/**
	 * Name of the image in the most recent delete request; the event 151 handler matches on it, so
	 * only one pending delete is tracked at a time.
	 */
	private String mDeletedImagename;
	/**
	 * Server names of uploaded images; on save each becomes {"name": ...} in the post's "image"
	 * array.
	 */
	private ArrayList<String> imageName = new ArrayList<>();
	private Spinner spinnerTitle;
	private String[] titleArray;
	private String title;
	/**
	 * File the camera writes to; set by takePhoto and read back when request 1999 returns.
	 */
	private File photo;

	/**
	 * Handles results from the picker, camera and gallery activities; any result other than
	 * RESULT_OK is ignored. Request codes: 999 city, 1000 localities, 1999 camera, 2000 gallery,
	 * 888 company name.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if (resultCode == RESULT_OK && reqCode == 999) {
			// Choosing another city clears the locality selection, because those localities belong
			// to the old city; a missing CITY_NAME also counts as a change since
			// equalsIgnoreCase(null) is false.
			if (!selectedCity.equalsIgnoreCase(data.getStringExtra("CITY_NAME"))) {
				localityItems = null;
				ids = null;
				selectedLocalityindex = null;
				mLocalityDropDown.setHint("Select Locality");
				mLocalityDropDown.setText("");
			}
			selectedCity = data.getStringExtra("CITY_NAME");
			mCityDropDown.setText(selectedCity);

			// A missing CITY_INDEX reads as 0; -1 means the picker returned no city.
			int index = data.getIntExtra("CITY_INDEX", 0);
			if (index == -1) {
				city_id = -1;
			} else {
				city_id = cityList.get(index).getId();
			}
		} else if (resultCode == RESULT_OK && reqCode == 1000) {
			// Locality picker result: names become the comma-joined field text, and positions
			// become ids.
			int i = 0;
			StringBuilder localities = new StringBuilder();
			selectedLocalityItems = data.getStringArrayListExtra("SELECTED_LOCALITIES");
			selectedLocalityindex = data.getStringArrayListExtra("SELECTED_LOCALITIES_INDEX");

			if (selectedLocalityItems == null || selectedLocalityItems.size() <= 0) {
				mLocalityDropDown.setHint("Select Locality");
				mLocalityDropDown.setText("");
			} else {
				// Joins names with commas and no trailing comma, so ["A", "B"] becomes "A,B".
				for (i = 0; i < selectedLocalityItems.size(); i++) {
					if (i == selectedLocalityItems.size() - 1) {
						localities.append(selectedLocalityItems.get(i));
					} else {
						localities.append(selectedLocalityItems.get(i)).append(",");
					}
				}
				mLocalityDropDown.setText(localities.toString());
			}

			// Each index string is parsed and looked up in localityList; indexes ["3", "7"] give
			// the ids of localityList entries 3 and 7, and locality_id takes the first. An empty
			// selection leaves ids empty and locality_id unchanged.
			ids = new ArrayList<>();
			if (selectedLocalityindex != null && selectedLocalityindex.size() > 0) {
				for (i = 0; i < selectedLocalityindex.size(); i++) {
					ids.add(localityList.get(Integer.parseInt(selectedLocalityindex.get(i))).getId() + "");
				}
				locality_id = Integer.parseInt(ids.get(0));
			}

		} else if (resultCode == RESULT_OK && reqCode == 1999) {
			// Camera result: the photo is scaled to the device's max size, checked against the 2
			// MB limit, rotated to its EXIF orientation and uploaded. Scaling runs before the size
			// check here, while the gallery path checks first.
			try {
				int maxImageSize = BitmapUtils.getMaxSize(this);
				Bitmap sourceBitmap = BitmapUtils.getScaledBitmap(photo, maxImageSize);
				if (!isLargeImage(photo)) {
					picturePath = photo.getPath();
					Matrix matrix = new Matrix();
					ExifInterface exif;
					int orientation;
					exif = new ExifInterface(photo.getPath());
					orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
					// EXIF rotations of 90, 180 and 270 degrees become a matrix rotation; normal
					// or mirrored orientations leave the identity matrix, so the bitmap is copied
					// unrotated.
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_270:
							matrix.postRotate(270);
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							matrix.postRotate(180);
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							matrix.postRotate(90);
							break;
					}
					// createBitmap with the matrix yields the rotated copy, with filtering on for
					// smooth resampling; this copy is what gets encoded and sent.
					Bitmap originalImage = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
							matrix, true);
					uploadImagetoServer(originalImage);
				}
			} catch (Exception e) {
				showAlertDialog("Invalid image format. Please use different image.");
				e.printStackTrace();
			}
		} else if (resultCode == RESULT_OK && reqCode == 2000) {

			try {
				// Gallery result: the picked content Uri is resolved to a file path through the
				// MediaStore DATA column, so the file can be sized and read for EXIF.
				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				String filePath;
				try {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					filePath = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
				picturePath = filePath;
				Log.e("File", "filePath: " + filePath);
				File file = new File(filePath);

				// Oversized files stop here with the alert from isLargeImage and are never
				// decoded.
				if (!isLargeImage(file)) {
					int maxImageSize = BitmapUtils.getMaxSize(this);
					Bitmap sourceBitmap = BitmapUtils.getScaledBitmap(file, maxImageSize);

					ExifInterface exif;
					int orientation;
					exif = new ExifInterface(file.getPath());
					orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
					Matrix matrix = new Matrix();
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_270:
							matrix.postRotate(270);
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							matrix.postRotate(180);
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							matrix.postRotate(90);
							break;
					}
					Bitmap originalImage = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
							matrix, true);
					uploadImagetoServer(originalImage);
				}
			} catch (Exception e) {
				showAlertDialog("Invalid image format. Please use different image.");
				e.printStackTrace();
			}
		} else if (resultCode == RESULT_OK && reqCode == 888) {
			// Company picker result is trimmed before it is shown in the company field.
			String compName = data.getStringExtra("COMPANY_NAME");
			mCompanyNameTextView.setText("" + compName.trim());
		}
	}

	/**
	 * Binds the form, wires listeners and sets default dates. The helper setup calls must finish
	 * before any save click, because validateData reads every view they bind.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_post_a_deal);
		menuDrawer = (ImageView) findViewById(R.id.menu_drawer);
		menuDrawer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The drawer content is refreshed before it is toggled open.
				refreshSlidingDrawer();
				AnalyticsHelper.logEvent("HamburgerClick");
				slide_me.toggleRightDrawer();
			}
		});

		tvHeader = (TextView) findViewById(R.id.tv_header);
		tvHeader.setText(getResources().getString(R.string.post_a_deal));
		// The header acts as a back button: onClick finishes the activity for tv_header.
		tvHeader.setOnClickListener(this);

		mDealDetailLnrContainer = (LinearLayout) findViewById(R.id.child_lnr_layout1);
		mHappyHrsLnrContainer = (LinearLayout) findViewById(R.id.child_lnr_layout2);

		mCompanyNameTextView = (AutoCompleteTextView) findViewById(R.id.tv_company_name_selector);
		mCompanyNameTextView.setOnClickListener(this);
		mAddressEditText = (EditText) findViewById(R.id.et_address);
		mCityDropDown = (TextView) findViewById(R.id.sp_city);
		mCityDropDown.setOnClickListener(this);
		mLocalityDropDown = (TextView) findViewById(R.id.et_locality);
		mLocalityDropDown.setOnClickListener(this);

		mDealTitle = (EditText) findViewById(R.id.et_deal_title);
		mDealDesc = (EditText) findViewById(R.id.et_deal_desc);
		mDealDesc.clearFocus();
		// Lets the multi-line description scroll inside the scrolling form: the parent is told not
		// to intercept touches until the finger lifts. Returning false leaves normal EditText
		// handling in place.
		mDealDesc.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (view.getId() == R.id.et_deal_desc) {
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							view.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});
		mDealSelectorRadioGroup = (RadioGroup) findViewById(R.id.rdgp_deal_selector);
		mCompleteDetailRadioBtn = (RadioButton) findViewById(R.id.dealRadioButton1);
		mDealImageRadioBtn = (RadioButton) findViewById(R.id.dealRadioButton2);
		// Switches between complete-details mode (button 1) and image-only mode (button 2).
		// Image-only hides the details container, removes the required markers from company and
		// title and hides rows 7 and 8; validateData and the save handler apply different rules
		// per mode.
		mDealSelectorRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.dealRadioButton1) {
					mDealDetailLnrContainer.setVisibility(View.VISIBLE);
					mCompleteDetailRadioBtn.setTypeface(null, Typeface.BOLD);
					mDealImageRadioBtn.setTypeface(null, Typeface.NORMAL);
					((TextView) findViewById(R.id.tv_company_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.required_icon, 0);
					((TextView) findViewById(R.id.tv_deal_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.required_icon, 0);
					((TableRow) findViewById(R.id.tableDealRow7)).setVisibility(View.VISIBLE);
					((TableRow) findViewById(R.id.tableDealRow8)).setVisibility(View.VISIBLE);
				} else if (checkedId == R.id.dealRadioButton2) {
					mDealDetailLnrContainer.setVisibility(View.GONE);
					mDealImageRadioBtn.setTypeface(null, Typeface.BOLD);
					mCompleteDetailRadioBtn.setTypeface(null, Typeface.NORMAL);
					((TextView) findViewById(R.id.tv_company_name)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					((TextView) findViewById(R.id.tv_deal_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					((TableRow) findViewById(R.id.tableDealRow7)).setVisibility(View.GONE);
					((TableRow) findViewById(R.id.tableDealRow8)).setVisibility(View.GONE);
				}
			}
		});

		mStartDateSelector = (TextView) findViewById(R.id.tv_startdate_btn);
		mStartDateSelector.setOnClickListener(this);
		mEndDateSelector = (TextView) findViewById(R.id.tv_enddate_btn);
		mEndDateSelector.setOnClickListener(this);

		// Start and end date fields begin at today's date; the end date is moved forward just
		// below.
		Calendar c = Calendar.getInstance();
		mStartYear = mEndYear = c.get(Calendar.YEAR);
		mStartMonth = mEndMonth = c.get(Calendar.MONTH);
		mStartDay = mEndDay = c.get(Calendar.DAY_OF_MONTH);

		// Times start unset so that happy hours cannot be posted until both times are picked.
		mForHour = -1;
		mStartHour = -1;
		mForMinute = -1;
		mStartMinute = -1;

		// The default end date is one calendar month after today, with the same day number, or the
		// last day of that month when it is shorter. A
		// start month of 4 (May) gives an end month of 5 (June). A start month of 11 (December)
		// wraps to 0.
		c.add(Calendar.MONTH, 1);
		mEndMonth = c.get(Calendar.MONTH);
		// a December start rolls the default end date into the next year
		mEndYear = c.get(Calendar.YEAR);
		mEndDay = c.get(Calendar.DAY_OF_MONTH);
		String startDate = getFormattedDate(mStartYear, mStartMonth, mStartDay);
		String endDate = getFormattedDate(mEndYear, mEndMonth, mEndDay);

		mStartDateSelector.setText("" + startDate);
		mEndDateSelector.setText("" + endDate);

		mDealPostBtn = (TextView) findViewById(R.id.save_btn);
		mDealPostBtn.setOnClickListener(this);

		// Binds the image row, the poster fields and the happy-hours section; setPostedByView also
		// prefills from the store for a logged-in user.
		setUploadImageView();
		setPostedByView();
		setHappyHoursLayout();
		// The company field suggests names as the user types; suggestions come from autocomplete()
		// through the adapter's filter.
		autoCompleteAdapter = new PlacesAutoCompleteAdapter(this, R.layout.list_view_item_cat_subcat);
		mCompanyNameTextView.setAdapter(autoCompleteAdapter);

		tvTnCond = (CheckedTextView) findViewById(R.id.tv_termncond_link);
		tvTnCond.setOnClickListener(this);
		// The terms checkbox is read last in validateData, so field errors appear before the terms
		// prompt.
		tvTnC = (CheckBox) findViewById(R.id.tv_termncond);
		tvTnC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {

				}
			}
		});

	}

	/**
	 * Binds the thumbnail row and its horizontal scroller, and decodes the add-photo drawable once
	 * if no bitmap is held yet.
	 */
	private void setUploadImageView() {
		mImageContainer = (LinearLayout) findViewById(R.id.image_container);
		hScrollContainer = (HorizontalScrollView) findViewById(R.id.horscroll_container);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_photo);
		}
		bitmapArray.add(bitmap);
	}

	/**
	 * Logs the screen session, plays the slide-in animation and applies the custom font to the
	 * whole view tree, on every resume.
	 */
	@Override
	protected void onResume() {
		AnalyticsHelper.trackSession(this, "PostDealScreen");
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
		setAppFont(root, mFont, true);
		super.onResume();
		slidingDrawer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@SuppressWarnings("unused")
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Get Selected City outlet boolean array for Android multichoice items Dialog
	 */
	protected boolean[] getSelectedCityOutletBooleanArray(ArrayList<String> items, ArrayList<Integer> selectedPoition) {
		// Returns one flag per item, true where the item's position is in selectedPoition; items
		// of size 3 with selection [2] give [false, false, true]. Returns null when items is null;
		// selectedPoition must be non-null when items is not.
		boolean[] selected = null;
		if (items != null) {
			selected = new boolean[items.size()];
			for (int i = 0; i < items.size(); i++) {
				if (selectedPoition.contains(i)) {
					selected[i] = true;
				} else {
					selected[i] = false;
				}
			}
		}
		return selected;
	}

	/**
	 * Empties both lists in place; either argument may be null.
	 */
	protected void clearCityLocalityLists(ArrayList<String> arraylist, ArrayList<Integer> integerList) {
		if (arraylist != null) {
			arraylist.clear();
		}
		if (integerList != null) {
			integerList.clear();
		}
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	/**
	 * Dispatches clicks by view id; every id without a case falls to default and is ignored.
	 */
	@SuppressWarnings("unused")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_company_name_selector:
				// The company picker answers with COMPANY_NAME (request 888, onActivityResult).
				startActivityForResult(new Intent(this, FindItCompanyAutoSuggestActivity.class), 888);
				break;
			case R.id.cross_img:
				// The cross icon's tag is the thumbnail cell set in getImageView; the cell leaves
				// the row at once, and the name found in imageMap goes into the delete request.
				Object tagView = v.getTag();
				if (tagView != null && tagView instanceof View) {
					View imageView = (View) tagView;
					mImageContainer.removeView(imageView);
					String name = imageMap.get(imageView).getName();
					mDeletedImagename = name;
					deleteImageFromServer(name);
					// When the last thumbnail is removed, the outer container is centred again;
					// the upload reply sets new params without gravity, so thumbnails then line up
					// from the left.
					if (mImageContainer.getChildCount() == 0) {
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
						LinearLayout mainContainer = (LinearLayout) findViewById(R.id.ll_container);

						params.gravity = Gravity.CENTER;
						mainContainer.setLayoutParams(params);
					}
				}
				break;
			case R.id.et_locality:
				// With no localities loaded, a fetch for city_id starts (city_id may still be -1);
				// otherwise the picker opens with the current selection, and its answer comes back
				// under request 1000.
				if (localityItems == null || localityItems.size() <= 0) {
					setSearchLocality(city_id);
				} else {
					Intent localityIntent = new Intent(this, FindItSelectLocalityActivity.class);
					localityIntent.putExtra("LOCALITY_LIST", localityItems);
					localityIntent.putStringArrayListExtra("LOCALITY_INDEX", selectedLocalityindex);
					localityIntent.putExtra("Is_To_Hide_Nearby_City", true);
					startActivityForResult(localityIntent, 1000);
				}
				break;
			case R.id.tv_header:
				AnalyticsHelper.logEvent("Back icon is clicked");
				finish();
				break;
			case R.id.sp_city:
				// With no city names loaded, the list is fetched first. Otherwise the locality
				// selection is cleared before the picker opens, so a new city never keeps old
				// localities.
				if (cityListString == null || cityListString.size() <= 0) {
					setSearchCity();
				} else {
					localityItems = null;
					selectedLocalityindex = null;
					mLocalityDropDown.setHint("Select Locality");
					mLocalityDropDown.setText("");
					Intent cityIntent = new Intent(this, FindItSelectCityActivity.class);
					cityIntent.putExtra("CITY_LIST", cityListString);

					cityIntent.putExtra("SELECTED_CITY", selectedCity);
					startActivityForResult(cityIntent, 999);
				}
				break;
			case R.id.tv_enddate_btn:
				// showDialog builds each picker once through onCreateDialog and reuses it by id,
				// so a picker's initial value is fixed when it is first shown.
				showDialog(END_DATE_PICKER_DIALOG);
				break;
			case R.id.tv_startdate_btn:
				showDialog(START_DATE_PICKER_DIALOG);
				break;
			case R.id.tv_deal_start_time_selector:
				showDialog(START_TIME_PICKER_DIALOG);
				break;
			case R.id.tv_deal_start_for_time_selector:
				showDialog(FOR_TIME_PICKER_DIALOG);
				break;
			case R.id.tv_termncond_link:
				Intent titleIntent = new Intent(this, FindItTnCActivity.class);
				startActivity(titleIntent);
				break;
			case R.id.save_btn:
				// validateData returns null after showing its own alert when a check fails; a
				// JSONException gives the internal-error alert, and in both cases nothing is sent.
				JSONObject postJson = null;
				try {
					postJson = validateData();
				} catch (JSONException e) {
					showAlertDialog(getResources().getString(R.string.internal_error));
					AnalyticsHelper
							.onError("DATA VALIDATION",
									"FindItPostADealActivity : Error occurred while validating jason data.", e);
				}

				if (null != postJson) {

					// Complete-details mode sends images only if any were uploaded; image-only
					// mode requires at least one. imageName ["a.jpg", "b.jpg"] becomes "image":
					// [{"name": "a.jpg"}, {"name": "b.jpg"}].
					switch (mDealSelectorRadioGroup.getCheckedRadioButtonId()) {
						case R.id.dealRadioButton1:
							if (imageName != null && imageName.size() > 0) {
								try {
									JSONArray array = new JSONArray();
									for (String img : imageName) {
										JSONObject imgObj = new JSONObject();
										imgObj.put("name", img);
										array.put(imgObj);
									}
									postJson.put("image", array);
								} catch (Throwable e) {
									AnalyticsHelper
											.onError("TOO LARGE IMG",
													"FindItPostADealActivity : Image size too large to upload.", e);
									return;
								}
							}

							break;
						case R.id.dealRadioButton2:
							if (imageName == null || (imageName != null && imageName.size() < 1)) {
								showAlertDialog("Please upload deal image.");
								return;
							}

							try {
								JSONArray array = new JSONArray();
								for (String img : imageName) {
									JSONObject imgObj = new JSONObject();
									imgObj.put("name", img);
									array.put(imgObj);
								}
								postJson.put("image", array);
							} catch (Throwable e) {
								AnalyticsHelper
										.onError("TOO LARGE IMG",
												"FindItPostADealActivity : Image size too large to upload.", e);
								return;
							}
							break;
					}
					// The spinner stays until the event 20 reply reaches updateUI; 20 is the event
					// id this controller reports back with.
					startSppiner();
					PostDealController dealController = new PostDealController(this, 20);
					dealController.requestService(postJson);
				}

				break;

			default:
				break;
		}
	}

	/**
	 * A positive click on dialog id 2 is consumed here and does nothing; other ids go to the
	 * superclass.
	 */
	@Override
	public void onPositiveDialogButton(int id) {
		if (id == 2) {

		} else {
			super.onPositiveDialogButton(id);
		}
	}

	/**
	 * Builds the post JSON while checking fields in a fixed order; the first failure shows one
	 * alert, moves focus to the field when it is editable, and returns null. Mode-specific checks
	 * run first, then dates, happy hours, poster details, and finally the terms checkbox.
	 */
	private JSONObject validateData() throws JSONException {
		JSONObject jArray = new JSONObject();

		switch (mDealSelectorRadioGroup.getCheckedRadioButtonId()) {
			// Complete-details mode: company (at least 5 characters), address, city, locality and
			// title (at least 5) are required; the description is optional.
			case R.id.dealRadioButton1:
				jArray.put("haveAllDetails", "1");
				// The same trimmed text is checked for empty first and then for length; a
				// 4-character name fails the second test.
				if (mCompanyNameTextView.getText().toString().trim().length() == 0) {
					showAlertDialog(getString(R.string.enter_company_name));
					mCompanyNameTextView.requestFocus();
					return null;
				} else if (mCompanyNameTextView.getText().toString().trim().length() != 0
						&& mCompanyNameTextView.getText().toString().trim().length() < 5) {
					showAlertDialog("Please enter min 5 characters for company name.");
					mCompanyNameTextView.requestFocus();
					return null;
				}

				jArray.put("company_name", "" + mCompanyNameTextView.getText().toString().trim());

				if (mAddressEditText.getText().toString().trim().length() == 0) {
					showAlertDialog("Please enter address.");
					mAddressEditText.requestFocus();
					return null;
				}
				jArray.put("address", "" + mAddressEditText.getText().toString().trim());

				// City and locality are checked by the text the pickers put in the fields, so the
				// locality sent is the comma-joined name list, not ids.
				if (mCityDropDown.getText().toString().trim().length() == 0) {
					showAlertDialog("Please select city.");
					return null;
				} else {
					jArray.put("city", "" + mCityDropDown.getText().toString().trim());
				}

				if (mLocalityDropDown.getText().toString().trim().length() == 0) {
					showAlertDialog("Please select locality.");
					return null;
				} else {
					jArray.put("locality", "" + mLocalityDropDown.getText().toString().trim());
				}
				if (mDealTitle.getText().toString().trim().length() == 0) {
					showAlertDialog("Please enter title.");
					mDealTitle.requestFocus();
					return null;
				} else if (mDealTitle.getText().toString().trim().length() != 0
						&& mDealTitle.getText().toString().trim().length() < 5) {
					mDealTitle.requestFocus();
					showAlertDialog("Please enter at least 5 characters");
					return null;
				}
				jArray.put("title", "" + mDealTitle.getText().toString().trim());

				// An empty description is simply left out; a non-empty one must be 10 to 500
				// characters, so "Great deal" (10) passes and "Great" fails.
				if (mDealDesc.getText().toString().trim().length() != 0
						&& (mDealDesc.getText().toString().trim().length() < 10 || mDealDesc
								.getText().toString().trim().length() > 500)) {
					mDealDesc.requestFocus();
					showAlertDialog("Description should be of 10 to 500 characters in the deal description field.");
					return null;
				} else if (mDealDesc.getText().toString().trim().length() != 0) {
					jArray.put("description", "" + mDealDesc.getText().toString().trim());
				}

				break;
			case R.id.dealRadioButton2:
				// Image-only mode: company and title are optional but length-checked when given
				// (company 3 to 70, title 5 to 70); address, city and locality are still required.
				jArray.put("haveAllDetails", "0");

				if (mCompanyNameTextView.getText().toString().trim().length() != 0
						&& (mCompanyNameTextView.getText().toString().trim().length() < 3 || mCompanyNameTextView
								.getText().toString().trim().length() > 70)) {
					mCompanyNameTextView.requestFocus();
					showAlertDialog("Please enter 3 - 70 characters in the company name field.");
					return null;
				} else if (mCompanyNameTextView.getText().toString().trim().length() != 0) {
					jArray.put("company_name", "" + mCompanyNameTextView.getText().toString().trim());

				}

				if (mAddressEditText.getText().toString().trim().length() == 0) {
					mAddressEditText.requestFocus();
					showAlertDialog("Please enter address.");
					return null;
				}
				jArray.put("address", "" + mAddressEditText.getText().toString().trim());

				if (mCityDropDown.getText().toString().trim().length() == 0) {
					showAlertDialog("Please select city.");
					return null;
				} else {
					jArray.put("city", "" + mCityDropDown.getText().toString().trim());
				}

				if (mLocalityDropDown.getText().toString().trim().length() == 0) {
					showAlertDialog("Please select locality.");
					return null;
				} else {
					jArray.put("locality", "" + mLocalityDropDown.getText().toString().trim());
				}

				if (mDealTitle.getText().toString().trim().length() != 0
						&& (mDealTitle.getText().toString().trim().length() < 5 || mDealTitle.getText()
								.toString().trim().length() > 70)) {
					mDealTitle.requestFocus();
					showAlertDialog("Please enter at least 5 characters in the deal title field.");
					return null;
				} else if (mDealTitle.getText().toString().trim().length() != 0) {
					jArray.put("title", "" + mDealTitle.getText().toString().trim());
				}

				break;
		}
		// Dates go out without zero padding and with months shifted to 1-based; month index 0 and
		// day 5 become month 1, day 5.
		jArray.put("start_date", mStartYear + "-" + (mStartMonth + 1) + "-" + mStartDay);
		jArray.put("end_date", mEndYear + "-" + (mEndMonth + 1) + "-" + mEndDay);

		// Happy hours are only sent while the checkbox is ticked; a hidden section is otherwise
		// ignored even if filled.
		if (mHappyHrsCheckBox.isChecked()) {
			JSONObject happyHrs = new JSONObject();

			// The time strings are set together with the hours in the time listeners, so passing
			// the -1 check means the string exists.
			if (mStartHour == -1) {
				showAlertDialog("Please select start time.");
				return null;
			} else {
				happyHrs.put("start_time", mSelectedStartTimeTemp + ":00");
			}

			if (mForHour == -1) {
				showAlertDialog("Please select end time.");
				return null;
			} else {
				happyHrs.put("end_time", mSelectedEndTimeTemp + ":00");
			}

			if (mHappyHoursDesc.getText().toString().trim().length() != 0
					&& (mHappyHoursDesc.getText().toString().trim().length() < 10 || mHappyHoursDesc
							.getText().toString().trim().length() > 500)) {
				mHappyHoursDesc.requestFocus();
				showAlertDialog("Description should be of 10 to 500 characters in the happy hours description field.");
				return null;
			} else if (mHappyHoursDesc.getText().toString().trim().length() != 0) {
				happyHrs.put("description", "" + mHappyHoursDesc.getText().toString().trim());
			}

			// The excluded-days object takes its level from the checked radio: button 2
			// "weekdays", button 1 "weekends", button 3 "special days". With "none" or nothing
			// checked, the object stays empty but is still sent.
			JSONObject excludeObj = new JSONObject();
			String excludeDays = "";
			switch (mExcludeRadioGroup.getCheckedRadioButtonId()) {
				case R.id.radioButton2:
					excludeDays = "weekdays";
					break;
				case R.id.radioButton1:
					excludeDays = "weekends";
					break;
				case R.id.radioButton3:
					excludeDays = "special days";

					// Ticked days are added in Monday-to-Sunday order; Tuesday and Saturday give
					// ["tue", "sat"]. With none ticked, "value" is left out and only the level is
					// sent.
					JSONArray specialDayArray = new JSONArray();
					if (mMondayCheckBox.isChecked()) {
						specialDayArray.put("mon");
					}
					if (mTuesdayCheckBox.isChecked()) {
						specialDayArray.put("tue");
					}
					if (mWednesdayCheckBox.isChecked()) {
						specialDayArray.put("wed");
					}
					if (mThursdayCheckBox.isChecked()) {
						specialDayArray.put("thu");
					}
					if (mFridayCheckBox.isChecked()) {
						specialDayArray.put("fri");
					}
					if (mSaturdayCheckBox.isChecked()) {
						specialDayArray.put("sat");
					}
					if (mSundayCheckBox.isChecked()) {
						specialDayArray.put("sun");
					}
					if (specialDayArray.length() > 0) {
						excludeObj.put("value", specialDayArray);
					}
					break;
			}
			if (!StringUtil.isNullOrEmpty(excludeDays)) {
				excludeObj.put("level", "" + excludeDays);
			}
			// The key is sent exactly as written here; the server side reads this spelling.
			happyHrs.put("exculded_days", excludeObj);

			jArray.put("happy_hour", happyHrs);
		}

		JSONObject userObj = new JSONObject();

		// Logged-in social accounts send their social uid, provider uid and provider name; other
		// logged-in users send their uid; guests send neither.
		if (mStore.isLoogedInUser()) {
			if (!StringUtil.isNullOrEmpty(mStore.getSocialUID())) {
				userObj.put("social_uid", mStore.getSocialUID());
				userObj.put("provider_uid", mStore.getGigyaProviderID());
				userObj.put("provider", mStore.getProvider());
			} else {
				userObj.put("uid", mStore.getUserID());
			}
		}

		// The title comes straight from the spinner's current item, not from the title field kept
		// by onItemSelected.
		userObj.put("title", "" + spinnerTitle.getSelectedItem().toString());

		// Name is required and must be 2 to 70 characters after trimming.
		if (mEdUserName.getText().toString().trim().length() == 0) {
			mEdUserName.requestFocus();
			showAlertDialog("Please enter name.");
			return null;
		} else if (mEdUserName.getText().toString().trim().length() != 0
				&& (mEdUserName.getText().toString().trim().length() < 2 || mEdUserName.getText()
						.toString().trim().length() > 70)) {
			mEdUserName.requestFocus();
			showAlertDialog("Please enter at least 2 characters in the name field.");
			return null;
		} else {
			userObj.put("name", "" + mEdUserName.getText().toString().trim());
		}

		if (mEdEmail.getText().toString().trim().length() == 0) {
			mEdEmail.requestFocus();
			showAlertDialog(getResources().getString(R.string.enter_email_id));
			return null;
		} else if (mEdEmail.getText().toString().trim().length() != 0
				&& !NativeHelper.isValidEmail(mEdEmail.getText().toString().trim())) {
			mEdEmail.requestFocus();
			showAlertDialog(getResources().getString(R.string.enter_valid_email));
			return null;
		} else {
			userObj.put("email", "" + mEdEmail.getText().toString().trim());
		}

		// Mobile is optional. When given it must be 8 to 11 characters and start with "1", and is
		// sent with "60" in front: "123456789" becomes "60123456789", while "1234567" (7
		// characters) is rejected.
		if (!StringUtil.isNullOrEmpty(mEdMobile.getText().toString().trim())
				&& (mEdMobile.getText().toString().trim().length() <= 7
						|| mEdMobile.getText().toString().trim().length() >= 12
						|| !mEdMobile.getText().toString().trim().startsWith("1"))) {
			mEdMobile.requestFocus();
			showAlertDialog(getString(R.string.mobile_number_validation));
			return null;
		} else {
			if (!StringUtil.isNullOrEmpty(mEdMobile.getText().toString().trim())) {
				userObj.put("mobile", "60" + mEdMobile.getText().toString().trim());
			}

			// The device id goes out whenever the mobile check passes, even with no mobile number.
			userObj.put("imsi_number", "" + Utility.getUniqueId(this));
		}

		jArray.put("user", userObj);

		// Terms are checked last and reported with an info dialog rather than an alert.
		if (!tvTnC.isChecked()) {
			showInfoDialog(getResources().getString(R.string.tnc_prompt));
			return null;
		}
		return jArray;
	}


	/**
	 * Handles controller replies by event id in msg.arg2; arg1 == 1 marks an error whose message
	 * is in msg.obj. Events 4, 11 and 81 go to the superclass, and every other event is handled
	 * here.
	 */
	@Override
	public void updateUI(Message msg) {
		if (msg.arg2 != 4 && msg.arg2 != 11 && msg.arg2 != 81) {
			// Post reply: on error, the server message is shown, or the internal-error text when
			// there is none. On success, analytics events get the user's email and a stored
			// advertiser id, the result is set to RESULT_OK and the final dialog opens.
			if (msg.arg2 == 20) {
				stopSppiner();
				if (msg.arg1 == 1) {
					if (msg.obj != null) {
						showInfoDialog((String) msg.obj);
					} else {
						showAlertDialog(getResources().getString(R.string.internal_error));
					}
				} else {
					AnalyticsHelper.logEvent("User posts a new deal");
					HashMap<String, String> map = new HashMap<String,String>();
					map.put("email_id", mStore.getUserEmail());
					map.put("advertiser_id", mStore.getGUUID());
					AnalyticsHelper.logEventOnFlurryAndGoogle("Search Screen", "Post a Deal", map, FindItPostADealActivity.class.getName());
					setResult(RESULT_OK);
					showFinalDialog("Your Deal is posted successfully.");
				}
			} else if (msg.arg2 == 21) {
				stopSppiner();
				if (msg.arg1 == 1) {
					showInfoDialog((String) msg.obj);
				} else {
					GenralListResponse glistRes = (GenralListResponse) msg.obj;
					cityList = glistRes.getCityOrLocalityList();
					Intent intent = new Intent(this, FindItSelectCityActivity.class);

					for (BaseDbModel cityOrLocality : cityList) {
						cityListString.add(cityOrLocality.getName());
					}
					localityItems = null;
					ids = null;
					selectedLocalityindex = null;
					mLocalityDropDown.setHint("Select Locality");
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
					localityList = glistRes.getCityOrLocalityList();
					Intent intent = new Intent(this, FindItSelectLocalityActivity.class);
					localityItems = new ArrayList<>();
					for (BaseDbModel dealCityOrLoc : localityList) {
						localityItems.add(dealCityOrLoc.getName());
					}
					intent.putExtra("LOCALITY_LIST", localityItems);
					intent.putStringArrayListExtra("LOCALITY_INDEX", selectedLocalityindex);
					startActivityForResult(intent, 1000);
				}
			}else if (msg.arg2 == 150) {
				stopSppiner();
				if(msg.arg1 == 1){
					showInfoDialog(((String) msg.obj).length() == 0 ? "Image not upload successfully...!!!" : (String) msg.obj);
				}else{

						UploadImageResults response = (UploadImageResults) msg.obj;

						Image img = PostDataModel.getInstance().new Image();
						img.setName(response.getResults().getImageName());
						img.setIs_cover(0);
						img.setUrl(response.getResults().getImageUrl());
						imageList.add(img);
						imageName.add(response.getResults().getImageName());

						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
						LinearLayout mainContainer = (LinearLayout) findViewById(R.id.ll_container);

						mainContainer.setLayoutParams(params);

						mImageContainer.addView(getImageView(response.getResults().getImageUrl(), response
								.getResults().getImageName()));
						// Scrolling is posted so it runs after the new cell is laid out; scrolling
						// at once would stop short of the cell.
						mImageContainer.post(new Runnable() {
							public void run() {
								hScrollContainer.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
							}
						});
					}
			}else if(msg.arg2 == 151){
				stopSppiner();
				if(msg.arg1 != 1){
					int i = 0;
					for (Image image : imageList) {
						if (image.getName().equalsIgnoreCase(mDeletedImagename)) {
							imageName.remove(mDeletedImagename);
							break;
						}
						i++;
					}
					if (i < imageList.size()) imageList.remove(i);
					showInfoDialog((String) msg.obj);
				}else{
					showInfoDialog((String) msg.obj);
					return;
				}
			}else if(msg.arg2 == 155){
				if(msg.arg1 != 1){
					CompanyAutoSuggestResponse companyAutoSuggestResponse = (CompanyAutoSuggestResponse) msg.obj;
					searchCategoryList = (ArrayList<CompanyDetailAutoSuggest>) companyAutoSuggestResponse.getResults().getCompany();
					autoCompleteAdapter.setList(searchCategoryList);
				}
			} else {
				stopSppiner();
			}

		} else {
			// A non-empty company list for event 4 saves the chosen city, and the first chosen
			// locality when present, as the store's current ones before the superclass handles the
			// message.
			if (msg.arg2 == 4
					&& msg.obj instanceof CompanyListResponse) {
				CompanyListResponse companyListResponse = (CompanyListResponse) msg.obj;
				if (companyListResponse.getCompanyArrayList().size() > 0) {
					mStore.setCurrentCityName(selectedCity);
					mStore.setCurrentCityId(city_id + "");
					if (ids != null && ids.size() > 0) {
						if (selectedLocalityItems != null && selectedLocalityItems.size() > 0) {
							mStore.setCurrentLocalityName(selectedLocalityItems.get(0));
						}
						mStore.setCurrentLocalityId(ids.get(0));
					}

				}
			}
			super.updateUI(msg);
		}
	}

	/**
	 * Events 4, 11 and 81 go to the superclass; every other event, including 20 to 22, 119 and
	 * 120, is posted to the handler as the Message it arrives as, so updateUI handles it.
	 */
	@Override
	public void setScreenData(Object screenData, int event, long time) {
		if (event == 4
				|| event == 11
				|| event == 81) {
			super.setScreenData(screenData, event, time);
		} else if (event == 21
				|| event == 22) {
			handler.sendMessage((Message) screenData);
		} else if (event == 119) {
			handler.sendMessage((Message) screenData);
		} else if (event == 120) {
			handler.sendMessage((Message) screenData);
		} else if (event == 20) {
			handler.sendMessage((Message) screenData);
		}else {
			handler.sendMessage((Message) screenData);
		}
	}

	/**
	 * Date pickers open on the stored dates; time pickers open at 00 for any part still -1 and use
	 * a 24-hour clock.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == START_DATE_PICKER_DIALOG) {
			DatePickerDialog startDateDialog = new DatePickerDialog(this, startDatePickerListener, mStartYear, mStartMonth, mStartDay);
			return startDateDialog;
		} else if (id == END_DATE_PICKER_DIALOG) {
			DatePickerDialog endDateDialog = new DatePickerDialog(this, endDatePickerListener, mEndYear, mEndMonth, mEndDay);
			return endDateDialog;
		} else if (id == START_TIME_PICKER_DIALOG) {
			TimePickerDialog startDateDialog = new TimePickerDialog(this, startTimePickerListener,
					(mStartHour < 0 ? 0 : mStartHour), mStartMinute < 0 ? 0 : mStartMinute, true);
			return startDateDialog;
		} else if (id == FOR_TIME_PICKER_DIALOG) {
			TimePickerDialog endDateDialog = new TimePickerDialog(this, forTimePickerListener, (mForHour < 0 ? 0 : mForHour), mForMinute < 0 ? 0
					: mForMinute, true);
			return endDateDialog;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Checks a picked start date before it is kept: it must not be in the past and not after the
	 * end date; equal dates are allowed. A rejected pick leaves the previous start date and label
	 * unchanged.
	 */
	private DatePickerDialog.OnDateSetListener startDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			// Calendar.set(year, month, day) keeps the time of day the calendar was created with,
			// so the picked day is compared at about the current UTC clock time against now.
			Calendar calStartDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calStartDate.set(selectedYear, selectedMonth, selectedDay);

			Calendar calEndDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calEndDate.set(mEndYear, mEndMonth, mEndDay);

			if (calStartDate.getTime().getTime() < System.currentTimeMillis()) {
				showAlertDialog("Please select a future start date.");
				return;
			}

			if (calStartDate.getTimeInMillis() > calEndDate.getTimeInMillis()) {
				showAlertDialog("Please select start date earlier than end date.");
				return;
			}
			mStartYear = selectedYear;
			mStartMonth = selectedMonth;
			mStartDay = selectedDay;
			String startDate = getFormattedDate(mStartYear, mStartMonth, mStartDay);
			mStartDateSelector.setText(startDate);
		}
	};
	/**
	 * Mirror of the start listener: the end date must not be in the past and not before the start
	 * date; on success, the fields and the label are updated.
	 */
	private DatePickerDialog.OnDateSetListener endDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			Calendar calStartDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calStartDate.set(mStartYear, mStartMonth, mStartDay);

			Calendar calEndDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calEndDate.set(selectedYear, selectedMonth, selectedDay);

			if (calEndDate.getTime().getTime() < System.currentTimeMillis()) {
				showAlertDialog("Please select a future end date.");
				return;
			}

			if (calStartDate.getTimeInMillis() > calEndDate.getTimeInMillis()) {
				showAlertDialog("Please select end date later than start date.");
				return;
			}
			mEndYear = selectedYear;
			mEndMonth = selectedMonth;
			mEndDay = selectedDay;

			String endDate = getFormattedDate(mEndYear, mEndMonth, mEndDay);
			mEndDateSelector.setText(endDate);
		}
	};
	/**
	 * "HH:mm " text of the chosen start time, set together with mStartHour; validateData appends
	 * ":00" to it.
	 */
	protected String mSelectedStartTimeTemp;
	private TimePickerDialog.OnTimeSetListener startTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// An end time already chosen with the same hour and minute rejects this start time.
			if (mForHour >= 0 && hourOfDay == mForHour && minute == mForMinute) {
				showAlertDialog("Ending time and start time should not be same.");
				return;
			}
			// The order check applies only when both hours are on the same side of 12 and neither
			// is 12: start 14:30 against end 13:00 is rejected, while pairs across 12 or with hour
			// 12 skip this check.
			if ((mForHour != -1)
					&& ((hourOfDay > 12 && mForHour > 12 || hourOfDay < 12 && mForHour < 12) && (hourOfDay == mForHour && minute > mForMinute || hourOfDay > mForHour))) {
				showAlertDialog("Please select start time earlier than end time.");
				return;
			}
			mStartHour = hourOfDay;
			mStartMinute = minute;

			String startTime = getFormattedTime(mStartHour, mStartMinute);
			String fordisplayTime = getFormattedDisplayTime(mStartHour, mStartMinute);
			mSelectedStartTimeTemp = startTime;
			mStartTimeSelector.setText(fordisplayTime);
		}
	};
	/**
	 * "HH:mm " text of the chosen end time, set together with mForHour and sent as end_time.
	 */
	protected String mSelectedEndTimeTemp;
	private TimePickerDialog.OnTimeSetListener forTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (mStartHour >= 0 && hourOfDay == mStartHour && minute == mStartMinute) {
				showAlertDialog("Ending time and start time should not be same.");
				return;
			}

			// Same-side-of-12 rule as the start listener, reversed: end 13:00 against start 14:30
			// is rejected.
			if (!(mStartHour == -1)
					&& ((hourOfDay > 12 && mStartHour > 12 || hourOfDay < 12 && mStartHour < 12) && (mStartHour == hourOfDay && mStartMinute > minute || mStartHour > hourOfDay))) {
				showAlertDialog("Please select end time later than start time.");
				return;
			}
			mForHour = hourOfDay;
			mForMinute = minute;

			String forTime = getFormattedTime(mForHour, mForMinute);
			String fordisplayTime = getFormattedDisplayTime(mForHour, mForMinute);
			mSelectedEndTimeTemp = forTime;
			mForTimeSelector.setText(fordisplayTime);
		}
	};

	/**
	 * Writes month name, day and year with a trailing space; months 4 and day 7 give "May 7, "
	 * followed by the year and a space. A month outside 0 to 11 leaves the name empty.
	 */
	private String getFormattedDate(int years, int months, int days) {

		String formattedMonth = "";
		switch (months) {
			case Calendar.JANUARY:
				formattedMonth = "January";
				break;
			case Calendar.FEBRUARY:
				formattedMonth = "February";
				break;
			case Calendar.MARCH:
				formattedMonth = "March";
				break;
			case Calendar.APRIL:
				formattedMonth = "April";
				break;
			case Calendar.MAY:
				formattedMonth = "May";
				break;
			case Calendar.JUNE:
				formattedMonth = "June";
				break;
			case Calendar.JULY:
				formattedMonth = "July";
				break;
			case Calendar.AUGUST:
				formattedMonth = "August";
				break;
			case Calendar.SEPTEMBER:
				formattedMonth = "September";
				break;
			case Calendar.OCTOBER:
				formattedMonth = "October";
				break;
			case Calendar.NOVEMBER:
				formattedMonth = "November";
				break;
			case Calendar.DECEMBER:
				formattedMonth = "December";
				break;
		}

		return formattedMonth + " " + days + ", " + years + " ";
	}

	/**
	 * Zero-pads both parts and adds a trailing space: (9, 5) gives "09:05 ".
	 */
	private String getFormattedTime(int hours, int minutes) {
		String hoursStr = String.valueOf(hours);
		String minutesStr = String.valueOf(minutes);

		hoursStr = hours < 10 ? "0" + hoursStr : hoursStr;
		minutesStr = minutes < 10 ? "0" + minutesStr : minutesStr;

		return hoursStr + ":" + minutesStr + " ";
	}

	/**
	 * Converts 24-hour values to a 12-hour display: (17, 30) gives "05:30 PM", (12, 0) gives
	 * "12:00 PM" and (0, 5) gives "00:05 AM".
	 */
	private String getFormattedDisplayTime(int hours, int minutes) {
		String ampm;
		if (hours > 12) {
			hours -= 12;
			ampm = "PM";
		} else if (hours == 12) {
			ampm = "PM";
		} else {
			ampm = "AM";
		}
		String hoursStr = String.valueOf(hours);
		String minutesStr = String.valueOf(minutes);
		hoursStr = hours < 10 ? "0" + hoursStr : hoursStr;
		minutesStr = minutes < 10 ? "0" + minutesStr : minutesStr;

		ampm = " " + ampm;
		return hoursStr + ":" + minutesStr + ampm;
	}

	/**
	 * Reads the MediaStore DATA path from the first row for the given Uri; the cursor comes from
	 * managedQuery, so the activity manages it.
	 */
	public String getRealPathFromURI(Uri contentUri) {

		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(contentUri, proj, // Which columns to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/**
	 * this method returns the file name of the selected file
	 *
	 * @param uri represents the fileName selected for attachment
	 * @return the name of the selected file
	 */
	public String getFileNameByUri(Uri uri) {
		// A content Uri yields the last segment of its first row's DATA path, or "unknown" when
		// there is no row; a file Uri yields its own last segment, so a path ending in /pic.jpg
		// gives "pic.jpg". Any other scheme gives "unknown_" plus the last segment.
		String fileName = "unknown"; //default fileName
		Uri filePathUri = uri;
		if (uri.getScheme().toString().compareTo("content") == 0) {
			Cursor cursor = getContentResolver().query(uri, null, null, null, null); //Instantiate cursor
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);//Get the column index of MediaStore.Images.Media.DATA
				fileName = Uri.parse(cursor.getString(column_index)).getLastPathSegment().toString(); //extracts file name from file path
			}
		} else if (uri.getScheme().compareTo("file") == 0) {
			fileName = filePathUri.getLastPathSegment().toString();
		} else {
			fileName = fileName + "_" + filePathUri.getLastPathSegment();
		}
		return fileName;
	}

	/**
	 * Adapter behind the company field, and the last suggestion list received through event 155.
	 */
	private PlacesAutoCompleteAdapter autoCompleteAdapter;
	private ArrayList<CompanyDetailAutoSuggest> searchCategoryList;

	/**
	 * Suggestion adapter over CompanyDetailAutoSuggest records; its own list replaces the
	 * ArrayAdapter's storage, and getItem returns each record's name, which is the text placed in
	 * the field on selection.
	 */
	private class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
		private List<CompanyDetailAutoSuggest> resultList = new ArrayList<>();

		public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		/**
		 * Replaces the list without notifying; the next filter pass or layout pass shows it.
		 */
		public void setList(List<CompanyDetailAutoSuggest> resultList) {
			this.resultList = resultList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so no dropdown rows are shown.
			return resultList == null ? 0 : resultList.size();
		}

		@Override
		public String getItem(int index) {
			return  resultList.get(index).getName();
		}

		/**
		 * A new Filter is created on each call. Results are written into resultList in
		 * publishResults, on the UI thread.
		 */
		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Filtering runs on the Filter's worker thread, so the blocking HTTP call in
					// autocomplete stays off the UI thread.
					FilterResults filterResults = new FilterResults();
					if (constraint != null) {
						List<CompanyDetailAutoSuggest> list = autocomplete(constraint.toString());
						filterResults.values = list;
						filterResults.count = list.size();
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Results replace the list only for a non-null constraint; with no results,
					// notifyDataSetInvalidated is called instead, so the dropdown is dropped
					// rather than left stale.
					if (constraint != null) {
						resultList = (List<CompanyDetailAutoSuggest>) results.values;
					}
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
			return filter;
		}
	}

	/**
	 * Fetches company suggestions synchronously with a GET built from GenralRequest's parameters
	 * and the API headers. Returns the company list only when it is non-empty; an empty, missing
	 * or unparsable reply, or any exception, gives null.
	 */
	private List<CompanyDetailAutoSuggest> autocomplete(String input) {


		try {
			ServiceRequest serviceRq = new ServiceRequest();

			serviceRq.setRequestData(input);
			serviceRq.setPriority((byte) 0);
			String url = "https://webservice.directory.example/restapi/companyAutoSearch.json";

			Hashtable<String, String> urlParams = new Hashtable<>();
			urlParams.put("search_keys", input);

			GenralRequest genralRequest = new GenralRequest(this);
			// The table holding search_keys is replaced by the one GenralRequest builds for the
			// input, so only that table's entries end up in the URL.
			urlParams = genralRequest.getCompanyAutoSuggestHeaders(input);
			serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));

			serviceRq.setHttpMethod(ServiceRequest.GET);
			String urlNew = serviceRq.getUrl();

			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpGet request = new HttpGet(urlNew);
			// Header names and values are paired by index, so API_HEADER_NAMES_ARRAY_2 must list
			// names in the same order as getApiHeaderValuesArray2 and be at least as long.
			String[] value = getApiHeaderValuesArray2(this);
			for (int i = 0; i < value.length; i++) {
				request.addHeader(BaseServiceController.API_HEADER_NAMES_ARRAY_2[i], value[i]);
			}

			// Only the socket read timeout (30000 ms) is set; no connect timeout is set here.
			int timeoutConnection = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			String response;
			try {
				HttpResponse HttpResponse = client.execute(request);
				response = EntityUtils.toString(HttpResponse.getEntity());
			} finally {
				// The client is shut down whether or not the request succeeds, freeing its
				// connections.
				client.getConnectionManager().shutdown();
			}
			CompanyAutoSuggestResponse autoSuggestResponse = GsonUtil.mapFromJSONHanldeObject(response, CompanyAutoSuggestResponse.class);

			if (autoSuggestResponse != null){
				if(autoSuggestResponse.getResults() != null) {
					if(autoSuggestResponse.getResults().getCompany() != null) {
						if (autoSuggestResponse.getResults().getCompany().size() > 0) {
							return (List<CompanyDetailAutoSuggest>) autoSuggestResponse.getResults().getCompany();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Collects the 18 API header values: session, auth, user and device tokens from shared
	 * preferences, profile ids and mobile from the store, the current city and locality (empty
	 * when unset), device ids, make and make version. The third entry is the constant "4.1", and
	 * the order must match the header-name array.
	 */
	public String[] getApiHeaderValuesArray2(Activity mScreen) {
		String sessionId, deviceToken, authToken, userToken;
		sessionId = AppSharedPreference.getString("api_session_id", "", mScreen);
		authToken = AppSharedPreference.getString("api_auth_token", "", mScreen);
		userToken = AppSharedPreference.getString("api_user_token", "", mScreen);
		deviceToken = AppSharedPreference.getString("api_device_token", "", mScreen);
		MaxisStore mStore = MaxisStore.getStore(mScreen);
		String uID = mStore.getUserID();
		String gigyaProviderUId = mStore.getGigyaProviderID();
		String socialUId = mStore.getSocialUID();
		String provider = mStore.getProvider();
		String mobileNumber = mStore.getUserMobileNumber();
		String cityId = "";
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentCityId())) {
			cityId = mStore.getCurrentCityId();
		}
		String cityName = "";
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentCityName())) {
			cityName = mStore.getCurrentCityName();
		}
		String localityId = "";
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentLocalityId())) {
			localityId = mStore.getCurrentLocalityId();
		}
		String localityName = "";
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentLocalityName())) {
			localityName = mStore.getCurrentLocalityName();
		}
		String androidId = MyApplication.getDeviceId_2();
		String make = AppSharedPreference.getString("vendor", AnalyticsHelper.getMakeDefault(), mScreen);
		String makeVersion = AppSharedPreference.getString("vendor_current_api_version", "4.1", mScreen);
		String deviceUDID = MyApplication.getDeviceId_2();


		//Hashing md5
		try {

			// The stored auth token is base64-decoded, then a fixed prefix is removed when it
			// starts the token, then the rest is MD5-hashed; an empty token stays empty.
			if (!StringUtil.isNullOrEmpty(authToken)) {
				authToken = new String(Base64.decode(authToken, Base64.DEFAULT));
			}

			//trim authtoken
			if (authToken.indexOf("AUTH_TOKEN_PREFIX_PLACEHOLDER") == 0) {
				authToken = authToken.substring("AUTH_TOKEN_PREFIX_PLACEHOLDER".length(), authToken.length());
			}

			if (!StringUtil.isNullOrEmpty(authToken)) {
				authToken = Utility.getMD5Hash(authToken);
			}

			// The same values are also handed to AnalyticsHelper; an exception anywhere in this
			// block is ignored, and the array is built from whatever values were reached.
			AnalyticsHelper.SetApiHeaderValues(sessionId, authToken, userToken, deviceToken, uID, gigyaProviderUId, socialUId,
					provider, mobileNumber, cityId, cityName, localityId, localityName, androidId, make, makeVersion, deviceUDID);

		} catch (Exception ignored) {

		}

		return new String[]{sessionId, authToken, "4.1", userToken, deviceToken, uID, gigyaProviderUId, socialUId,
				provider, mobileNumber, cityId, cityName, localityId, localityName, androidId, make, makeVersion, deviceUDID};


	}

	/**
	 * Per-thumbnail data kept in imageMap: the server image name and, through setMyBitmap, the
	 * image URL.
	 */
	class ImageData {
		String name;
		String url;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setMyBitmap(String url) {
			this.url = url;
		}

	}

	/**
	 * upload image to the server
	 */
	@Override
	public void uploadImagetoServer(Bitmap originalImage) {

		// Encodes the bitmap as base64 and requests an upload with type "deal"; the reply comes
		// back as event 150. Catching Throwable also covers running out of memory while encoding a
		// large bitmap, which gives the size alert and no request.
		JSONObject postJson = new JSONObject();
		try {
			String base64Img = UiUtils.getBase64Image(originalImage);
			postJson.put("image", base64Img);
			postJson.put("type", "deal");
		} catch (Throwable e) {
			e.printStackTrace();
			showAlertDialog("Image size too large to upload");
			AnalyticsHelper.onError("TOO LARGE IMG", "DealPostActivity : Image size too large to upload.", e);
			return;
		}
		PostAdsImageController imageController = new PostAdsImageController(this, 150);
		imageController.requestService(postJson);
		startSppiner();
	}

	/**
	 * Delete images from the server
	 */
	private void deleteImageFromServer(String name) {
		// Requests deletion of one server image by name; the reply comes back as event 151, where
		// mDeletedImagename identifies what to drop.
		JSONObject postJson = new JSONObject();
		try {
			postJson.put("image", name);

		} catch (Throwable e) {
			e.printStackTrace();
			showAlertDialog("Image size too large to upload");
			AnalyticsHelper.onError(
					"TOO LARGE IMG",
					"DealPostActivity : Image size too large to upload.", e);
			return;
		}
		DeleteAdsImageController imageController = new DeleteAdsImageController(
				this, 151);
		imageController.requestService(postJson);
		startSppiner();
	}

	/**
	 * set the orientation
	 */
	public Bitmap setOrientation(Bitmap sourceBitmap, String photo) {

		// Rotates a bitmap to the EXIF orientation read from the file at the given path, the same
		// mapping the camera and gallery branches apply inline.
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(photo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				1);
		Log.e("Exif Orientation", "oreination" + orientation);

		Matrix matrix = new Matrix();
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
		}
		Bitmap originalImage = Bitmap.createBitmap(sourceBitmap, 0, 0,
				sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix,
				true);

		return originalImage;
	}

	/**
	 * Inflates one thumbnail cell for an uploaded image. Picasso loads the URL fitted inside the
	 * cell with a placeholder, and a null URL shows the default image. The cross icon's tag is the
	 * whole cell, so onClick can remove it, and the cell is registered in imageMap under its name.
	 */
	private View getImageView(String bitmap, String name) {

		View _view = LayoutInflater.from(FindItPostADealActivity.this).inflate(
				R.layout.custom_image_cell, null);

		ImageView imageDynamic = (ImageView) _view
				.findViewById(R.id.dynamic_image);
		imageDynamic.setPadding(12, 12, 12, 12);
		imageDynamic
				.setBackgroundResource(R.drawable.findit_rounded_grey_btn_selected);
		if (bitmap != null) {
			Picasso.with(this).load(bitmap).fit()
					.centerInside().placeholder(R.drawable.default_img)
					.into(imageDynamic);
		}else{
			imageDynamic.setImageResource(R.drawable.default_img);
		}
		ImageView crossImage = (ImageView) _view.findViewById(R.id.cross_img);
		crossImage.setTag(_view);
		crossImage.setOnClickListener(this);

		ImageData myImageData = new ImageData();
		myImageData.setMyBitmap(bitmap);
		myImageData.setName(name);

		imageMap.put(_view, myImageData);
		return _view;

	}

	public void setImageView(Bitmap bitmap) {
		bitmapArray.add(bitmap);
	}

	/**
	 * Opens the camera-or-gallery chooser; the choice comes back through setOnSubmitListner.
	 */
	public void addImageClick(View view) {
		CameraFragmentDialog dialog = new CameraFragmentDialog();
		dialog.setSubmitListner(this);
		dialog.show(getSupportFragmentManager(), CameraFragmentDialog.class.getSimpleName());
	}

	/**
	 * The chooser reports 1999 for camera or 2000 for gallery, the same numbers used as request
	 * codes, so onActivityResult picks the matching branch; any other value does nothing.
	 */
	@Override
	public void setOnSubmitListner(int type) {

		switch (type) {
			case 1999:
				takePhoto();
				break;
			case 2000:
				openGallery();

		}
	}

	/**
	 * Any image type may be picked; the result is handled under request 2000.
	 */
	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 2000);
	}

	/**
	 * The camera always writes the same file on external storage, replacing the previous capture,
	 * and request 1999 reads it back through photo.
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		photo = new File(Environment.getExternalStorageDirectory(), "Pic"
				+ ".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startActivityForResult(intent, 1999);
	}

	/**
	 * Returns true and shows an alert when the file is larger than 2097152 bytes (2 × 1024 ×
	 * 1024); exactly that size passes. A 3,000,000-byte file is large; the MB figure is rounded
	 * down and only logged.
	 */
	public boolean isLargeImage(File file) {
		long fileSizeInMB = file.length() / (1024 * 1024);
		Log.d("ImageUpload", "image file size: " + fileSizeInMB + "MB");
		long size = 2097152;// max file size for sending image in bytes
		boolean largeImage;
		if (size >= file.length()) {
			largeImage = false;
		} else {
			showAlertDialog("File size is greater than 2 MB");
			largeImage = true;

		}
		return largeImage;
	}

	/**
	 * Keeps the chosen prefix in title; validateData reads the spinner directly instead.
	 */
	@Override
	public void onItemSelected(AdapterView<?> paent, View view, int position,
							   long id) {
		title = titleArray[position];

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		title = titleArray[0];

	}

	/**
	 * Loads the title prefixes into the spinner and binds the poster fields. For a logged-in user,
	 * each value the store already has is filled in and locked, while missing ones stay editable.
	 * The title is matched by exact string against the prefix array.
	 */
	private void setPostedByView() {
		spinnerTitle = ((Spinner) findViewById(R.id.sp_title));
		titleArray = getResources().getStringArray(R.array.prefix_array);
		spinnerTitle.setAdapter(new ArrayAdapter<String>(this, R.layout.findit_addabusiness_spinner_item, titleArray));
		spinnerTitle.setOnItemSelectedListener(this);

		mEdUserName = (EditText) findViewById(R.id.epa_name);
		mEdEmail = (EditText) findViewById(R.id.epa_email);
		mEdMobile = (EditText) findViewById(R.id.epa_mobile);

		if (mStore.isLoogedInUser()) {
			if (StringUtil.isNullOrEmpty(mStore.getTitle())) {
				spinnerTitle.setEnabled(true);
			} else {

				spinnerTitle.setEnabled(false);
				for (int i = 0; i < titleArray.length; i++) {
					if (mStore.getTitle().equals(titleArray[i])) {
						spinnerTitle.setSelection(i);
					}
				}

			}

			if (StringUtil.isNullOrEmpty(mStore.getUserEmail())) {
				mEdEmail.setEnabled(true);
			} else {
				mEdEmail.setEnabled(false);
				mEdEmail.setText(mStore.getUserEmail());
			}

			if (StringUtil.isNullOrEmpty(mStore.getUserName())) {
				mEdUserName.setEnabled(true);
			}

			else {
				mEdUserName.setEnabled(false);
				mEdUserName.setText(mStore.getUserName());
			}
			if (StringUtil.isNullOrEmpty(mStore.getUserMobileNumberToDispaly())) {
				mEdMobile.setEnabled(true);
			} else {
				mEdMobile.setEnabled(false);
				// A leading "60" is removed for display; validateData adds "60" again when
				// sending.
				mEdMobile.setText(mStore.getUserMobileNumber().startsWith("60") ? mStore.getUserMobileNumber().replaceFirst("60", "") : mStore.getUserMobileNumber());
			}

		}
	}

	/**
	 * Binds the happy-hours section: an HTML terms view, the section checkbox, the time selectors,
	 * the exclude-days radios and the weekday checkbox-label pairs.
	 */
	private void setHappyHoursLayout() {
		mHappyHoursDesc = (EditText) findViewById(R.id.et_happy_hrs_desc);
		mHappyHoursTNC = (EditText) findViewById(R.id.et_happy_hrs_tnc);
		mWebView = (WebView) findViewById(R.id.wv_deal_post_tnc);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Link taps inside the terms view are decided by overrideWebViewUrlLoading instead
				// of loading in place.
				return overrideWebViewUrlLoading(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
		});
		mWebView.loadData(getString(R.string.deal_post_tnc), "text/html", "utf-8");
		mHappyHrsCheckBox = (CheckBox) findViewById(R.id.cb_happy_hrs);
		mHappyHrsCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ticking shows the happy-hours fields and bolds the heading; both branches set
				// the same colour, so only visibility and weight change.
				if (mHappyHrsCheckBox.isChecked()) {
					mHappyHrsLnrContainer.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_happy_hrs))
							.setTextColor(getResources().getColor(R.color.primary));
					((TextView) findViewById(R.id.tv_happy_hrs)).setTypeface(null, Typeface.BOLD);
				} else {
					mHappyHrsLnrContainer.setVisibility(View.GONE);
					((TextView) findViewById(R.id.tv_happy_hrs))
							.setTextColor(getResources().getColor(R.color.primary));
					((TextView) findViewById(R.id.tv_happy_hrs)).setTypeface(null, Typeface.NORMAL);
				}
			}
		});
		mStartTimeSelector = (TextView) findViewById(R.id.tv_deal_start_time_selector);
		mStartTimeSelector.setOnClickListener(this);
		mForTimeSelector = (TextView) findViewById(R.id.tv_deal_start_for_time_selector);
		mForTimeSelector.setOnClickListener(this);
		mExcludeRadioGroup = (RadioGroup) findViewById(R.id.rdgp_exclude);
		mNone = (RadioButton) findViewById(R.id.radioButton4);
		mWeekEndsRadioBtn = (RadioButton) findViewById(R.id.radioButton1);
		mWeekDaysRadioBtn = (RadioButton) findViewById(R.id.radioButton2);
		mSpecialDaysRadioBtn = (RadioButton) findViewById(R.id.radioButton3);
		mSpecialDaysTblContainer = (TableLayout) findViewById(R.id.tablelayout6);
		// Highlights the checked exclude option and dims the rest; only "special days" shows the
		// weekday table. Calling setChecked on the button already checked does not fire this
		// listener again.
		mExcludeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioButton4) {
					mSpecialDaysTblContainer.setVisibility(View.GONE);
					mNone.setChecked(true);

					mNone.setTextColor(getResources().getColor(R.color.primary));
					mNone.setTypeface(null, Typeface.BOLD);

					mWeekEndsRadioBtn.setTextColor(getResources().getColor(R.color.findit_hint_text_color));
					mWeekEndsRadioBtn.setTypeface(null, Typeface.NORMAL);

					mWeekDaysRadioBtn.setTextColor(getResources().getColor(R.color.findit_hint_text_color));
					mWeekDaysRadioBtn.setTypeface(null, Typeface.NORMAL);

					mSpecialDaysRadioBtn.setTextColor(getResources().getColor(R.color.findit_hint_text_color));
					mSpecialDaysRadioBtn.setTypeface(null, Typeface.NORMAL);
				} else if (checkedId == R.id.radioButton1) {
					mSpecialDaysTblContainer.setVisibility(View.GONE);
					mWeekEndsRadioBtn.setChecked(true);

					mWeekEndsRadioBtn.setTextColor(getResources().getColor(R.color.primary));
					mWeekEndsRadioBtn.setTypeface(null, Typeface.BOLD);

					mNone.setTextColor(getResources().getColor(R.color.findit_hint_text_color));
					mNone.setTypeface(null, Typeface.NORMAL);

					mWeekDaysRadioBtn.setTextColor(getResources().getColor(R.color.findit_hint_text_color));
					mWeekDaysRadioBtn.setTypeface(null, Typeface.NORMAL);

					mSpecialDaysRadioBtn.setTextColor(getResources().getColor(R.color.findit_hint_text_color));
					mSpecialDaysRadioBtn.setTypeface(null, Typeface.NORMAL);
				} else if (checkedId == R.id.radioButton2) {
					mSpecialDaysTblContainer.setVisibility(View.GONE);
					mWeekDaysRadioBtn.setChecked(true);

					mWeekDaysRadioBtn.setTextColor(getResources().getColor(R.color.primary));
					mWeekDaysRadioBtn.setTypeface(null, Typeface.BOLD);

					mNone.setTextColor(getResources().getColor(R.color.findit_hint_text_color));
					mNone.setTypeface(null, Typeface.NORMAL);

					mWeekEndsRadioBtn.setTextColor(getResources().getColor(R.color.findit_hint_text_color));
					mWeekEndsRadioBtn.setTypeface(null, Typeface.NORMAL);

					mSpecialDaysRadioBtn.setTextColor(getResources().getColor(R.color.findit_hint_text_color));
					mSpecialDaysRadioBtn.setTypeface(null, Typeface.NORMAL);
				} else if (checkedId == R.id.radioButton3) {
					mSpecialDaysTblContainer.setVisibility(View.VISIBLE);
					mSpecialDaysRadioBtn.setChecked(true);

					mSpecialDaysRadioBtn.setTextColor(getResources().getColor(R.color.primary));
					mSpecialDaysRadioBtn.setTypeface(null, Typeface.BOLD);

					mNone.setTextColor(getResources().getColor(R.color.findit_hint_text_color));
					mNone.setTypeface(null, Typeface.NORMAL);

					mWeekEndsRadioBtn.setTextColor(getResources().getColor(R.color.findit_hint_text_color));
					mWeekEndsRadioBtn.setTypeface(null, Typeface.NORMAL);

					mWeekDaysRadioBtn.setTextColor(getResources().getColor(R.color.findit_hint_text_color));
					mWeekDaysRadioBtn.setTypeface(null, Typeface.NORMAL);
				}
			}
		});

		mMondayCheckBox = (CheckBox) findViewById(R.id.cb_monday);
		// Each weekday has a checkbox and a label: tapping the checkbox recolours the label, and
		// tapping the label toggles the checkbox. setChecked does not fire the checkbox's click
		// listener, so the label handler restyles itself. validateData reads only the checkboxes.
		mMondayCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMondayCheckBox.isChecked()) {
					((TextView) findViewById(R.id.tv_monday))
							.setTextColor(getResources().getColor(R.color.primary));
					((TextView) findViewById(R.id.tv_monday)).setTypeface(null, Typeface.BOLD);
				} else {
					((TextView) findViewById(R.id.tv_monday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_monday)).setTypeface(null, Typeface.NORMAL);
				}
			}
		});

		mMondayTextView = (TextView) findViewById(R.id.tv_monday);
		// A label tap flips the checkbox and applies the matching style, so the label works as a
		// larger touch target.
		mMondayTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mMondayCheckBox.isChecked()) {
					mMondayCheckBox.setChecked(true);
					((TextView) findViewById(R.id.tv_monday))
							.setTextColor(getResources().getColor(R.color.primary));
					((TextView) findViewById(R.id.tv_monday)).setTypeface(null, Typeface.BOLD);
				} else {
					mMondayCheckBox.setChecked(false);
					((TextView) findViewById(R.id.tv_monday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_monday)).setTypeface(null, Typeface.NORMAL);
				}

			}
		});

		mTuesdayCheckBox = (CheckBox) findViewById(R.id.cb_tuesday);
		mTuesdayCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTuesdayCheckBox.isChecked()) {
					((TextView) findViewById(R.id.tv_tuesday))
							.setTextColor(getResources().getColor(R.color.primary));
					((TextView) findViewById(R.id.tv_tuesday)).setTypeface(null, Typeface.BOLD);
				} else {
					((TextView) findViewById(R.id.tv_tuesday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_tuesday)).setTypeface(null, Typeface.NORMAL);
				}
			}
		});

		mTuesdayTextView = (TextView) findViewById(R.id.tv_tuesday);
		mTuesdayTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mTuesdayCheckBox.isChecked()) {
					mTuesdayCheckBox.setChecked(true);
					((TextView) findViewById(R.id.tv_tuesday))
							.setTextColor(getResources().getColor(R.color.primary));
					((TextView) findViewById(R.id.tv_tuesday)).setTypeface(null, Typeface.BOLD);
				} else {
					mTuesdayCheckBox.setChecked(false);
					((TextView) findViewById(R.id.tv_tuesday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_tuesday)).setTypeface(null, Typeface.NORMAL);
				}

			}
		});

		mWednesdayCheckBox = (CheckBox) findViewById(R.id.cb_wednesday);
		mWednesdayCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWednesdayCheckBox.isChecked()) {
					((TextView) findViewById(R.id.tv_wednesday)).setTextColor(getResources().getColor(
							R.color.primary));
					((TextView) findViewById(R.id.tv_wednesday)).setTypeface(null, Typeface.BOLD);
				} else {
					((TextView) findViewById(R.id.tv_wednesday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_wednesday)).setTypeface(null, Typeface.NORMAL);
				}
			}
		});

		mWednesdayTextView = (TextView) findViewById(R.id.tv_wednesday);
		mWednesdayTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mWednesdayCheckBox.isChecked()) {
					mWednesdayCheckBox.setChecked(true);
					((TextView) findViewById(R.id.tv_wednesday)).setTextColor(getResources().getColor(
							R.color.primary));
					((TextView) findViewById(R.id.tv_wednesday)).setTypeface(null, Typeface.BOLD);
				} else {
					mWednesdayCheckBox.setChecked(false);
					((TextView) findViewById(R.id.tv_wednesday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_wednesday)).setTypeface(null, Typeface.NORMAL);
				}

			}
		});

		mThursdayCheckBox = (CheckBox) findViewById(R.id.cb_thursday);
		mThursdayCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mThursdayCheckBox.isChecked()) {
					((TextView) findViewById(R.id.tv_thursday)).setTextColor(getResources().getColor(
							R.color.primary));
					((TextView) findViewById(R.id.tv_thursday)).setTypeface(null, Typeface.BOLD);
				} else {
					((TextView) findViewById(R.id.tv_thursday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_thursday)).setTypeface(null, Typeface.NORMAL);
				}
			}
		});

		mThursdayTextView = (TextView) findViewById(R.id.tv_thursday);
		mThursdayTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mThursdayCheckBox.isChecked()) {
					mThursdayCheckBox.setChecked(true);
					((TextView) findViewById(R.id.tv_thursday)).setTextColor(getResources().getColor(
							R.color.primary));
					((TextView) findViewById(R.id.tv_thursday)).setTypeface(null, Typeface.BOLD);
				} else {
					mThursdayCheckBox.setChecked(false);
					((TextView) findViewById(R.id.tv_thursday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_thursday)).setTypeface(null, Typeface.NORMAL);
				}

			}
		});

		mFridayCheckBox = (CheckBox) findViewById(R.id.cb_friday);
		mFridayCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFridayCheckBox.isChecked()) {
					((TextView) findViewById(R.id.tv_friday)).setTextColor(getResources().getColor(
							R.color.primary));
					((TextView) findViewById(R.id.tv_friday)).setTypeface(null, Typeface.BOLD);
				} else {
					((TextView) findViewById(R.id.tv_friday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_friday)).setTypeface(null, Typeface.NORMAL);
				}
			}
		});

		mFridayTextView = (TextView) findViewById(R.id.tv_friday);
		mFridayTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mFridayCheckBox.isChecked()) {
					mFridayCheckBox.setChecked(true);
					((TextView) findViewById(R.id.tv_friday)).setTextColor(getResources().getColor(
							R.color.primary));
					((TextView) findViewById(R.id.tv_friday)).setTypeface(null, Typeface.BOLD);
				} else {
					mFridayCheckBox.setChecked(false);
					((TextView) findViewById(R.id.tv_friday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_friday)).setTypeface(null, Typeface.NORMAL);
				}

			}
		});

		mSaturdayCheckBox = (CheckBox) findViewById(R.id.cb_saturday);
		mSaturdayCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSaturdayCheckBox.isChecked()) {
					((TextView) findViewById(R.id.tv_saturday)).setTextColor(getResources().getColor(
							R.color.primary));
					((TextView) findViewById(R.id.tv_saturday)).setTypeface(null, Typeface.BOLD);
				} else {
					((TextView) findViewById(R.id.tv_saturday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_saturday)).setTypeface(null, Typeface.NORMAL);
				}
			}
		});

		mSaturdayTextView = (TextView) findViewById(R.id.tv_saturday);
		mSaturdayTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mSaturdayCheckBox.isChecked()) {
					mSaturdayCheckBox.setChecked(true);
					((TextView) findViewById(R.id.tv_saturday)).setTextColor(getResources().getColor(
							R.color.primary));
					((TextView) findViewById(R.id.tv_saturday)).setTypeface(null, Typeface.BOLD);
				} else {
					mSaturdayCheckBox.setChecked(false);
					((TextView) findViewById(R.id.tv_saturday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_saturday)).setTypeface(null, Typeface.NORMAL);
				}

			}
		});

		mSundayCheckBox = (CheckBox) findViewById(R.id.cb_sunday);
		mSundayCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSundayCheckBox.isChecked()) {
					((TextView) findViewById(R.id.tv_sunday)).setTextColor(getResources().getColor(
							R.color.primary));
					((TextView) findViewById(R.id.tv_sunday)).setTypeface(null, Typeface.BOLD);
				} else {
					((TextView) findViewById(R.id.tv_sunday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_sunday)).setTypeface(null, Typeface.NORMAL);
				}
			}
		});

		mSundayTextView = (TextView) findViewById(R.id.tv_sunday);
		mSundayTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mSundayCheckBox.isChecked()) {
					mSundayCheckBox.setChecked(true);
					((TextView) findViewById(R.id.tv_sunday)).setTextColor(getResources().getColor(
							R.color.primary));
					((TextView) findViewById(R.id.tv_sunday)).setTypeface(null, Typeface.BOLD);
				} else {
					mSundayCheckBox.setChecked(false);
					((TextView) findViewById(R.id.tv_sunday)).setTextColor(getResources().getColor(
							R.color.findit_hint_text_color));
					((TextView) findViewById(R.id.tv_sunday)).setTypeface(null, Typeface.NORMAL);
				}

			}
		});
	}

}
