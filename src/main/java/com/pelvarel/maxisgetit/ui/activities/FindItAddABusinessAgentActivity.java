/*
 * A form screen for adding a business listing, driven by server lists and the user's picks.
 * onCreate asks for the category list (request 173); its response asks for business levels (181),
 * and that response asks for business types (182), so one spinner runs across the whole chain.
 * Every reply arrives as a Message whose arg2 is the request type, and updateUI dispatches on it.
 * Choosing a category fetches an attribute template (174), which fills the shared PostDataModel
 * selectors map keyed by column id and a table of rows. Photos, menu pictures and an optional
 * video are kept as files. After verifyAndSave's request (179) returns a company id, a background
 * task copies those files into a folder named from the business and that id.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.CompanyAssociatedDataSpinner;
import com.pelvarel.maxisgetit.adapters.CustomSpinnerAdapter;
import com.pelvarel.maxisgetit.controllers.AddABusinessController;
import com.pelvarel.maxisgetit.controllers.AddBizCategoryController;
import com.pelvarel.maxisgetit.controllers.CompanyAssociatedDataController;
import com.pelvarel.maxisgetit.controllers.FindItPostAdsChildDetailsController;
import com.pelvarel.maxisgetit.controllers.FindItPostAdsDetailsController;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.model.Attributes;
import com.pelvarel.maxisgetit.model.OperatingRange;
import com.pelvarel.maxisgetit.model.OperatingRangeModel;
import com.pelvarel.maxisgetit.model.PostDataModel;
import com.pelvarel.maxisgetit.model.classifieds.CategoryType;
import com.pelvarel.maxisgetit.model.classifieds.FindItPostAdsChildDetailSelectorModel;
import com.pelvarel.maxisgetit.model.classifieds.FindItPostAdsDetailSelectorModel;
import com.pelvarel.maxisgetit.model.classifieds.FindItPostAdsDetailSelectorModel.FindItPostAdsDetailResult;
import com.pelvarel.maxisgetit.response.AddABusinessResponse;
import com.pelvarel.maxisgetit.response.AddBizCatResponse;
import com.pelvarel.maxisgetit.response.AddBizCategory;
import com.pelvarel.maxisgetit.response.CompanyAssociatedData;
import com.pelvarel.maxisgetit.response.CompanyAssociatedDataResponse;
import com.pelvarel.maxisgetit.response.GenralListResponse;
import com.pelvarel.maxisgetit.ui.widgets.CameraFragmentDialog;
import com.pelvarel.maxisgetit.ui.widgets.CameraFragmentDialog.IOnSubmitGallery;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.BitmapUtils;
import com.pelvarel.maxisgetit.utils.UiUtils;
import com.pelvarel.maxisgetit.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindItAddABusinessAgentActivity extends FindItMainActivity implements OnClickListener, IOnSubmitGallery {

	private Spinner categorySpinner,spinnerPrefix,spinnerCompanyType,spinnerCompanyLevel;
	private TextView tvSelectCitySelector,designation,latitude,longitude;
	/**
	 * Cities from the request 21 response; the index the city picker returns points into this
	 * list.
	 */
	private ArrayList<BaseDbModel> cityList;
	private EditText businessName,buildingName,subLocalityName,streetName,localityName,
	landmark,pinCode,state,mobileNo,phoneNo,contactPerson,website,etVideoURL,etEmailId;
	/**
	 * City names passed to the picker; request 21 appends them in cityList order, so the picker's
	 * index matches cityList.
	 */
	private ArrayList<String> cityListString = new ArrayList<String>();
	private String  selectedCity = "" ,selectedDesignation;
	/**
	 * -1 means no city chosen; otherwise the id of the cityList entry the picker returned.
	 */
	private int city_id = -1;
	/**
	 * Null while no category is chosen or the template has no selectors; otherwise the
	 * PostDataModel instance whose selectors map, keyed by column id, holds each attribute's
	 * chosen values.
	 */
	private PostDataModel myPostModel;
	private TableLayout table;
	private ArrayList<Bitmap> menuBitmapArray = new ArrayList<Bitmap>();
	private	TableRow attributeRow;
	private String selectedDesignationId,selectedCompanyType,selectedCompanyLevel;
	
	/**
	 * Field id to the text currently shown in that attribute row; a child row sends its parent's
	 * entry as the label of request 121.
	 */
	private HashMap<String,String> parentValue=new HashMap<String,String>();
	/**
	 * Null when the hint row is selected; verifyAndSave will not send without it.
	 */
	private AddBizCategory categoryModel;
	/**
	 * Null until request 173 succeeds, and touching the category spinner then retries; its list
	 * gets the hint row inserted at index 0, so spinner positions index it directly.
	 */
	private AddBizCatResponse response;
	private CompanyAssociatedDataResponse levelResponse;
	private CompanyAssociatedDataResponse typeResponse;

	private CustomSpinnerAdapter adapter;
	private CompanyAssociatedDataSpinner levelAdapter;
	private CompanyAssociatedDataSpinner typeAdapter;
	/**
	 * Loaded from resources; selectedPrefix is the entry at the prefix spinner's position.
	 */
	private String[] prefixArray;
	private String selectedPrefix;

	HorizontalScrollView hScrollContainer;
	private LinearLayout mImageContainer;
	private Button btnSubmit;

	/**
	 * imageList, imageName and imageFiles grow together in uploadImagetoServer, and deleteImage
	 * removes the same index from imageList and imageFiles; menuList, menuName and menuFiles work
	 * the same way for menu pictures.
	 */
	private ArrayList<PostDataModel.Image> imageList = new ArrayList<PostDataModel.Image>();
	private ArrayList<PostDataModel.Image> menuList = new ArrayList<PostDataModel.Image>();

	private ArrayList<String> imageName = new ArrayList<String>();
	private ArrayList<String> menuName = new ArrayList<String>();
	private ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
	
	/**
	 * Maps each thumbnail cell to its file name so the cell's cross button can find which entry to
	 * delete.
	 */
	private HashMap <View,ImageData> imageMap = new HashMap<View,ImageData>();
	private HashMap <View,ImageData> menuMap = new HashMap<View,ImageData>();
	
	/**
	 * Add-photo placeholder bitmaps, decoded once by setUploadImageView and
	 * setUploadMenuImageView.
	 */
	private Bitmap bitmap,menuBitmap;
	/**
	 * Target row of the child popup that the request 121 response opens.
	 */
	private EditText editText;
	private String picturePath = "";
	/**
	 * 175 after the photo add button, 176 after the menu add button, -1 before either; read when
	 * the camera or gallery result arrives to choose which strip the picture joins.
	 */
	private int event = -1;
	private ImageView videoImgView;

	/**
	 * Last model returned by the range picker, passed back in so the picker reopens with the
	 * earlier choice.
	 */
	private  OperatingRangeModel operatingRangeModel;

	private FindItPostAdsDetailSelectorModel mAddABizSelectorModelResponse;
	private FindItPostAdsChildDetailSelectorModel mPostAdsChildDetailSelectorModelResponse;

	/**
	 * These five hold the operating-range row captured when its picker opens, because the result
	 * only comes back later through onActivityResult.
	 */
	private EditText operatingRangeEdtTxt;
	private int operatingRangeControlType;
	private String operatingRangeFieldId;
	private String operatingRangeControld;
	private String operatingRangeDisplayName,selectedRange;
	private String videoId = ""; 
	private Drawable dummyDrawable;
	private Drawable errorDrawable;
	/**
	 * True while the business name has text; the video button needs it because the name becomes
	 * the video title.
	 */
	private boolean enableUploadVideo;
	private File videoFile;
	private ArrayList<File> imageFiles = new ArrayList<File>();
	private ArrayList<File> menuFiles = new ArrayList<File>();
	/**
	 * Company id from the request 179 response; part of the copy folder's name.
	 */
	private String companyId ="";
	/**
	 * Trimmed business name from the last submit; the other part of the copy folder's name.
	 */
	private String business = "";
	HorizontalScrollView hMenuScrollContainer;
	private LinearLayout mMenuImageContainer;
	/**
	 * File the camera app writes to; set by takePhoto before launch and read when request 1999
	 * returns.
	 */
	private File photo;
	/** Photos the camera took for this screen; only these are the app's own to move or delete. */
	private ArrayList<File> cameraFiles = new ArrayList<File>();
	
	/**
	 * Dispatches on the request code: 999 city picker, 1999 camera, 2000 gallery, 1008 video, 1009
	 * designation, 1010 operating range. Any result other than RESULT_OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 999) {
			selectedCity = data.getStringExtra("CITY_NAME");
			tvSelectCitySelector.setText(selectedCity);
			// The default 0 applies when the extra is missing, and -1 clears the choice.
			int index  = data.getIntExtra("CITY_INDEX", 0);
			if( index == -1 )
				city_id = -1;
			else
				city_id = cityList.get(index).getId();
		}else if (resultCode == Activity.RESULT_OK && requestCode == 1999){
			try{
				// Recorded before any check, so even a photo later rejected as too large counts as
				// the app's own.
				cameraFiles.add(photo);
				int maxImageSize = BitmapUtils.getMaxSize(FindItAddABusinessAgentActivity.this);
				Bitmap bitmap = BitmapUtils.getScaledBitmap(photo,maxImageSize);
				// isLargeImage shows its own alert, so an oversized photo is dropped with no
				// further step here; note the bitmap was already decoded above.
				boolean isTrue = isLargeImage(photo);
				if(!isTrue){
					picturePath= photo.getPath();
					// Orientation is read from the file, because the scaled Bitmap carries no EXIF
					// data.
					ExifInterface exif = new ExifInterface(photo.getPath());
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					Matrix matrix = new Matrix();
					// Example: a tag of ORIENTATION_ROTATE_90 rotates a 400x300 scaled bitmap 90
					// degrees clockwise into 300x400; any other tag leaves an identity matrix and
					// the pixels unchanged.
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						matrix.postRotate(90);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						matrix.postRotate(180);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						matrix.postRotate(270);
						break;
					default:
						break;
					}
					Bitmap originalImage = Bitmap.createBitmap(bitmap, 0, 0,
			        		bitmap.getWidth(), 
			        		bitmap.getHeight(), 
							matrix, true);
					// event is passed on, so the same camera flow feeds either the photo strip or
					// the menu strip.
					uploadImagetoServer(photo,originalImage,event);
				}
			}catch(Exception ex){
				showAlertDialog("Invalid image format. Please use different image.");
				ex.printStackTrace();
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 2000) {
			try {
				// The picked content URI is turned into a file path through MediaStore's DATA
				// column; the finally block closes the cursor even if reading the row fails.
				Uri photoUri = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(photoUri,filePathColumn, null, null, null);
				String filePath;
				try {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					filePath = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
				picturePath = filePath;
				Log.e("File","filePath: " + filePath);
				File mDestFile = new File(filePath);
				// Here the size check comes first, so an oversized gallery file is never decoded.
				boolean isTrue = isLargeImage(mDestFile);
				if(!isTrue){
					int maxImageSize = BitmapUtils.getMaxSize(FindItAddABusinessAgentActivity.this);
					Bitmap bitmap = BitmapUtils.getScaledBitmap(mDestFile,maxImageSize);
					ExifInterface exif = new ExifInterface(mDestFile.getPath());
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					Matrix matrix = new Matrix();
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						matrix.postRotate(90);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						matrix.postRotate(180);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						matrix.postRotate(270);
						break;
					default:
						break;
					}
					Bitmap originalImage = Bitmap.createBitmap(bitmap, 0, 0,
			        		bitmap.getWidth(), 
			        		bitmap.getHeight(), 
							matrix, true);
					uploadImagetoServer(mDestFile,originalImage,event);
				}
			} catch (Exception ex) {
				showAlertDialog("Invalid image format. Please use different image.");
				ex.printStackTrace();
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 1008) {
			try {
				// The video URI is resolved through the DATA column, like the gallery image.
				Uri videoUri = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(videoUri,filePathColumn, null, null, null);
				String filePath;
				try {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					filePath = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
				Log.e("File","filePath: " + filePath);
				videoFile = new File(filePath);
				// A micro-kind thumbnail stands in for the video in its image view.
				Bitmap myBitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(),MediaStore.Video.Thumbnails.MICRO_KIND);
				videoImgView.setImageBitmap(myBitmap);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 1009) {
			// The designation picker returns its text and id under these extra keys; both feed
			// verifyAndSave, which needs the id.
			selectedDesignation = data.getStringExtra("SELECTED_LOCALITIES");
			selectedDesignationId = data.getStringExtra("SELECTED_LOCALITIES_INDEX");
			if (selectedDesignation != null) {
				// Html.fromHtml renders any markup in the returned text.
				designation.setText(Html.fromHtml(selectedDesignation));
			} else {
				designation.setText("");
				designation.setHint("Designation");
			}
		}else if(resultCode == Activity.RESULT_OK && requestCode == 1010){
			operatingRangeModel = (OperatingRangeModel) data.getSerializableExtra("SELECTED_RANGE");
			// Two strings are built from the same entries in the map's iteration order. For Mon
			// 09:00-17:00 and Tue 09:00-12:00 plus 14:00-18:00, the display text is "Mon : 09:00
			// to 17:00 \nTue : 09:00 to 12:00 and 14:00 to 18:00" and the stored value is "Mon
			// 09:00 to 17:00|Tue 09:00 to 12:00 and 14:00 to 18:00".
			if((operatingRangeModel!=null)&&(operatingRangeModel.getOperatingRange()!=null&&operatingRangeModel.getOperatingRange().size()>0)){
				selectedRange="";
				ArrayList<Entry<String, OperatingRange>> entrySet = new ArrayList<Map.Entry<String, OperatingRange>>();
				entrySet.addAll(operatingRangeModel.getOperatingRange().entrySet());
				int i=0;
				for (i = 0; i < entrySet.size(); i++) {
					selectedRange = selectedRange.concat(entrySet.get(i).getKey().toString() + " : ");

					selectedRange = selectedRange.concat(entrySet.get(i).getValue().getFirstFromTime() +" to ");
					selectedRange = selectedRange.concat(entrySet.get(i).getValue().getFirstToTime()+"");

					// The second time slot is added only when its start time is non-empty.
					if(!StringUtil.isNullOrEmpty(entrySet.get(i).getValue().getSecondFromTime())){
						selectedRange = selectedRange.concat(" and " + entrySet.get(i).getValue().getSecondFromTime() + " to ");
						selectedRange = selectedRange.concat(entrySet.get(i).getValue().getSecondToTime() + "");
					}if(i!=entrySet.size()-1){
						selectedRange = selectedRange.concat(" \n");
					}
				}
				// Multi-line mode is needed, or the line breaks between days would not show.
				operatingRangeEdtTxt.setSingleLine(false);
				operatingRangeEdtTxt.setText(""+selectedRange);
				
				String operatingRangeValue="";
				for (i = 0; i < entrySet.size(); i++) {
					operatingRangeValue=operatingRangeValue.concat(entrySet.get(i).getKey().toString() + " ");

					operatingRangeValue=operatingRangeValue.concat(entrySet.get(i).getValue().getFirstFromTime()	+ " to ");
					operatingRangeValue=operatingRangeValue.concat(entrySet.get(i).getValue().getFirstToTime() + "");

					if (!StringUtil.isNullOrEmpty(entrySet.get(i).getValue().getSecondFromTime())) {
						operatingRangeValue=operatingRangeValue.concat(" and " + entrySet.get(i).getValue()	.getSecondFromTime() + " to ");
						operatingRangeValue=operatingRangeValue.concat(entrySet.get(i).getValue()	.getSecondToTime() + "");}
					if(i!=entrySet.size()-1){
						operatingRangeValue = operatingRangeValue.concat("|");
					}
				}
				// The value is stored under the column id captured when the picker opened, not one
				// read from the result.
				setAttributeVal(operatingRangeControld, operatingRangeValue, operatingRangeDisplayName);
			}else{
				// An empty or missing model clears only selectedRange; the row text and stored
				// attribute keep their earlier values.
				selectedRange="";
			}
		}
	}

	/**
	 * Half the screen width less 30 pixels; for example a 720-pixel-wide display gives (720 - 30)
	 * / 2 = 345.
	 */
	public int getSize() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int columns = 2;
		return (width - 30) / columns;
	}

	/**
	 * Views and listeners must be bound before getCategoryList runs, because the 173 response
	 * fills categorySpinner. The spinner started here stops only at the end of the 173/181/182
	 * chain or on a failure.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_add_a_business_agent);
		slidingDrawer();
		getWindow().setSoftInputMode(6);
		parentViewRegistration();
		startSppiner();
		getCategoryList();
	}

	/**
	 * Binds every view and listener and gives the three server-backed spinners placeholder
	 * adapters holding only their hint row.
	 */
	private void parentViewRegistration() {
		menuDrawer = (ImageView) findViewById(R.id.menu_drawer);
		menuDrawer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshSlidingDrawer();
				AnalyticsHelper.logEvent("HamburgerClick");
				slide_me.toggleRightDrawer();
			}
		});
		
		spinnerCompanyType = (Spinner) findViewById(R.id.sp_company_type);
		spinnerCompanyType.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,final int position, long id) {
				Log.e("SpinnerCompanyType: ",""+position);
				// Position 0 is the hint row that setBusinessTypeSpinner inserts into the same
				// list, so any other position indexes the response directly.
				if(position!=0)
				selectedCompanyType = typeResponse.getResults().getAssociatedData().get(position).getId();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		// Returning false lets the spinner still open; if types never loaded, a new fetch (182)
		// starts.
		spinnerCompanyType.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(typeResponse==null){
					startSppiner();
					getCompanyType();
				}
				return false;
			}
		});

		spinnerPrefix = (Spinner) findViewById(R.id.sp_prefix);
		spinnerPrefix.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,final int position, long id) {
				selectedPrefix = prefixArray[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				selectedPrefix = prefixArray[0];
			}
		});
		prefixArray = getResources().getStringArray(R.array.prefix_array);
		spinnerPrefix.setAdapter(new ArrayAdapter<String>(this, R.layout.findit_addabusiness_spinner_item, prefixArray));

		((TextView)findViewById(R.id.tv_header)).setGravity(Gravity.CENTER);
		((TextView)findViewById(R.id.tv_header)).setText(getResources().getString(R.string.add_a_business));
		((TextView)findViewById(R.id.tv_header)).setOnClickListener(this);
		((ImageView)findViewById(R.id.tv_header_back_img)).setOnClickListener(this);

		table = (TableLayout) findViewById(R.id.medTable);

		categorySpinner = (Spinner) findViewById(R.id.sp_category);
		categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.e("Spinner Position : ", ""+position);
				// The hint row hides the attribute table and drops both models, so verifyAndSave
				// then asks for a category.
				if(position==0){
					attributeRow.setVisibility(View.GONE);
					table.setVisibility(View.GONE);
					myPostModel = null;
					categoryModel = null;
				}else{
					// The category list holds the hint at index 0, so the spinner position is also
					// the list index.
					categoryModel = (AddBizCategory) response.getResults().getCategory().get(position);
					if(categoryModel!=null&&!StringUtil.isNullOrEmpty(categoryModel.getCat_id())){
						getCatAttributes(categoryModel.getCat_id());
					}
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		// Same retry as the type spinner: touching before the list loads starts request 173 again,
		// and its response chains on to levels and types.
		categorySpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(response==null){
					startSppiner();
					getCategoryList();
				}
				return false;
			}
		});
		
		spinnerCompanyLevel = (Spinner) findViewById(R.id.sp_company_level);
		spinnerCompanyLevel.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,final int position, long id) {
				Log.e("Spinner Position : ", ""+position);
				if(position!=0){
					selectedCompanyLevel = levelResponse.getResults().getAssociatedData().get(position).getId();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		spinnerCompanyLevel.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Starts the 181 request; a successful reply also fetches types if they are still
				// missing.
				if(levelResponse==null){
					startSppiner();
					getCompanyLevel();
				}
				return false;
			}
		});

		// Placeholders go in before any server list; each setter later swaps in the loaded list.
		setBusinessLevelSpinner(null);
		setBusinessTypeSpinner(null);
		setCategorySpinner(null);
		
		businessName = (EditText) findViewById(R.id.et_fname);
		buildingName = (EditText) findViewById(R.id.et_lname);
		etEmailId= (EditText) findViewById(R.id.et_email_id);

		subLocalityName = (EditText) findViewById(R.id.et_business_name);
		streetName = (EditText) findViewById(R.id.et_address);
		tvSelectCitySelector = (TextView) findViewById(R.id.tv_select_city);
		tvSelectCitySelector.setOnClickListener(this);
		localityName = (EditText) findViewById(R.id.et_locality);
		landmark = (EditText) findViewById(R.id.et_landmark);
		pinCode = (EditText) findViewById(R.id.et_pincode);
		state = (EditText) findViewById(R.id.et_state);
		mobileNo = (EditText) findViewById(R.id.et_mob_no);
		phoneNo = (EditText) findViewById(R.id.et_phone_no);
		contactPerson = (EditText) findViewById(R.id.et_contact_person);
		latitude = (TextView) findViewById(R.id.et_lat);
		longitude = (TextView) findViewById(R.id.et_long);
		website = (EditText) findViewById(R.id.et_website);
		designation = (TextView) findViewById(R.id.et_designation);
		designation.setOnClickListener(this);

		etVideoURL= (EditText)findViewById(R.id.et_url);
		etVideoURL.setVisibility(View.INVISIBLE);

		btnSubmit = (Button) findViewById(R.id.button_submit);
		btnSubmit.setOnClickListener(this);

		attributeRow = (TableRow) findViewById(R.id.tableRow14);
		videoImgView = (ImageView) findViewById(R.id.iv_upload_video);
		videoImgView.setOnClickListener(this);

		// A coordinate of exactly 0.0 counts as no fix; both must be nonzero or the fields stay
		// empty.
		if(GPS_Data.getLatitude()!=0.0&&GPS_Data.getLongitude()!=0.0){
			latitude.setText(GPS_Data.getLatitude()+"");
			longitude.setText(GPS_Data.getLongitude()+"");
		}
		setUploadImageView();
		setUploadMenuImageView();

		dummyDrawable = getResources().getDrawable(R.drawable.upload_business_img);
		errorDrawable = getResources().getDrawable(R.drawable.upload_business_img);
		// Both callbacks apply the same rule, so enableUploadVideo follows whether the name is
		// empty.
		businessName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().length()>0){
					enableUploadVideo=true;
				}else{
					enableUploadVideo=false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()>0){
					enableUploadVideo=true;
				}else{
					enableUploadVideo=false;
				}
			}
		});
	}

	/**
	 * City opens the picker once names exist, else calls setSearchCity. Designation opens the
	 * auto-suggest screen with the current text unless it is still the hint. The video button
	 * needs a business name first. The header title and back icon both close the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_city:
			if (cityListString != null && cityListString.size() > 0) {
				Intent cityIntent = new Intent(this, FindItSelectCityActivity.class);
				cityIntent.putExtra("CITY_LIST", cityListString);
				cityIntent.putExtra("SELECTED_CITY", selectedCity);
				startActivityForResult(cityIntent, 999);
			} else {
				setSearchCity();
			}
			break;
		case R.id.button_submit:
			verifyAndSave();
			break;
		case R.id.et_designation:
			Intent localityIntent = new Intent(this, FindItSelectDesignationAutoSuggestActivity.class);
			// With no designation chosen yet, "" + null sends the string "null".
			localityIntent.putExtra("city_name", ""+ selectedDesignation);
			localityIntent.putExtra("selected_locality",
			(!StringUtil.isNullOrEmpty(designation.getText().toString()) && !designation
					.getText().toString().equalsIgnoreCase("Designation")) ? ""
							+ designation.getText().toString() : "");
			startActivityForResult(localityIntent, 1009); 
			break;
		case R.id.iv_upload_video:
			if(enableUploadVideo){
				startActivityForResult(new Intent(FindItAddABusinessAgentActivity.this,FindItUploadVideoActivity.class),	1008);
				// The trimmed business name is kept in MyApplication.videoTitle for the video
				// screen.
				MyApplication.videoTitle = businessName.getText().toString().trim();
			}else{
				showAlertDialog(getResources().getString(R.string.enter_company_name));
			}
			break;
		case R.id.tv_header:
		case R.id.tv_header_back_img:
			AnalyticsHelper.logEvent("Back icon is clicked");
			finish();
			break;
		default :
			break;
		}
	}

	@Override
	public void setScreenData(Object screenData, int requestType, long arg2) {
		if (requestType == 21
				|| requestType == 173 || requestType == 181 
				|| requestType == 182 || requestType == 179) {
			handler.sendMessage((Message) screenData);
		} else {
			handler.sendMessage((Message) screenData);
		}
	}

	@Override
	public void updateUI(Message msg) {
		if(msg.arg2 == 21) { 
			stopSppiner();
			if(msg.arg1==1) {
				showInfoDialog((String) msg.obj);
			} else {
				GenralListResponse glistRes = (GenralListResponse) msg.obj;
				cityList = glistRes.getCityOrLocalityList();
				Intent intent = new Intent(FindItAddABusinessAgentActivity.this, FindItSelectCityActivity.class);
				// Names are appended in cityList order, which keeps the picker's returned index
				// valid for cityList.
				for(BaseDbModel cityOrLocality : cityList){
					cityListString.add(cityOrLocality.getName());
				}
				intent.putExtra("CITY_LIST", cityListString);
				intent.putExtra("SELECTED_CITY", selectedCity);
				startActivityForResult(intent, 999);
			}
			stopSppiner();
		}else if(msg.arg2 == 173) { 
			if(msg.arg1==1) {
				showInfoDialog((String) msg.obj);
				stopSppiner();
			} else {
				// Categories loaded; the chain continues to levels only when they are still
				// missing, otherwise the spinner stops here.
				response = (AddBizCatResponse) msg.obj;
				setCategorySpinner(response);
				if(levelResponse==null){
					getCompanyLevel();
				}else{
					stopSppiner();
				}
			}
		}else if(msg.arg2==181){
			// A failed level fetch stops the spinner with no message, and types are not requested.
			if(msg.arg1==1) {
				stopSppiner();
			}else{
				levelResponse = (CompanyAssociatedDataResponse) msg.obj;
				setBusinessLevelSpinner(levelResponse);
				if(typeResponse==null){
					getCompanyType();
				}else{
					stopSppiner();
				}
			}
		}else if(msg.arg2==182){
			// A failed type fetch also ends silently; a later touch on the type spinner retries.
			if(msg.arg1!=1) {
				typeResponse = (CompanyAssociatedDataResponse) msg.obj;
				setBusinessTypeSpinner(typeResponse);
			}
			stopSppiner();
		}else if(msg.arg2==174) {
			stopSppiner();
			if(msg.arg1==1) {
				showInfoDialog((String) msg.obj);
			} else {
				mAddABizSelectorModelResponse =(FindItPostAdsDetailSelectorModel)msg.obj;
				// The old model is dropped first; it stays null when the template has no
				// selectors, and the table is hidden.
				myPostModel = null; 
				if(mAddABizSelectorModelResponse!=null && (mAddABizSelectorModelResponse.getResults()!=null) && (mAddABizSelectorModelResponse.getResults().getSelector()!=null&&mAddABizSelectorModelResponse.getResults().getSelector().size()>0)){
					myPostModel = PostDataModel.getInstance();
					// setPersistData must run before addData, because addData looks up
					// myPostModel's selectors by column id.
					setPersistData(mAddABizSelectorModelResponse.getResults());
					// getAttributes keys rows by display order and addData sorts those keys as
					// strings, so "10" comes before "2".
					addData(getAttributes(mAddABizSelectorModelResponse.getResults()));
					attributeRow.setVisibility(View.VISIBLE);
					table.setVisibility(View.VISIBLE);
				}else{
					attributeRow.setVisibility(View.GONE);
					table.setVisibility(View.GONE);
				}
			}
		}else if(msg.arg2==121) {
			stopSppiner();
			if(msg.arg1==1) {
				showInfoDialog((String) msg.obj);
			} else {
				mPostAdsChildDetailSelectorModelResponse = (FindItPostAdsChildDetailSelectorModel) msg.obj;
				ArrayList<String> values = new ArrayList<String>();
				// Empty child values are dropped before the popup shows, and the cleaned list
				// replaces the response's own.
				for (String itemValue : mPostAdsChildDetailSelectorModelResponse.getResults().getSelector().get(0).getValue().getValue()) {
					if(!StringUtil.isNullOrEmpty(itemValue)){
						values.add(itemValue);
					}
				}
				mPostAdsChildDetailSelectorModelResponse.getResults().getSelector().get(0).getValue().setValue(values);
				// The popup writes into editText, the child row set by its click listener.
				showChildPopUpList(editText,mPostAdsChildDetailSelectorModelResponse.getResults().getSelector().get(0).getValue().getValue(),mPostAdsChildDetailSelectorModelResponse.getResults().getSelector().get(0).getControlTypeId(),mPostAdsChildDetailSelectorModelResponse.getResults().getSelector().get(0).getColumnId(),mPostAdsChildDetailSelectorModelResponse.getResults().getSelector().get(0).getDisplayName());
			}
		}else if(msg.arg2==179) { 
			// Error text goes into dialog 9, whose OK closes the screen; a blank error uses dialog
			// 3, which onPositiveDialogButton does not close on.
			if(msg.arg1==1) {
				if(!StringUtil.isNullOrEmpty((String) msg.obj)){
					showConfirmationDialog(9,(String) msg.obj);
					stopSppiner();
				} else{
					showConfirmationDialog(3,"There is some problem , Please try again later.");
					stopSppiner();
				}
			}else{
				AddABusinessResponse bankResponse =(AddABusinessResponse) msg.obj;
				companyId = bankResponse.getCid();
				// imageFiles and menuFiles are set at declaration and never reassigned, so the
				// null test always passes. A non-empty cid alone starts the task, even with no
				// files; without a cid there is nothing to copy and the result shows at once.
				if(!StringUtil.isNullOrEmpty(companyId)&&(videoFile!=null||imageFiles!=null||menuFiles!=null)){
					// Video first, then photos, then menu pictures; the success dialog waits for
					// the copy to finish in onPostExecute.
					ArrayList<File> files = new ArrayList<File>();
					if(videoFile!=null) files.add(videoFile);
					if(imageFiles!=null&&imageFiles.size()>0) files.addAll(imageFiles);
					if(menuFiles!=null&&menuFiles.size()>0) files.addAll(menuFiles);
					new myAsyncTask().execute(files);
				}else{
					showConfirmationDialog(9,"Business posted successfully.");
					stopSppiner();
				}
			} 
		}else{
			super.updateUI(msg);
		}
	}
	
	@Override
	public void onPositiveDialogButton(int dialogId) {
		if(dialogId==9){
			finish();
		}
		super.onPositiveDialogButton(dialogId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "AddABusinessAgentScreen");
		overridePendingTransition( R.anim.slide_in_up, R.anim.slide_out_up );
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		View someView = findViewById(android.R.id.content).getRootView();
		setAppFont((ViewGroup) someView, mFont, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition( R.anim.slide_in_down, R.anim.slide_out_down );
	}

	/**
	 * Builds the request JSON while checking fields in a fixed order: name, type, level, locality,
	 * city, pincode, a contact number, mobile, phone, prefix, contact person, category, website,
	 * email, designation. The first failed check shows a message and nothing is sent. Only the
	 * full success path sends request 179 and starts the spinner, and a JSON exception is only
	 * logged.
	 */
	private void verifyAndSave() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("refId", "FINDIT");

			business=businessName.getText().toString().trim();
			if(business.length()==0){
				businessName.requestFocus();
				UiUtils.showSoftKeyboard(this);
				showInfoDialog(getResources().getString(R.string.enter_business_name));
			}else{
				jsonObject.put("companyName", ""+business);
				// The second part of this test is always true once the first holds, so any
				// non-empty type id passes.
				if(!StringUtil.isNullOrEmpty(selectedCompanyType)&&(StringUtil.isNullOrEmpty(selectedCompanyType) || selectedCompanyType.length()!=0)){
					
					jsonObject.put("companyType",""+ selectedCompanyType);
					if(!StringUtil.isNullOrEmpty(selectedCompanyLevel)&&(StringUtil.isNullOrEmpty(selectedCompanyLevel) || selectedCompanyLevel.length()!=0)){
						
						jsonObject.put("companyLevel", ""+selectedCompanyLevel);
						String building=buildingName.getText().toString().trim();
						if(building.length()!=0){
							jsonObject.put("buildingname", building+"");
						}
						String sublocality=subLocalityName.getText().toString().trim();
						if(sublocality.length()!=0){
							jsonObject.put("subLocality", sublocality+"");
						}
						String street=streetName.getText().toString().trim();
						if(street.length()!=0){
							jsonObject.put("street", street+"");
						}
						String locality=localityName.getText().toString().trim();
						if(locality.length()==0){
							localityName.requestFocus();
							UiUtils.showSoftKeyboard(this);
							showInfoDialog(getResources().getString(R.string.enter_locality_name));
						}else{
							jsonObject.put("locality", locality+"");
							String landmarkName=landmark.getText().toString().trim();
							if(landmarkName.length()!=0){
								jsonObject.put("landmark", landmarkName+"");
							}
							String city=tvSelectCitySelector.getText().toString();
							// The city text is whatever the picker set; it stays empty until a
							// city is chosen.
							if(city.length()==0){
								showInfoDialog(getResources().getString(R.string.select_city));
							}else{
								jsonObject.put("city", city+"");
								String zipcode=pinCode.getText().toString().trim();
								if(zipcode.length()==0){
									pinCode.requestFocus();
									UiUtils.showSoftKeyboard(this);
									showInfoDialog(getResources().getString(R.string.enter_pincode));
								}else if (zipcode.length()>0&&zipcode.length()<5)  {
									pinCode.requestFocus();
									UiUtils.showSoftKeyboard(this);
									showInfoDialog(getResources().getString(R.string.enter_valid_pincode));
								}else{
									jsonObject.put("zipcode", zipcode+"");
									String stateName=state.getText().toString().trim();
									if(stateName.length()!=0){
										jsonObject.put("state", stateName+"");
									}
									String mob=mobileNo.getText().toString();
									String phone=phoneNo.getText().toString();

									// At least one of mobile and phone must be given; each
									// non-empty one is then checked on its own.
									if(mob.length()==0&&phone.length()==0){
										mobileNo.requestFocus();
										UiUtils.showSoftKeyboard(this);
										showInfoDialog("Please enter atleast one contact number.");
									}else{
										// A trimmed mobile must start with "1" and be 8 to 11
										// characters long: "123456789" (9 characters) passes,
										// while "1234567" (7) and "0123456789" (does not start
										// with "1") fail.
										if(mob.length()!=0&&!(mob.trim().startsWith("1")&&(mob.trim().length()>7&&mob.trim().length()<=11))){
											mobileNo.requestFocus();
											UiUtils.showSoftKeyboard(this);
											showInfoDialog(getResources().getString(R.string.mobile_number_validation));
										}else{
											jsonObject.put("mobileNo", mob+"");
											if(phone.length()!=0&&!NativeHelper.isValidPhone(phone)){
												phoneNo.requestFocus();
												UiUtils.showSoftKeyboard(this);
												showInfoDialog(getResources().getString(R.string.phone_number_validation_add_a_business));
											}else{
												// contactNo is sent even when empty, since the
												// mobile alone may satisfy the contact rule.
												jsonObject.put("contactNo", phone+"");
												if(!StringUtil.isNullOrEmpty(selectedPrefix)&&(StringUtil.isNullOrEmpty(selectedPrefix) || selectedPrefix.length()!=0)){
													jsonObject.put("salutation", ""+selectedPrefix);
													String contactPersonName=contactPerson.getText().toString().trim();
													if(contactPersonName.length()==0){
														contactPerson.requestFocus();
														UiUtils.showSoftKeyboard(this);
														showInfoDialog(getResources().getString(R.string.enter_person_name));
													}else{
														jsonObject.put("fname", contactPersonName+"");

														// A category with a non-empty id is required; its
														// name and id go out as l3cat and l3catId.
														if(categoryModel!=null&&(categoryModel==null||!StringUtil.isNullOrEmpty(categoryModel.getCat_id()))){
															jsonObject.put("l3cat",""+categoryModel.getName());
															jsonObject.put("l3catId",""+categoryModel.getCat_id());

															JSONArray selectorArray = new JSONArray();
															// Each stored attribute becomes an object with
															// label, field_id, column_id and an attr_value
															// array. One whose selected list is null fails
															// inside the inner try and is left out, and the
															// others are still sent.
															if (myPostModel!=null&&myPostModel.getSelectors()!=null&&myPostModel.getSelectors().size()>0) {  
																for(Map.Entry<String, Attributes> e1 : myPostModel.getSelectors().entrySet()) {
																	Attributes attrib=(Attributes) e1.getValue();
																	try {
																		JSONObject attribObj = new JSONObject();
																		attribObj.put("label", attrib.getDisplayName());
																		attribObj.put("field_id", attrib.getFieldId());
																		attribObj.put("column_id", attrib.getColumnId());
																		JSONArray attr_valu_Array=new JSONArray();
																		for (String val : attrib.getSelected_attr_value()) {
																			attr_valu_Array.put(val);
																		}
																		attribObj.put("attr_value", attr_valu_Array);
																		selectorArray.put(attribObj);
																	} catch (Exception e2) {
																		e2.printStackTrace();
																	}
																}
															}
															jsonObject.put("attributes", selectorArray);
															String latVal=latitude.getText().toString().trim();
															if(!StringUtil.isNullOrEmpty(latVal)){
																jsonObject.put("latitude", latVal+"");
															}
															String longVal=longitude.getText().toString().trim();
															if(!StringUtil.isNullOrEmpty(longVal)){
																jsonObject.put("longitude", longVal+"");
															}
															String web=website.getText().toString().trim();
															if(!StringUtil.isNullOrEmpty(web)){
																if(!(web.startsWith("http://www.") || web.startsWith("https://www.") || web.startsWith("www."))){
																	website.requestFocus();
																	UiUtils.showSoftKeyboard(this);
																	showAlertDialog("Please enter valid Website URL. For example, http://www.abc.com.my");
																	return;
																}else{
																jsonObject.put("website", web+"");
																}
															}
															String email = etEmailId.getText().toString().trim();
															if(StringUtil.isNullOrEmpty(email)){
																etEmailId.requestFocus();
																UiUtils.showSoftKeyboard(this);
																showAlertDialog(getResources().getString(R.string.enter_email_id));
															}else if(!NativeHelper.isValidEmail(email)){
																etEmailId.requestFocus();
																UiUtils.showSoftKeyboard(this);
																showAlertDialog(getResources().getString(R.string.enter_valid_email));
															}else{
																jsonObject.put("email", email+"");
																// The designation id from the picker is required;
																// the seller id comes from mStore.
																if(!StringUtil.isNullOrEmpty(selectedDesignationId)&&(StringUtil.isNullOrEmpty(selectedDesignationId) || selectedDesignationId.length()!=0)){
																	jsonObject.put("designation", ""+selectedDesignationId);
																	jsonObject.put("sellerId", ""+mStore.getUserID());
																	AddABusinessController addABusiness = new AddABusinessController(this, 179);
																	addABusiness.requestService(jsonObject);
																	startSppiner();}
																else{
																	showInfoDialog(getResources().getString(R.string.enter_desg));
																}}
														}else{
															showAlertDialog("Please select Category.");
														}
													}
												}else{
													showInfoDialog(getResources().getString(R.string.select_the_contact_person_title));
												}}
										}
									}
								}
							}
						}
					}else{
						showInfoDialog(getResources().getString(R.string.select_business_level));
					}
				}else{
					showInfoDialog(getResources().getString(R.string.select_business_type));
				}
			} 
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}
	/**
	 * Reads the DATA column of the first row that managedQuery returns for the URI.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	/**
	 * Same EXIF rotation as onActivityResult, applied to a given bitmap using the orientation tag
	 * of the file at the given path; returns the rotated copy.
	 */
	public Bitmap setOrientation(Bitmap bitmap, String photo) {
		ExifInterface ei = null;
		try {
			ei = new ExifInterface(photo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		Log.e("Exif Orientation", "oreination" + orientation);

		Matrix matrix = new Matrix();
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.postRotate(90);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.postRotate(180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.postRotate(270);
			break;
		default:
			break;
		}
		Bitmap originalImage = Bitmap.createBitmap(bitmap, 0, 0,
        		bitmap.getWidth(), 
        		bitmap.getHeight(), 
				matrix, true);

		return originalImage;
	}

	/**
	 * Request type 173 routes the reply to the category branch of updateUI.
	 */
	private void getCategoryList() {
		AddBizCategoryController controller=new AddBizCategoryController(this, 173);
		controller.requestService(null);
	}
	
	/**
	 * Request type 182 marks the reply as business types.
	 */
	private void getCompanyType() {
		CompanyAssociatedDataController controller=new CompanyAssociatedDataController(this, 182);
		controller.requestService(null);
	}
	
	/**
	 * Same controller as getCompanyType; only the request type 181 marks the reply as levels.
	 */
	private void getCompanyLevel() {
		CompanyAssociatedDataController controller=new CompanyAssociatedDataController(this, 181);
		controller.requestService(null);
	}

	/**
	 * With null, the spinner shows only the hint. With a non-empty list, the hint is inserted into
	 * the response's own list at index 0, so spinner positions equal list indexes. An empty list
	 * leaves the current adapter in place.
	 */
	private void setCategorySpinner(AddBizCatResponse response){
		AddBizCategory hintValue=new AddBizCategory();
		hintValue.setCat_id("0");
		hintValue.setName("Select category");
		if(response==null){
			ArrayList<AddBizCategory> defaultList=new ArrayList<AddBizCategory>();
			defaultList.add(hintValue);
			adapter = new CustomSpinnerAdapter(this,R.layout.add_biz_spinner_row, defaultList, null);
			categorySpinner.setAdapter(adapter);
			categorySpinner.setSelection(0);
		}else if(response.getResults().getCategory().size()>0){
			response.getResults().getCategory().add(0, hintValue);
			adapter = new CustomSpinnerAdapter(this,R.layout.add_biz_spinner_row, (ArrayList<AddBizCategory>) response.getResults().getCategory(), null);
			adapter.notifyDataSetChanged();
			categorySpinner.setAdapter(adapter);
			categorySpinner.invalidate();
			categorySpinner.setSelection(0);
		}
	}
	
	/**
	 * After inserting the hint, the first entry whose value equals "SME" (ignoring case) is
	 * preselected; with none, the hint at 0 stays selected.
	 */
	private void setBusinessLevelSpinner(CompanyAssociatedDataResponse response){
		CompanyAssociatedData value=new CompanyAssociatedData();
		value.setId("0");
		value.setValue("Select Business Level");
		if(response==null){
			ArrayList<CompanyAssociatedData> defaultList=new ArrayList<CompanyAssociatedData>();
			defaultList.add(value);
			levelAdapter = new CompanyAssociatedDataSpinner(this,R.layout.add_biz_spinner_row, defaultList, null);
			spinnerCompanyLevel.setAdapter(levelAdapter);
			spinnerCompanyLevel.setSelection(0);
		}else if(response.getResults().getAssociatedData().size()>0){
			response.getResults().getAssociatedData().add(0, value);
			levelAdapter = new CompanyAssociatedDataSpinner(this,R.layout.add_biz_spinner_row, (ArrayList<CompanyAssociatedData>) response.getResults().getAssociatedData(), null);
			levelAdapter.notifyDataSetChanged();
			spinnerCompanyLevel.setAdapter(levelAdapter);
			spinnerCompanyLevel.invalidate();
			int smePosition = 0;
			for (int i = 0; i < response.getResults().getAssociatedData().size(); i++) {
				if(response.getResults().getAssociatedData().get(i).getValue().equalsIgnoreCase("SME")){
					smePosition = i;
					break;
				}
			}
			spinnerCompanyLevel.setSelection(smePosition);
		}
	}
	
	/**
	 * After inserting the hint, position 1, the first real type, is preselected, so a type id is
	 * set without the user touching the spinner.
	 */
	private void setBusinessTypeSpinner(CompanyAssociatedDataResponse response){
		CompanyAssociatedData value=new CompanyAssociatedData();
		value.setId("0");
		value.setValue("Select Business Type");
		if(response==null){
			ArrayList<CompanyAssociatedData> defaultList=new ArrayList<CompanyAssociatedData>();
			defaultList.add(value);
			typeAdapter = new CompanyAssociatedDataSpinner(this,R.layout.add_biz_spinner_row, defaultList, null);
			spinnerCompanyType.setAdapter(typeAdapter);
			spinnerCompanyType.setSelection(0);
		}else if(response.getResults().getAssociatedData().size()>0){
			response.getResults().getAssociatedData().add(0, value);
			typeAdapter = new CompanyAssociatedDataSpinner(this,R.layout.add_biz_spinner_row, (ArrayList<CompanyAssociatedData>) response.getResults().getAssociatedData(), null);
			typeAdapter.notifyDataSetChanged();
			spinnerCompanyType.setAdapter(typeAdapter);
			spinnerCompanyType.invalidate();
			spinnerCompanyType.setSelection(1);
		}
	}
	
	/**
	 * Asks for the "company" template of the chosen category as request 174; the spinner stops in
	 * that branch of updateUI.
	 */
	private void getCatAttributes(String catId) {
		FindItPostAdsDetailsController con = new FindItPostAdsDetailsController(this, 174);
		CategoryType catAdModel = new CategoryType();
		catAdModel.setCategoryId(catId);
		catAdModel.setTemplateId("company");
		startSppiner();
		con.requestService(catAdModel);
	}

	/**
	 * Copies each selector into an Attributes keyed by display order, for layout only. It also
	 * replaces each selector's value list with its non-empty entries and starts every selection as
	 * null. Two selectors with the same display order keep only the later one.
	 */
	private HashMap<String,Attributes> getAttributes(FindItPostAdsDetailResult results){
		myPostModel.setTemplateId(results.getTemplateId());
		myPostModel.setTemplateName(results.getTemplateName());
		myPostModel.setTemplateDescription(results.getTemplateDescription());
		HashMap<String,Attributes> myselectorshHashMap = new HashMap<String, Attributes>();
		Attributes myAttributes = null;
		for ( FindItPostAdsDetailSelectorModel.FindItPostAdsDetailValues selectors : results.getSelector()) {
			myAttributes = new Attributes();
			myAttributes.setColumnId(selectors.getColumnId());
			myAttributes.setControlType(selectors.getControlType());
			myAttributes.setControlTypeId(selectors.getControlTypeId());
			myAttributes.setDisplayName(selectors.getDisplayName());
			myAttributes.setDisplayOrder(selectors.getDisplayOrder());
			myAttributes.setFieldId(selectors.getFieldId());
			ArrayList<String> values = new ArrayList<String>();
			for (String itemValue : selectors.getValue().getValue()) {
				if(!StringUtil.isNullOrEmpty(itemValue)){
					values.add(itemValue);
				}
			}
			selectors.getValue().setValue(values);
			myAttributes.setMaster_attr_value(values);
			myAttributes.setParentId(selectors.getParentId());
			myAttributes.setRequired(selectors.getRequired());
			myAttributes.setSelected_attr_value(null);
			myselectorshHashMap.put(selectors.getDisplayOrder(), myAttributes);
		}
		return myselectorshHashMap;
	}
	
	/**
	 * Clears the table and adds one row per attribute in sorted key order. The field id, parsed as
	 * an int, becomes the input's view id and tag, so a non-numeric id throws. The control type
	 * chooses the behaviour: 1 or 3 give a single-choice popup, 2 or 4 a multi-choice list, 5 free
	 * text, and 11 the operating-range screen; rows with a parent id load their choices from the
	 * server.
	 */
	@SuppressLint("NewApi")
	public void addData(HashMap<String,Attributes> localSelectorMap) {
		LayoutInflater inflater = getLayoutInflater();
		table.removeAllViewsInLayout();
		final Map<String, Attributes> sortedLocalSelectorMap = new TreeMap<String, Attributes>(localSelectorMap);  
		for (final Map.Entry<String, Attributes> e1 : sortedLocalSelectorMap.entrySet()) {
			final Attributes attrib = e1.getValue();
			TableRow row = (TableRow) inflater.inflate(R.layout.findit_add_a_biz_attrbutes_row, table, false);
			TextView text = (TextView) row.findViewById(R.id.textview1);
			final EditText et = (EditText) row.findViewById(R.id.editText1);
			et.setId(Integer.parseInt(attrib.getFieldId()));
			text.setText(attrib.getDisplayName());
			Log.i("jordan", "colomID" + attrib.getColumnId());
			Log.i("jordan", "displayname" + attrib.getDisplayName());
			Log.i("jordan", "attrib.getColumnId()"+ attrib.getControlTypeId());
			Log.i("jordan", "parentid" + attrib.getParentId());
			// Column 19 is the price row: numbers only, at most 8 characters, restored from a
			// value already stored under key "19".
			if(attrib.getColumnId().equalsIgnoreCase("19")){
				text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,R.drawable.required_icon,0);
				et.setInputType(InputType.TYPE_CLASS_NUMBER);
				et.setHint("Price (RM)");
				et.setHintTextColor(getResources().getColor(R.color.lighthintcolor));
				et.setTag(19);
				InputFilter[] filters = new InputFilter[1];
				filters[0] = new InputFilter.LengthFilter(8);
				et.setFilters(filters);
				et.setMaxLines(8);
				et.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,0,0);
				if((myPostModel.getSelectors().get("19").getSelected_attr_value()!=null)&&(myPostModel.getSelectors().get("19").getSelected_attr_value().size()>0)){
					et.setText(myPostModel.getSelectors().get("19").getSelected_attr_value().get(0));
				}
			}else{
				et.setTag(Integer.parseInt(attrib.getFieldId()));
				if(attrib.getControlTypeId().equals("5")){
					et.setTag(Integer.parseInt(attrib.getFieldId()));
					et.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,0,0);
				}else{
					et.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,R.drawable.arrow,0);
				}
			}
			// Typed values (the price and free text) go into the model as they are typed.
			if(attrib.getColumnId().equalsIgnoreCase("19")||attrib.getControlTypeId().equals("5")){
				et.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {
						setAttributeVal(attrib.getColumnId(), s.toString().trim(), attrib.getDisplayName());
					}
				});
			}
			table.addView(row);
			final int controlType = Integer.parseInt(attrib.getControlTypeId());
			final int parentId = Integer.parseInt(attrib.getParentId());
			// Parent rows of type 1 or 3. When nothing is chosen yet, the first master value is
			// stored as the default while the row still shows the display name.
			if((controlType == 1 || controlType == 3) && parentId == 0) {
				et.setText(attrib.getDisplayName());
				ArrayList<String > val=new ArrayList<String>();
				// Requires a non-empty master list; get(0) on an empty list throws.
				val.add(attrib.getMaster_attr_value().get(0));
				parentValue.put(attrib.getFieldId(), et.getText().toString());
				setEditTextEditableFalse(et);
				if(myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value()!=null&&myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value().size()>0){
					et.setText(myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value().get(0));
				}else{
					myPostModel.getSelectors().get(attrib.getColumnId()).setSelected_attr_value(val);
				}
				et.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPopUpList(et, attrib.getMaster_attr_value(),controlType, attrib.getFieldId(),attrib.getColumnId(), attrib.getDisplayName());
					}
				});
				
			}
			else if((controlType == 2 || controlType == 4) && parentId == 0) {
				et.setText(attrib.getDisplayName());
				parentValue.put(attrib.getFieldId(), et.getText().toString());
				setEditTextEditableFalse(et);
				ArrayList<String > val=new ArrayList<String>();
				val.add(attrib.getMaster_attr_value().get(0));
				if(myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value()!=null&&myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value().size()>0){
					et.setText(myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value().get(0));
				}else{
					myPostModel.getSelectors().get(attrib.getColumnId()).setSelected_attr_value(val);
				}
				et.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPopUpcheckedList(et, attrib.getMaster_attr_value(),controlType, attrib.getFieldId(),attrib.getColumnId(), attrib.getDisplayName());
					}
				});
				
			}
			else if(controlType == 1 || controlType == 3 && parentId != 0) {
				// Reached only by type 1 or 3 rows with a nonzero parent, since parent-less ones
				// took the first branch. fieldId here holds the parent id, sent as the field id of
				// request 121, and an unchosen child stores one empty string.
				final int fieldId = Integer.parseInt(attrib.getParentId());
				// The field holds the child row last tapped (set again by its click). The
				// request 121 response fills its popup into that row.
				FindItAddABusinessAgentActivity.this.editText = et;
				et.setText(attrib.getDisplayName());
				ArrayList<String > val=new ArrayList<String>();
				val.add(""); 
				if((myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value()!=null)&&(myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value().size()>0)){
					et.setText(myPostModel.getSelectors().get(attrib.getColumnId()).getSelected_attr_value().get(0));
				}else{
					myPostModel.getSelectors().get(attrib.getColumnId()).setSelected_attr_value(val);
				}
				
				parentValue.put(attrib.getFieldId(), et.getText().toString());
				setEditTextEditableFalse(et);
				et.setTag(Integer.parseInt(attrib.getFieldId()));
				et.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,R.drawable.arrow,0);
				et.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FindItAddABusinessAgentActivity.this.editText = et;
						for (Map.Entry<String, Attributes> e1 : sortedLocalSelectorMap.entrySet()) {
							Attributes lattrib = e1.getValue();
							// Finds the parent row by field id and sends its current text from
							// parentValue, so the child list follows whatever the parent shows.
							if(parentId == Integer.parseInt(lattrib.getFieldId())) {
								getAndPopulateChildValue(fieldId, parentValue.get(lattrib.getFieldId()));
								break;
							}	
						}
					}
				});
			}
			// A separate if, not part of the chain above; type 11 parent rows open the
			// operating-range screen.
			if(controlType == 11 && parentId == 0) {
				et.setText(attrib.getDisplayName());
				parentValue.put(attrib.getFieldId(), et.getText().toString());
				setEditTextEditableFalse(et);
				et.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) { 
						showOperatingRangeSelector(attrib, et, controlType, attrib.getFieldId(), attrib.getColumnId(), attrib.getDisplayName());
					}
				});
			}
		}
	}

	/**
	 * Saves the row and its ids in fields, because the picked range comes back later through
	 * onActivityResult with request 1010.
	 */
	private void showOperatingRangeSelector(Attributes attributes, EditText edtTxt, int controlType, String fieldId, String controllId, String displayName) {
		operatingRangeEdtTxt = edtTxt;
		operatingRangeControlType = controlType;
		operatingRangeFieldId = fieldId;
		operatingRangeControld = controllId;
		operatingRangeDisplayName = displayName;
		Intent intent = new Intent(this,FindItSelectOperatingRangeActivity.class);
		intent.putExtra("ATTRIBUTES", attributes);
		intent.putExtra("SELECTED_RANGE", operatingRangeModel);
		startActivityForResult(intent, 1010);
	}
	
	/**
	 * Single-choice popup. A tap shows the value, records it in parentValue so child rows query
	 * with it, stores it as the selection and closes. Control types other than 1 to 4 get a dialog
	 * with no adapter.
	 */
	private void showPopUpList(final EditText etText, final ArrayList<String> arrayList,int controlType, final String fieldId, final String controllId, final String diaplayName) {
		final Dialog dialog = new Dialog(FindItAddABusinessAgentActivity.this);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.findit_user_business_popup_list);
		ListView lv = (ListView) dialog.findViewById(R.id.lv);
		dialog.setCancelable(true);
		dialog.show();
		if(controlType == 1 || controlType == 3) {
			lv.setAdapter(new ArrayAdapter<String>(this, R.layout.findit_popup_list_item, arrayList));
			lv.setOnItemClickListener(
					new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> viewgroup,View view, int position,long id) {
							try {
								etText.setText(arrayList.get(position));
								parentValue.put(fieldId, etText.getText().toString());
								setAttributeVal(controllId, arrayList
										.get(position), diaplayName);
								dialog.dismiss();
							} catch (Exception excep) {
								excep.printStackTrace();
							}
						}
					});
		} else if (controlType == 2 || controlType == 4) {
			lv.setAdapter(new ArrayAdapter<String>(this,R.layout.findit_filter_list_item_child, arrayList));
			lv.setOnItemClickListener( new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> viewgroup,
						View view, int position, long id) {
					try {
						etText.setText(arrayList.get(position));
						setAttributeVal(controllId, arrayList
								.get(position), diaplayName);
						parentValue.put(fieldId, etText.getText().toString());
						dialog.dismiss();
					} catch (Exception excep) {
						excep.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Multi-choice dialog. Submit collects the checked rows in list order, so checking "Wifi" then
	 * "Parking" lower in the list gives "Wifi, Parking" if Wifi comes first. The text goes to the
	 * row and parentValue, and the list is stored as the selection. Nothing checked stores an
	 * empty list and clears the row text.
	 */
	@SuppressLint("NewApi")
	private void showPopUpcheckedList(final EditText etText, final ArrayList<String> arrayList,int controlType,final String fieldId,final String colId, final String diaplayName) {
		try {
			final Dialog dialog = new Dialog(FindItAddABusinessAgentActivity.this);
			dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.findit_user_checked_business_popup_list);
			final ListView lv = (ListView) dialog.findViewById(R.id.lview);
			Button mSubmit  = (Button) dialog.findViewById(R.id.submit);
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, arrayList){
	            // A fresh row is inflated for every position, capped at two lines with an
	            // ellipsis.
	            public View getView(int position, View convertView, android.view.ViewGroup parent) {
	                View v = LayoutInflater.from(FindItAddABusinessAgentActivity.this).inflate(android.R.layout.simple_list_item_multiple_choice, null);
	                TextView tv = (TextView) v.findViewById(android.R.id.text1);
	                tv.setTextSize(14f);
	                tv.setMaxLines(2);
	                tv.setEllipsize(TextUtils.TruncateAt.END);
	                tv.setText(arrayList.get(position));
	                return v;
	            };
	        };  
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			lv.setAdapter(adapter);
			mSubmit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String selected = "";
					int cntChoice = lv.getCount();
					SparseBooleanArray sparseBooleanArray = lv.getCheckedItemPositions();
					ArrayList<String> my_sel_items = new ArrayList<String>();
					for (int i = 0; i < cntChoice; i++) {
						if (sparseBooleanArray.get(i)) {
							my_sel_items.add(lv.getItemAtPosition(i).toString());
							if(StringUtil.isNullOrEmpty(selected))
							selected += lv.getItemAtPosition(i).toString();
							else
								selected += ", " + lv.getItemAtPosition(i).toString();	
						}
					}
					etText.setText(selected);
					parentValue.put(fieldId, etText.getText().toString());
					setAttributeVal(colId, my_sel_items, diaplayName);
					dialog.dismiss();
				}
			});
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Replaces the selection with a one-element list holding value. myPostModel must be non-null
	 * and must hold colId, otherwise this throws; displayname is not used.
	 */
	void setAttributeVal(String colId, String value, String displayname) {
		Attributes myAtt = myPostModel.getSelectors().get(colId);
		ArrayList<String> val = new ArrayList<String>();
		val.add(value);
		myAtt.setSelected_attr_value(val);
		myPostModel.getSelectors().put(colId, myAtt);
	}
	
	/**
	 * Stores the given list as the whole selection, used by the multi-choice dialog.
	 */
	void setAttributeVal(String controllId, ArrayList<String> value, String displayname) {
		myPostModel.getSelectors().get(controllId).setSelected_attr_value(value);
	}
	
	/**
	 * Non-focusable inputs show no keyboard, and a single tap reaches their click listener, which
	 * opens the picker.
	 */
	private void setEditTextEditableFalse(EditText et) {
		et.setFocusable(false);
		et.setFocusableInTouchMode(false);
	}
	
	/**
	 * Request 121 asks for the child choices of field fieldId under the parent's current text; the
	 * reply opens showChildPopUpList.
	 */
	private void getAndPopulateChildValue(int fieldId, String parent_name) {
		FindItPostAdsChildDetailsController con = new FindItPostAdsChildDetailsController(this, 121);
		CategoryType catAdModel = new CategoryType();
		catAdModel.setFieldId(fieldId);
		catAdModel.setLabel(parent_name);
		startSppiner();
		con.requestService(catAdModel);
	}
	
	/**
	 * Same single-choice list as showPopUpList, but the choice does not touch parentValue, so it
	 * never feeds further child queries.
	 */
	private void showChildPopUpList(final EditText etText, final ArrayList<String> arrayList,String ctrlType,final String colId, final String displayName) {
		final Dialog dialog = new Dialog(FindItAddABusinessAgentActivity.this);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.findit_user_business_popup_list);
		ListView lv = (ListView) dialog.findViewById(R.id.lv);
		dialog.setCancelable(true);
		dialog.show();
		int controlType = Integer.parseInt(ctrlType);
		if(controlType == 1 || controlType == 3) {
			lv.setAdapter(new ArrayAdapter<String>(this, R.layout.findit_popup_list_item, arrayList));
			lv.setOnItemClickListener(
					new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> viewgroup,View view, int position,long id) {
							try {
								etText.setText(arrayList.get(position));
								setAttributeVal(colId, arrayList
										.get(position), displayName);
								dialog.dismiss();
							} catch (Exception excep) {
								excep.printStackTrace();
							}
						}
					});
		} else if (controlType == 2 || controlType == 4) {
			lv.setAdapter(new ArrayAdapter<String>(this,R.layout.findit_filter_list_item_child, arrayList));
			lv.setOnItemClickListener( new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> viewgroup,
						View view, int position, long id) {
					try {
						etText.setText(arrayList.get(position));
						setAttributeVal(colId, arrayList
								.get(position), displayName);
						dialog.dismiss();
					} catch (Exception excep) {
						excep.printStackTrace();
					}
				}
			});
		}
	}
	
	@Override
	public void removeStickyBroadcastAsUser(Intent intent, UserHandle user) {
		super.removeStickyBroadcastAsUser(intent, user);
	}
	
	/**
	 * Builds the selectors map that every later lookup uses, keyed by column id, with empty values
	 * dropped and all selections reset to null. A repeated column id keeps the last selector.
	 */
	private void setPersistData(FindItPostAdsDetailResult results) {
		myPostModel.setTemplateId(results.getTemplateId());
		myPostModel.setTemplateName(results.getTemplateName());
		myPostModel.setTemplateDescription(results.getTemplateDescription());
		HashMap<String,Attributes> myselectorshHashMap = new HashMap<String, Attributes>();
		Attributes myAttributes = null;
		for ( FindItPostAdsDetailSelectorModel.FindItPostAdsDetailValues selectors : results.getSelector()) {
			myAttributes = new Attributes();
			myAttributes.setColumnId(selectors.getColumnId());
			myAttributes.setControlType(selectors.getControlType());
			myAttributes.setControlTypeId(selectors.getControlTypeId());
			myAttributes.setDisplayName(selectors.getDisplayName());
			myAttributes.setDisplayOrder(selectors.getDisplayOrder());
			myAttributes.setFieldId(selectors.getFieldId());
			ArrayList<String> values = new ArrayList<String>();
			for (String itemValue : selectors.getValue().getValue()) {
				if(!StringUtil.isNullOrEmpty(itemValue)){
					values.add(itemValue);
				}
			}
			myAttributes.setMaster_attr_value(values);
			myAttributes.setParentId(selectors.getParentId());
			myAttributes.setRequired(selectors.getRequired());
			myAttributes.setSelected_attr_value(null);
			myselectorshHashMap.put(selectors.getColumnId(), myAttributes);
		}
		myPostModel.setSelectors(myselectorshHashMap);
	}
	
	/**
	 * Binds the photo strip and its scroll view, and seeds bitmapArray with the placeholder.
	 */
	private void setUploadImageView() {
		mImageContainer = (LinearLayout) findViewById(R.id.image_container);
		hScrollContainer = (HorizontalScrollView) findViewById(R.id.horscroll_container);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.add_photo);
		}
		bitmapArray.add(bitmap);
	}
	
	private void setUploadMenuImageView() {
		mMenuImageContainer = (LinearLayout) findViewById(R.id.image_menu_container);
		hMenuScrollContainer = (HorizontalScrollView) findViewById(R.id.horscroll_menu_container);
		if (menuBitmap == null) {
			menuBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.add_photo);
		}
		menuBitmapArray.add(menuBitmap);
	}
	
	public String getFileNameByUri(Uri uri){
        String fileName="unknown";//default fileName
        Uri filePathUri = uri;
        if (uri.getScheme().toString().compareTo("content")==0){
            Cursor cursor =getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    filePathUri = Uri.parse(cursor.getString(column_index));
                    fileName = filePathUri.getLastPathSegment().toString();
                    
                }
            } finally {
                cursor.close();
            }
        }
        else if (uri.getScheme().compareTo("file")==0){
            fileName = filePathUri.getLastPathSegment().toString();
        }else{
            fileName = fileName+"_"+filePathUri.getLastPathSegment();
        }
        return fileName;
    }
	
	/**
	 * Records the picture in the lists chosen by event (175 photos, 176 menu) and adds its
	 * thumbnail cell; any other event adds nothing. Catching Throwable also turns an
	 * OutOfMemoryError from the thumbnail into the size alert.
	 */
	public void uploadImagetoServer(File photo, Bitmap originalImage, int event) {
		PostDataModel.Image img = PostDataModel.getInstance().new Image();
		img.setName(photo.getName());
		img.setIs_cover(0);
		img.setUrl(photo.getAbsolutePath());
		try {
			if(event==175){
				imageList.add(img);
				imageName.add(photo.getName());
				imageFiles.add(photo);
				// With a picture present, the strip container drops its centred gravity; the
				// delete handler restores centring once the strip is empty.
				FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT);
				LinearLayout mainContainer = (LinearLayout)findViewById(R.id.ll_container);
				mainContainer.setLayoutParams(layout);
				mImageContainer.addView(getImageView(originalImage,photo));
				// Posted so the scroll runs after the new cell is laid out, keeping the newest
				// picture visible.
				mImageContainer.post(new Runnable() {
					@Override
					public void run() {
						hScrollContainer.fullScroll(View.FOCUS_RIGHT);
					}
				});}
			else if(event==176){
				menuList.add(img);
				menuName.add(photo.getName());
				menuFiles.add(photo);
				FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT);
				LinearLayout mainContainer = (LinearLayout)findViewById(R.id.ll_menu_container);
				mainContainer.setLayoutParams(layout);
				mMenuImageContainer.addView(getMenuImageView(originalImage,photo));
				mMenuImageContainer.post(new Runnable() {
					@Override
					public void run() {
						hMenuScrollContainer.fullScroll(View.FOCUS_RIGHT);
					}
				});
			}
		} catch (Throwable e) {
			e.printStackTrace();
			showAlertDialog("Image size too large to upload");
		}
	}

	/**
	 * Finds the first name match, ignoring case, and removes that index from imageList and
	 * imageFiles so the two stay parallel. The name must be present, or i ends at the list size
	 * and get(i) throws.
	 */
	private void deleteImage(String imageName) { 
		int i=0;
		for (PostDataModel.Image img : imageList) {
			if(img.getName().equalsIgnoreCase(imageName))
			{
				this.imageName.remove(imageName);
			    break;
			}
			++i;
		}
		// A photo the camera took for this screen is deleted from disk; a gallery pick is the
		// user's own file and stays.
		if(cameraFiles.contains(imageFiles.get(i))) imageFiles.get(i).delete();
		imageList.remove(i);
		imageFiles.remove(i);
	}
	
	/**
	 * Menu version of deleteImage, with the same parallel-index rule for menuList and menuFiles.
	 */
	private void deleteMenu(String imageName) {
		int i=0;
		for (PostDataModel.Image img : menuList) {
			if(img.getName().equalsIgnoreCase(imageName))
			{
				this.menuName.remove(imageName);
			    break;
			}
			++i;
		}
		if(cameraFiles.contains(menuFiles.get(i))) menuFiles.get(i).delete();
		menuList.remove(i);
		menuFiles.remove(i);
	}
	
	/**
	 * The cross icon's tag is its own cell, which the click handler uses to remove the cell and
	 * look up its name in imageMap.
	 */
	private View getImageView(Bitmap bitmap, File photo) {
		View _view = LayoutInflater.from(this).inflate(R.layout.custom_image_cell,null);
		ImageView imageDynamic = (ImageView) _view.findViewById(R.id.dynamic_image);
		imageDynamic.setPadding(12, 12, 12, 12);
		imageDynamic.setBackgroundResource(R.drawable.findit_rounded_grey_btn_selected);
		imageDynamic.setImageBitmap(bitmap);
		ImageView crossImage = (ImageView) _view.findViewById(R.id.cross_img);
		crossImage.setTag(_view);
		crossImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tagView = v.getTag();
				if (null != tagView && tagView instanceof View) {
					View imageView = (View) tagView;
					mImageContainer.removeView(imageView);
					String imageName=imageMap.get(imageView).getName();
					deleteImage(imageName);
					// Once the strip is empty, the container is centred again.
					if (mImageContainer.getChildCount() == 0) {
						FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT);
						LinearLayout mainContainer = (LinearLayout) findViewById(R.id.ll_container);
						layout.gravity = Gravity.CENTER;
						mainContainer.setLayoutParams(layout);
					}
				}
			}
		});
		ImageData myImageData=new ImageData();
		myImageData.setMyBitmap(photo.getAbsolutePath());
		myImageData.setName(photo.getName());
		imageMap.put(_view, myImageData);
		return _view;
	}
	
	public void setImageView(Bitmap bitmap) {
		bitmapArray.add(bitmap);
	}
	
	/**
	 * One thumbnail's file name, used for deletion, and its absolute path, stored by setMyBitmap.
	 */
	class ImageData {
		String url;
		String name;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setMyBitmap(String absolutePath) {
			this.url =absolutePath;
		}
	}
	
	/**
	 * Menu counterpart of getImageView, using menuMap and deleteMenu.
	 */
	private View getMenuImageView(Bitmap bitmap, File photo) {
		View _view = LayoutInflater.from(this).inflate(R.layout.custom_menu_cell,null);
		ImageView imageDynamic = (ImageView) _view.findViewById(R.id.dynamic_image);
		imageDynamic.setPadding(12, 12, 12, 12);
		imageDynamic.setBackgroundResource(R.drawable.findit_rounded_grey_btn_selected);
		imageDynamic.setImageBitmap(bitmap);
		ImageView crossImage = (ImageView) _view.findViewById(R.id.cross_img);
		crossImage.setTag(_view);
		crossImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tagView = v.getTag();
				if (null != tagView && tagView instanceof View) {
					View imageView = (View) tagView;
					mMenuImageContainer.removeView(imageView);
					String imageName=menuMap.get(imageView).getName();
					deleteMenu(imageName);
					if (mMenuImageContainer.getChildCount() == 0) {
						FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT);
						LinearLayout mainContainer = (LinearLayout) findViewById(R.id.ll_menu_container);
						layout.gravity = Gravity.CENTER;
						mainContainer.setLayoutParams(layout);
					}
				}
			}
		});
		ImageData myImageData=new ImageData();
		myImageData.setMyBitmap(photo.getAbsolutePath());
		myImageData.setName(photo.getName());
		menuMap.put(_view, myImageData);
		return _view;
	}
	
	public void setMenuImageView(Bitmap bitmap) {
		menuBitmapArray.add(bitmap);
	}
	
	/**
	 * Sets event before the dialog opens, so the later camera or gallery result lands in the photo
	 * strip.
	 */
	public void addImageClick(View v){
		event=175;
		CameraFragmentDialog cameraFragmentDialog = new CameraFragmentDialog();
        cameraFragmentDialog.setSubmitListner(this);
        cameraFragmentDialog.show(getSupportFragmentManager(), CameraFragmentDialog.class.getSimpleName());
	}
	
	/**
	 * Same as addImageClick but with event 176, so the picture lands in the menu strip.
	 */
	public void addMenuClick(View v){
		event=176;
		CameraFragmentDialog cameraFragmentDialog = new CameraFragmentDialog();
        cameraFragmentDialog.setSubmitListner(this);
        cameraFragmentDialog.show(getSupportFragmentManager(), CameraFragmentDialog.class.getSimpleName());
	}

	@Override
	public void setOnSubmitListner(int type) {
		switch(type){
		case 1999:
			takePhoto();
			break;
		case 2000:
			openGallery();
			break;
		default:
			break;
		}
	}
	
	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 2000);
	}

	/**
	 * The camera writes to external storage root as "Img_" or "Menu_" plus a yyyyMMdd_HHmmss stamp
	 * and ".jpg"; with event still -1, photo keeps its previous value.
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Date date = new Date();
		String timeStamp =new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
		if(event==175) photo= new File(Environment.getExternalStorageDirectory(), "Img_" + timeStamp + ".jpg");
		else if(event==176) photo= new File(Environment.getExternalStorageDirectory(), "Menu_" + timeStamp + ".jpg");
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startActivityForResult(intent, 1999);
	}

	/**
	 * Only files strictly larger than 4194304 bytes count as large, so exactly 4194304 passes. The
	 * megabyte figure is integer-divided and only logged: a 3.9 MB file logs 3. The alert is shown
	 * here, so callers only skip the file.
	 */
	public  boolean isLargeImage(File file) {
		long maxLength=4194304; 
		long sizeInMb=0;
		long fileSize = file.length(); 
		sizeInMb = fileSize / 1048576; // 1048576 - bytes in 1 Megabyte
		Log.d("morgan", "image file size: " + sizeInMb + "MB");
		if (maxLength < fileSize) { 
			showAlertDialog("Image size should not be greater than 4 MB"); 
			return true;
		} else {
			return false;
		}
	}
	
	public void copyFileFromGalleryToSDCard(File source) {

		File sdcard = Environment.getExternalStorageDirectory();

		if (sdcard != null && sdcard.isDirectory()) {

			File ROOT_FOLDER_PATH = new File(sdcard, "FindIt");
			File APP_FILE_PATH = new File(ROOT_FOLDER_PATH, business+"_"+companyId);
			try {

				if (!ROOT_FOLDER_PATH.exists()) {
					Log.e("Findit error tag","FindIt Folder does not found... creating first time... "+ ROOT_FOLDER_PATH);
					ROOT_FOLDER_PATH.mkdirs();
				}
				if (!APP_FILE_PATH.exists()) {
					Log.e("Findit error tag","FindIt Folder does not found... creating first time... "+ APP_FILE_PATH);
					APP_FILE_PATH.mkdirs();
				}

				Utility.copyFile(getApplicationContext(), source, new File(APP_FILE_PATH, source.getName()));
				// only the app's own camera photos are moved; the user's gallery files and video stay
				if(cameraFiles.contains(source)) source.delete();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			Log.e("Findit error tag","Storage card not found "+ sdcard);
		}
	}
	
	/**
	 * Copies the given files one by one off the main thread; onPostExecute then shows success
	 * dialog 9 on the main thread and stops the spinner, whatever each copy's outcome.
	 */
	private class myAsyncTask extends AsyncTask<ArrayList<File>, Void, Void>{
		ArrayList<File> files;
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(ArrayList<File>... params) {
			files = params[0];
			for(int i=0;i<files.size();i++){
				copyFileFromGalleryToSDCard(files.get(i));
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			showConfirmationDialog(9,"Business posted successfully.");
			stopSppiner();
		}
	}
}
