/*
 * Lets a user write a new deal for a company or edit an existing one. The screen collects a title,
 * description, terms, category and date range, keeps a strip of uploaded images, and posts all of
 * it as one JSON object. Each network call goes through a controller built with an integer request
 * code, and updateUI branches on that code in msg.arg2, treating arg1 == 1 as a failure. A "DID"
 * intent extra switches on edit mode, which also loads the deal's details and its existing images.
 * Images are uploaded one by one as they are picked; on save, only images that have no server id
 * are sent, along with any ids marked for deletion.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.CompanyDetailController;
import com.pelvarel.maxisgetit.controllers.DeleteAdsImageController;
import com.pelvarel.maxisgetit.controllers.GetWebViewDataController;
import com.pelvarel.maxisgetit.controllers.PostAdsImageController;
import com.pelvarel.maxisgetit.controllers.PostDealController;
import com.pelvarel.maxisgetit.controllers.SMECategoryController;
import com.pelvarel.maxisgetit.model.ImageDataModel;
import com.pelvarel.maxisgetit.model.ImageDataModel.DeleteImage;
import com.pelvarel.maxisgetit.model.ImageDataModel.Image;
import com.pelvarel.maxisgetit.model.ImageResults;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.response.SMECategoriesResponse;
import com.pelvarel.maxisgetit.response.SMECategoriesResponse.SMECategory;
import com.pelvarel.maxisgetit.response.SMEEditCategorryResponse;
import com.pelvarel.maxisgetit.response.SMEImageEditCategorryResponse;
import com.pelvarel.maxisgetit.ui.adapter.SMECategorylistAdapter;
import com.pelvarel.maxisgetit.ui.widgets.CameraFragmentDialog;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.BitmapUtils;
import com.pelvarel.maxisgetit.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the listener for CameraFragmentDialog, so the user's camera or gallery choice comes
 * back through setOnSubmitListner.
 */
public class FindItSMEPostADealActivity extends FindItMainActivity implements CameraFragmentDialog.IOnSubmitGallery {
	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds only the two date pickers itself and
	 * hands every other id to the parent class.
	 */
	public static final int START_DATE_PICKER_DIALOG = 1;
	public static final int END_DATE_PICKER_DIALOG = 2;
	public static final int START_TIME_PICKER_DIALOG = 3;
	public static final int FOR_TIME_PICKER_DIALOG = 4;
	private Spinner mCategoryDropdown;

	private TextView mStartDateSelector;
	private TextView mEndDateSelector;
	/**
	 * The start and end date parts use Calendar's 0-based month, so 0 is January; they become
	 * 1-based only when written into the post JSON.
	 */
	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;
	private int mEndYear;
	private int mEndMonth;
	private int mEndDay;
	private EditText mDealTitle;
	private EditText mDealDesc;
	private EditText mTncEditText;
	private TextView mDealPostBtn;
	/**
	 * Set once in onCreate when a deal id is present; it picks the edit request codes and adds the
	 * delete_image and deal_id fields on save.
	 */
	private boolean isEditDeal;
	private WebView mWebView;
	private TextView tvHeader;
	private LinearLayout mImageContainer;
	/**
	 * The add-photo drawable, decoded once; setUploadImageView and setImageView append bitmaps to
	 * bitmapArray.
	 */
	private Bitmap bitmap;
	private ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
	/**
	 * Maps each inflated image cell to its name, so the cross button can find which image it
	 * belongs to.
	 */
	private HashMap<View,ImageData> imageMap= new HashMap<View,ImageData>();
	/**
	 * The images currently shown, in display order; new uploads are added at the end, and entries
	 * loaded from the server carry an id.
	 */
	private ArrayList<Image> imageList = new ArrayList<Image>();
	
	HorizontalScrollView hScrollContainer;
	/**
	 * Name of the image removed most recently; the delete response (code 151) uses it to find the
	 * matching entry.
	 */
	private String mDeletedImagename;
	/**
	 * Collects the ids of server-side images the user removed while editing; save sends them as
	 * delete_image.
	 */
	ImageDataModel mImageModel = new ImageDataModel();
	SMECategorylistAdapter mCategoryListAdapter;
	
	ArrayList<String> selectedLocalityindex;
	private String picturePath = "";
	/**
	 * Image list of the deal being edited (code 164); a removed image found here is only marked
	 * for deletion instead of being deleted right away.
	 */
	SMEImageEditCategorryResponse response;

	/**
	 * Name and URL for one image cell; setMyBitmap stores the URL string, not a bitmap.
	 */
	class ImageData{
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
	 * Wires up the views, sets the default date range of today to one month later, then chooses
	 * post or edit mode from the intent extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_sme_post_a_deal);

		menuDrawer = (ImageView) findViewById(R.id.menu_drawer);
		menuDrawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				refreshSlidingDrawer();
				AnalyticsHelper.logEvent("HamburgerClick");
				slide_me.toggleRightDrawer();
			}
		});

		tvHeader=(TextView)findViewById(R.id.tv_header);
		tvHeader.setOnClickListener(this);

		mDealTitle=(EditText)findViewById(R.id.et_deal_title);

		mCategoryDropdown = (Spinner)findViewById(R.id.sp_category_dropdown);

		mDealDesc=(EditText)findViewById(R.id.et_deal_desc);
		mTncEditText=(EditText)findViewById(R.id.et_tnc_desc);
		mDealDesc.clearFocus();
		// Let the description field scroll inside the scrolling parent
		mDealDesc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// While a finger is on the description field, the parent is told not to steal the
				// gesture, so the text scrolls instead of the page; ACTION_UP gives it back.
				// Returning false lets the EditText still handle the touch itself.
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


		mStartDateSelector=(TextView)findViewById(R.id.tv_startdate_btn);
		mStartDateSelector.setOnClickListener(this);
		mEndDateSelector=(TextView)findViewById(R.id.tv_enddate_btn);
		mEndDateSelector.setOnClickListener(this);

		// Both dates start at today; the end month and year are then moved forward below.
		Calendar c = Calendar.getInstance();
		mStartYear = mEndYear = c.get(Calendar.YEAR);
		mStartMonth = mEndMonth = c.get(Calendar.MONTH);
		mStartDay = mEndDay = c.get(Calendar.DAY_OF_MONTH);
		// Default end date is one month after today; the month index is 0-based and wraps 11 to 0,
		// e.g. a start in month 2 (March) gives an end in month 3 (April). A December start rolls
		// the end date into the next year.
		mEndMonth = mStartMonth == 11 ? 0 : mStartMonth +1;
		mEndYear = mStartMonth == 11 ? mStartYear + 1 : mStartYear;

		String startDate = getFormattedDate(mStartYear, mStartMonth, mStartDay);
		String endDate = getFormattedDate(mEndYear,mEndMonth,mEndDay);
		mStartDateSelector.setText(startDate+"");
		mEndDateSelector.setText(endDate+"");

		mDealPostBtn = (TextView) findViewById(R.id.save_btn);
		mDealPostBtn.setOnClickListener(this);

		//Populate if this deal is for EditDeal with Deal Info
		if(this.getIntent().getExtras().getString("DID")!=null){
			isEditDeal=true;
		}
		if(isEditDeal){
			setEditDealSMEView();
		} else {
			setPostDealSMEView();
		}
	}

	/**
	 * Post mode requests the terms HTML (158) and the category list (160), and prepares the image
	 * strip.
	 */
	private void setPostDealSMEView(){
		tvHeader.setText(getResources().getString(R.string.post_a_deal));
		getPostDealTncData();
		setUploadImageView();
		getPostDealCategory();
	}

	/**
	 * Edit mode does the same as post mode, then also requests the deal's fields (163) and its
	 * saved images (164).
	 */
	private void setEditDealSMEView(){
		tvHeader.setText(getResources().getString(R.string.edit_a_deal));
		getPostDealTncData();
		setUploadImageView();
		getPostDealCategory();
		getDealDetail();
		getDealImage();
	}

	private void getPostDealTncData(){
		// Code 158 sends the result to the updateUI branch that loads the terms web view.
		GetWebViewDataController controller = new GetWebViewDataController(this, 158);
		controller.requestService("DEAL_TNC");
	}

	private void getPostDealCategory(){
		// Categories are fetched for the "CompanyID" extra; the result (160) fills the category
		// dropdown.
		SMECategoryController controller = new SMECategoryController(this, 160);
		Log.e("vikas", "compa nyid"+this.getIntent().getExtras().getString("CompanyID"));
		controller.requestService(this.getIntent().getExtras().getString("CompanyID"));

	}

	private void getDealDetail(){
		String id=this.getIntent().getExtras().getString("DID");
		String catID=this.getIntent().getExtras().getString("CatId");
		String compID=this.getIntent().getExtras().getString("CompanyID");
		// The spinner started here is stopped in the 163 branch of updateUI, whether the request
		// worked or not.
		CompanyDetailController controller = new CompanyDetailController(this,163);
		DetailRequest detailRequest=new DetailRequest(this, id, "edit_sme_deal", "Pending", catID, compID);
		startSppiner(true);
		controller.requestService(detailRequest);

	}

	private void getDealImage(){
		String id=this.getIntent().getExtras().getString("DID");
		String catID=this.getIntent().getExtras().getString("CatId");
		String compID=this.getIntent().getExtras().getString("CompanyID");
		// No spinner for this request; the 164 branch adds each returned image to the strip.
		CompanyDetailController controller = new CompanyDetailController(this,164);
		DetailRequest detailRequest=new DetailRequest(this, id, "edit_sme_deal_image", "Pending", catID, compID);
		controller.requestService(detailRequest);
	}

	/**
	 * Renders the terms HTML with no base URL; link clicks are handled by the inherited
	 * overrideWebViewUrlLoading, which decides whether the WebView follows them.
	 */
	private void loadPostDealTnCWebView(String postDealTnC) {
		mWebView = (WebView)findViewById(R.id.wv_deal_post_tnc);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return overrideWebViewUrlLoading(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
			@Override
			public void onReceivedError(WebView view,
					int errorCode,
					String description,
					String failingUrl) {
			}
		});
		mWebView.loadDataWithBaseURL(null, postDealTnC, "text/html", "utf-8", null);
	}

	/**
	 * Decodes the add-photo drawable only the first time, but appends it to bitmapArray on every
	 * call.
	 */
	private void setUploadImageView(){
		mImageContainer = (LinearLayout)findViewById(R.id.image_container);
		hScrollContainer = (HorizontalScrollView)findViewById(R.id.horscroll_container);
		if(bitmap==null){
			bitmap =BitmapFactory.decodeResource(getResources(), R.drawable.add_photo);
		}
		bitmapArray.add(bitmap);
	}

	@Override
	protected void onResume() {
		AnalyticsHelper.trackSession(this, "PostDealScreen");
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		// The font is loaded from assets and applied to the whole view tree on each resume, so
		// views created since the last resume get it too.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) (findViewById(android.R.id.content)).getRootView(), mFont, true);
		super.onResume();
		slidingDrawer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Returns one flag per item, true where the item's index appears in selectedPoition; for
	 * example, 3 items with positions [0, 2] give [true, false, true]. A null items list gives
	 * null; when items is non-null, selectedPoition must not be null.
	 */
	protected boolean[] getSelectedCityOutletBooleanArray(ArrayList<String> items, ArrayList<Integer> selectedPoition) {
		boolean[] selected = null;
		if (null != items) {
			selected = new boolean[items.size()];
			for (int itr = 0; itr < items.size(); itr++) {
				if (selectedPoition.contains(itr)) {
					selected[itr] = true;
				} else {
					selected[itr] = false;
				}
			}
		}
		return selected;
	}

	/**
	 * Empties both lists in place and skips any that is null.
	 */
	protected void clearCityLocalityLists(ArrayList<String>  arraylist, ArrayList<Integer> integerList) {
		if (arraylist != null)
			arraylist.clear();
		if (integerList != null)
			integerList.clear();
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The cross button's tag is the whole image cell (set in getImageView), so the cell can be
		// removed without looking it up.
		case R.id.cross_img:{
			Object tagView = v.getTag();
			if (tagView != null) {
				if (tagView instanceof View) {
					View imageView = (View)tagView;
					mImageContainer.removeView(imageView);

					// After a removal, the first remaining cell shows the cover label, which
					// matches save marking the first new image as the cover.
					if(mImageContainer.getChildCount()>0){
						View mv = mImageContainer.getChildAt(0);
						mv.findViewById(R.id.coverpic).setVisibility(View.VISIBLE);
					}
					String name = imageMap.get(imageView).getName();
					mDeletedImagename = name;
					ArrayList<DeleteImage> deleteImages;
					if(mImageModel.getDeleteimage()==null){
						deleteImages = new ArrayList<ImageDataModel.DeleteImage>();
					}else{
						deleteImages = mImageModel.getDeleteimage();
					}
					int i = 0;
					boolean status = false;
					// Finds the list index of the removed image by a case-insensitive name match,
					// then drops that entry.
					for (Image img: imageList) {
						if(img.getName().equalsIgnoreCase(mDeletedImagename)){
							break;
						}
						i++;
					}
					imageList.remove(i);


					// Images already saved on the server are only marked for deletion
					if(response !=null){
						if(response.getResults().getImage()!=null && response.getResults().getImage().size()>0){
							for (SMEImageEditCategorryResponse.Image mImage: response.getResults().getImage()) {
								if(name.equals(mImage.getImageName())){
									DeleteImage img =  new ImageDataModel().new DeleteImage();
									img.setId(mImage.getId());
									deleteImages.add(img);
									status=true;
									break;
								}

							}
							mImageModel.setDeleteimage(deleteImages);
						}
					}


					if(!status){
						deleteImageFromServer(name);
					}

					// With no cells left, the container is centered again; the 161 and 164
					// branches reset it to wrap content when an image arrives.
					if(mImageContainer.getChildCount()==0){
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						params.gravity =  Gravity.CENTER;
						LinearLayout mainContainer = (LinearLayout)findViewById(R.id.ll_container);
						mainContainer.setLayoutParams(params);
					}
				}
			}
		}
		break;

		// The header works as a back button and closes the screen.
		case R.id.tv_header:{	
			AnalyticsHelper.logEvent("Back icon is clicked");
			finish();
		} 
		break;
		case R.id.tv_enddate_btn:{
			showDialog(END_DATE_PICKER_DIALOG);
		}
		break;

		case R.id.tv_startdate_btn:{
			showDialog(START_DATE_PICKER_DIALOG);	        
		}
		break;

		// Ids 3 and 4 are not built in onCreateDialog here, so the parent class creates those
		// dialogs.
		case R.id.tv_deal_start_time_selector:{
			showDialog(START_TIME_PICKER_DIALOG);
		}
		break;

		case R.id.tv_deal_start_for_time_selector:{
			showDialog(FOR_TIME_PICKER_DIALOG);
		}
		break;
		case R.id.tv_termncond_link:{
			startActivity(new Intent(FindItSMEPostADealActivity.this,FindItTnCActivity.class));
		}
		break;
		case R.id.save_btn:{
			// validateData returns null after showing its own alert. A JSONException also leaves
			// postJson null, so nothing is posted in either case.
			JSONObject postJson = null;
			try{
				postJson = validateData();
			}catch(JSONException e){
				showAlertDialog(getResources().getString(R.string.internal_error));
				AnalyticsHelper.onError("DATA VALIDATION", "FindItPostADealActivity : Error occurred while validating jason data.", e);
			}

			if(postJson != null){
				// At least one image must be in imageList, whether loaded from the server or
				// uploaded now.
				if(imageList != null && imageList != null && imageList.size()>=1){
					try{
						JSONArray array = new JSONArray();
						int i=0;
						Log.i("vikas", "imagesize"+imageList.size());
						// Only images with no server id are sent, and the first of those is the
						// cover. For example, [saved id 7, new a.jpg, new b.jpg] gives [{a.jpg,
						// is_cover 1}, {b.jpg, is_cover 0}]. If every image is already saved, the
						// "image" array is empty.
						for (Image img : imageList) {
							if(!img.isDeleted()){
								if(StringUtil.isNullOrEmpty(img.getId())){
									JSONObject imgObj = new JSONObject();
									imgObj.put("name", img.getName());
									if(i == 0){
										imgObj.put("is_cover", 1);
									}else{
										imgObj.put("is_cover", 0);
									}
									i++;
									Log.i("vikas", "imagesiz ===e"+img.getName());
									array.put(imgObj);
								}
								
							}
						}
						
						postJson.put("image", array);
					} catch (Throwable e) {
						AnalyticsHelper.onError("TOO LARGE IMG", "FindItPostADealActivity : Image size too large to upload.", e);
						break;
					}
					try{
						postJson.put("email",mStore.getUserEmail());
						postJson.put("name",mStore.getUserName());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					PostDealController controller = null;
					// An edit adds the ids to delete and the deal id, then posts with code 165; a
					// new deal posts with 162. updateUI handles both codes in the same branch.
					if(isEditDeal){
						try{
							JSONArray array = new JSONArray();
							if(mImageModel.getDeleteimage()!=null){
								for (DeleteImage img : mImageModel.getDeleteimage()) {
									JSONObject imgObj = new JSONObject();
									imgObj.put("id", img.getId());
									array.put(imgObj);
								}
							}
							postJson.put("delete_image", array);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							postJson.put("deal_id", this.getIntent().getExtras().getString("DID"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						controller = new PostDealController(this, 165);
					} else {
						controller = new PostDealController(this, 162);
					}
					startSppiner();
					controller.requestService(postJson);

				}else{
					showAlertDialog("Please upload deal image.");
				} 

			}
		}
		break;

		default:
			break;
		}

	}

	/**
	 * Dialog id 2 is used up here with no action; every other id goes to the parent.
	 */
	@Override
	public void onPositiveDialogButton(int id) {
		if(id==2)
			return ;
		else
			super.onPositiveDialogButton(id);
	}

	/**
	 * Checks fields in order (title, description, terms) and stops at the first failure: it
	 * focuses that field, opens the keyboard, shows an alert and returns null. After trimming, a
	 * title must be 5 to 70 characters, for example "Sale" (4) is rejected; description and terms
	 * must be 10 to 500.
	 */
	private JSONObject validateData() throws JSONException{
		JSONObject jArray = new JSONObject();
		if(mDealTitle.getText().toString().trim().length()==0){
			mDealTitle.requestFocus();
			UiUtils.showSoftKeyboard(this);
			showAlertDialog("Please enter deal title.");
			jArray = null;
		}else if(mDealTitle.getText().toString().trim().length()!=0 && (mDealTitle.getText().toString().trim().length()<5 || mDealTitle.getText().toString().trim().length()>70)){
			mDealTitle.requestFocus();
			UiUtils.showSoftKeyboard(this);
			showAlertDialog("Please enter at least 5 characters");
			jArray = null;
		} else{
			jArray.put("title", ""+mDealTitle.getText().toString().trim());
			if(mDealDesc.getText().toString().trim().length()==0){
				mDealDesc.requestFocus();
				UiUtils.showSoftKeyboard(this);
				showAlertDialog("Please enter deal description.");
				jArray = null;
			}else if(mDealDesc.getText().toString().trim().length()!=0 && (mDealDesc.getText().toString().trim().length()<10 || mDealDesc.getText().toString().trim().length()>500)){
				mDealDesc.requestFocus();
				UiUtils.showSoftKeyboard(this);
				showAlertDialog("Deal description should be of 10 to 500 characters.");
				jArray = null;
			} else{
				jArray.put("description", ""+mDealDesc.getText().toString().trim());
				// Dates are sent as year-month-day with a 1-based month and no zero padding; month
				// index 2 and day 5 become "-3-5" after the year.
				jArray.put("start_date", mStartYear+"-"+(mStartMonth+1)+"-"+mStartDay);
				jArray.put("end_date", mEndYear+"-"+(mEndMonth+1)+"-"+mEndDay);

				// A logged-in user with a social id is sent by social and provider ids, otherwise
				// by user id; a user who is not logged in gets neither.
				if(mStore.isLoogedInUser()){
					if(!StringUtil.isNullOrEmpty(mStore.getSocialUID())){
						jArray.put("social_uid", mStore.getSocialUID());
                		jArray.put("provider_uid", mStore.getGigyaProviderID());
                        jArray.put("provider", mStore.getProvider());
					}else{
						jArray.put("uid", mStore.getUserID());
						jArray.put("user_id", mStore.getUserID());
					}
				}
				jArray.put("cid", this.getIntent().getExtras().getString("CompanyID"));
				jArray.put("type_of_deal", "I");

				// The dropdown's category wins; if none is selected, the "CatId" extra is used; if
				// that is also missing, no cat_id is sent.
				SMECategory selectedItem = (SMECategory)mCategoryDropdown.getSelectedItem();
				String catid = null;
				if(selectedItem !=null){
					catid=selectedItem.getCategory_Id();
				}
				if(!StringUtil.isNullOrEmpty(catid)){
					jArray.put("cat_id", catid);
				} else {
					String catid1 = this.getIntent().getExtras().getString("CatId");
					if(catid1 !=null){
						jArray.put("cat_id", catid1);
					}

				}


				if(mTncEditText.getText().toString().trim().length()==0){
					mTncEditText.requestFocus();
					UiUtils.showSoftKeyboard(this);
					showAlertDialog("Please enter terms and conditions.");
					jArray = null;
				}
				else if(mTncEditText.getText().toString().trim().length()!=0 && (mTncEditText.getText().toString().trim().length()<10 || mTncEditText.getText().toString().trim().length()>500)){
					mTncEditText.requestFocus();
					UiUtils.showSoftKeyboard(this);
					showAlertDialog("Terms and conditions should be of 10 to 500 characters.");
					jArray = null;
				}else{
					jArray.put("term_condition", ""+mTncEditText.getText().toString().trim());
				}

			}

		}
		return jArray;
	}
	@Override
	public void updateUI(Message msg) {

		if(msg.arg2==4 || msg.arg2==11 || msg.arg2==81) {
			super.updateUI(msg);
		}
		else if(msg.arg2==20 || msg.arg2==162 || msg.arg2==165){
			stopSppiner();
			if(msg.arg1==1){
				if(msg.obj!=null){
					showInfoDialog((String) msg.obj);
				}else{
					showAlertDialog(getResources().getString(R.string.internal_error));
				}

			}
			else{
				AnalyticsHelper.logEvent("User posts a new deal");
				setResult(RESULT_OK);
				showFinalDialog("Deal is posted successfully.");
			}
		}else if(msg.arg2 == 160){
			if(msg.arg1!=1){
				SMECategoriesResponse response = (SMECategoriesResponse)msg.obj;

				mCategoryListAdapter = new SMECategorylistAdapter(this, response.getResults().getCategories().getCategory());
				mCategoryDropdown.setAdapter(mCategoryListAdapter);

				if(isEditDeal){
					ArrayList<SMECategory> smecat=response.getResults().getCategories().getCategory();

					for(int i=0;i<smecat.size();i++){


						if(smecat.get(i).getCategory_Id().equals(this.getIntent().getExtras().getString("CatId"))){
							mCategoryDropdown.setSelection(i);
							break;
						}
					}
				}

			}

		}else if(msg.arg2 == 161){
			stopSppiner();
			if(msg.arg1==1){
				showInfoDialog(((String)msg.obj).length() == 0 ? "Image not upload successfully...!!!" : (String)msg.obj);
			}else{
				ImageResults response = (ImageResults)msg.obj;
				Image img = mImageModel.new Image();
				img.setName(response.getImage_Name());
				img.setIs_cover(0);
				img.setUrl(response.getImage_Url());
				imageList.add(img);


				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				LinearLayout mainContainer = (LinearLayout)findViewById(R.id.ll_container);
				mainContainer.setLayoutParams(params);

				int mIsCover;
				if(imageList.size()==1){
					mIsCover = 1;
				}else{

					mIsCover = 0;
				}

				mImageContainer.addView(getImageView(response.getImage_Url(), response.getImage_Name(), mIsCover));
				// The scroll is posted so it runs after the new cell has been laid out; otherwise
				// the scroll range would not include it yet.
				mImageContainer.post(new Runnable() {

					@Override
					public void run() {
						hScrollContainer.fullScroll(View.FOCUS_RIGHT);
					}
				});

			}
		}else if(msg.arg2 == 151){
			stopSppiner();
			if(msg.arg1==1){
				showInfoDialog((String)msg.obj);
			}else{
				int i = 0;
				for (Image img : imageList) {
					if(img.getName().equalsIgnoreCase(mDeletedImagename)){
						break;
					}
					i++;
				}
				if(i < imageList.size()){
					imageList.remove(i);
				}
				showInfoDialog((String)msg.obj);
			}
		}else if(msg.arg2 == 158){
			if(msg.arg1!=1){
				loadPostDealTnCWebView((String)msg.obj); 
			}
		}else if(msg.arg2==163){
			stopSppiner();
			if(msg.arg1 != 1) {
				SMEEditCategorryResponse response = (SMEEditCategorryResponse)msg.obj;
				InitializeData(response.getResults().getInfo());
			}
		}else if(msg.arg2==164){
			if(msg.arg1 != 1) {
				response = (SMEImageEditCategorryResponse)msg.obj;
				ArrayList<Image> mImageList = new ArrayList<Image>();
				for (SMEImageEditCategorryResponse.Image mImage : response.getResults().getImage() ) {
					Image img =  mImageModel.new Image();
					img.setName(mImage.getImageName());
					if(mImage.getIsCover().equalsIgnoreCase("y")){
						img.setIs_cover(1);
					}else{
						img.setIs_cover(0);
					}
					img.setUrl(mImage.getImageIcon());
					img.setId(mImage.getId());
					mImageList.add(img);
				}

				mImageModel.setImage(mImageList);
				if(mImageModel.getImage()!=null && mImageModel.getImage().size()>0){
					for (Image img : mImageModel.getImage()) {
						if(!img.isDeleted()){

							imageList.add(img);
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
							LinearLayout mainContainer = (LinearLayout)findViewById(R.id.ll_container);
							mainContainer.setLayoutParams(params);


							mImageContainer.addView(getImageView(img.getUrl(), img.getName(), img.getIs_cover()));
						}
					}

				}
			}
		}
		else{
			stopSppiner();
		}
	}


	/**
	 * Fills the form from the saved deal and locks the category dropdown. Server dates are split
	 * on "-" as year, 1-based month and day; a month part "03" becomes index 2 and is shown as
	 * "March". The raw text set first is then replaced by the formatted text.
	 */
	private void InitializeData(SMEEditCategorryResponse.SMEDeal smeCategory) 
	{
		mDealTitle.setText(smeCategory.getTitle());
		mDealDesc.setText(smeCategory.getDescription());
		mTncEditText.setText(smeCategory.getTerm_Condition());
		mStartDateSelector.setText(smeCategory.getStart_Date());
		mEndDateSelector.setText(smeCategory.getEnd_Date());
		mCategoryDropdown.setEnabled(false);
		String[] startdatestxt=smeCategory.getStart_Date().split("-");
		String[] enddatestxt=smeCategory.getEnd_Date().split("-");
		mStartYear=Integer.parseInt(startdatestxt[0]);
		mEndYear=Integer.parseInt(enddatestxt[0]);
		mStartMonth=Integer.parseInt(startdatestxt[1])-1;
		mEndMonth=Integer.parseInt(enddatestxt[1])-1;
		mStartDay=Integer.parseInt(startdatestxt[2]);
		mEndDay=Integer.parseInt(enddatestxt[2]);


		String startDate = getFormattedDate(mStartYear, mStartMonth, mStartDay);
		String endDate = getFormattedDate(mEndYear,mEndMonth,mEndDay);
		mStartDateSelector.setText(startDate);
		mEndDateSelector.setText(endDate);

	}

	@Override
	public void setScreenData(Object screenData, int actionCode, long time) {
		if (actionCode==4
				||actionCode==11 ||actionCode==81) {
			super.setScreenData(screenData, actionCode, time);
		}
		else if (actionCode == 21||
				actionCode == 22||
				actionCode == 119||
				actionCode == 120||
				actionCode == 20||
				actionCode == 158||
				actionCode == 160||
				actionCode == 162||
				actionCode == 163||
				actionCode == 164||
				actionCode == 161) {
			handler.sendMessage((Message)screenData);
		}
		else {
			handler.sendMessage((Message)screenData);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		if(id == START_DATE_PICKER_DIALOG)
			dialog = new DatePickerDialog(this, startDatePickerListener, mStartYear, mStartMonth, mStartDay);
		else if(id == END_DATE_PICKER_DIALOG){
			dialog = new DatePickerDialog(this, endDatePickerListener, mEndYear, mEndMonth, mEndDay);
		}
		// for non date picker dialog
		else
			dialog = super.onCreateDialog(id);

		return dialog;
	}


	/**
	 * Uses the picked day with the current time of day in UTC, and rejects it if that instant is
	 * already past. It also rejects a start later than the end date, comparing year, then month,
	 * then day; with the end at month 5 day 10, picking month 5 day 11 of the same year fails.
	 * Only an accepted date updates the fields and label.
	 */
	private DatePickerDialog.OnDateSetListener startDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			Calendar calStartDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			//month is 0 based
			calStartDate.set(selectedYear, selectedMonth, selectedDay);

			if(calStartDate.getTime().getTime()< System.currentTimeMillis()){
				showAlertDialog("Please select a future start date.");
			}
			else if(mEndYear!=0 && ( selectedYear> mEndYear || ((selectedYear==mEndYear) && selectedMonth>mEndMonth) || (selectedYear==mEndYear && selectedMonth==mEndMonth && selectedDay>mEndDay) ) ){
				showAlertDialog("Please select start date earlier than end date.");
			}
			else{
				mStartYear = selectedYear;
				mStartMonth = selectedMonth;
				mStartDay = selectedDay;
				String startDate2 = getFormattedDate(mStartYear, mStartMonth, mStartDay);
				mStartDateSelector.setText(startDate2);
			}
		}

	};

	/**
	 * Mirror of the start check: rejects an end date in the past or earlier than the start date;
	 * mStartYear == 0 skips the ordering check.
	 */
	private DatePickerDialog.OnDateSetListener endDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			Calendar calEndDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calEndDate.set(selectedYear, selectedMonth, selectedDay);
			if(calEndDate.getTime().getTime()< System.currentTimeMillis()){
				showAlertDialog("Please select a future end date.");
			}
			else if(mStartYear != 0 && ( selectedYear < mStartYear ||((selectedYear==mStartYear) && selectedMonth<mStartMonth) || (selectedYear==mStartYear && selectedMonth==mStartMonth && selectedDay<mStartDay) )){
				showAlertDialog("Please select end date later than start date.");
			}
			else{
				mEndYear = selectedYear;
				mEndMonth = selectedMonth;
				mEndDay = selectedDay;
				String endDate = getFormattedDate(mEndYear, mEndMonth, mEndDay);
				mEndDateSelector.setText(endDate);
			}

		}
	};

	/**
	 * Turns a 0-based month into its English name, for example (year, 2, 5) gives "March 5, " plus
	 * the year and a trailing space. A month outside 0 to 11 leaves the name empty.
	 */
	private String getFormattedDate(int years, int months, int days) {
		String formattedMonth = "";
		switch (months) {
		case 0:
			formattedMonth = "January";
			break;
		case 1:
			formattedMonth = "February";
			break;
		case 2:
			formattedMonth = "March";
			break;
		case 3:
			formattedMonth = "April";
			break;
		case 4:
			formattedMonth = "May";
			break;
		case 5:
			formattedMonth = "June";
			break;
		case 6:
			formattedMonth = "July";
			break;
		case 7:
			formattedMonth = "August";
			break;
		case 8:
			formattedMonth = "September";
			break;
		case 9:
			formattedMonth = "October";
			break;
		case 10:
			formattedMonth = "November";
			break;
		case 11:
			formattedMonth = "December";
			break;
		default:
			break;
		}
		return formattedMonth + " " +days+", " + years +" ";
	}

	/**
	 * Reads the MediaStore DATA column of the first row for the URI, meaning the file path on
	 * disk.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * A content URI gives the last segment of its DATA path, and a file URI gives its last
	 * segment, for example "pic.jpg" from ".../pic.jpg". Any other scheme gives "unknown_"
	 * followed by the last segment.
	 */
	public String getFileNameByUri(Uri uri)
	{
		String fileName="unknown";//default fileName
		Uri filePathUri = uri;
		if (uri.getScheme().toString().compareTo("content")==0)
		{
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			if (cursor.moveToFirst())
			{
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				fileName = Uri.parse(cursor.getString(column_index)).getLastPathSegment().toString();
			}
		}
		else if (uri.getScheme().compareTo("file")==0)
		{
			fileName = filePathUri.getLastPathSegment().toString();
		}
		else
		{
			fileName = fileName+"_"+filePathUri.getLastPathSegment();
		}
		return fileName;
	}


	@Override
	public void uploadImagetoServer(Bitmap originalImage){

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

		PostAdsImageController imageController = new PostAdsImageController(this, 161);

		imageController.requestService(postJson);
		startSppiner();
	}

	/**
	 * Asks the server to delete an uploaded image by name; the result comes back under code 151.
	 */
	private void deleteImageFromServer(String name){
		JSONObject postJson = new JSONObject();
		try {
			postJson.put("image", name);
		} catch (Throwable e) {
			e.printStackTrace();
			showAlertDialog("Image size too large to upload");
			AnalyticsHelper.onError("TOO LARGE IMG", "DealPostActivity : Image size too large to upload.", e);
			return;
		}

		DeleteAdsImageController imageController = new DeleteAdsImageController(this, 151);

		imageController.requestService(postJson);
		startSppiner();
	}

	/**
	 * Rotates the bitmap by 90, 180 or 270 degrees according to the photo's EXIF orientation tag,
	 * which defaults to 1 (no rotation). Other tag values, including flips, leave the image
	 * unchanged.
	 */
	public Bitmap setOrientation(Bitmap sourceBitmap, String photo) {

		ExifInterface exif = null;
		try {
			exif = new ExifInterface(photo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
		Log.e("Exif Orientation", "oreination"+orientation);
		Matrix matrix = new Matrix();
		switch(orientation) {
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
		Bitmap originalImage = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

		return originalImage;

	}


	/**
	 * Inflates one image cell, showing the cover label when iscover is non-zero. Picasso loads the
	 * URL into the cell, and an empty URL shows the default image. The cross button is tagged with
	 * the cell, and imageMap records the cell's name for removal.
	 */
	private View getImageView(String url, String name, int iscover){
		final View view = LayoutInflater.from(this).inflate(R.layout.custom_image_cell, null);
		ImageView imageDynamic = (ImageView)view.findViewById(R.id.dynamic_image);
		if(iscover!=0){
			TextView covertxt=(TextView)view.findViewById(R.id.coverpic);
			covertxt.setVisibility(View.VISIBLE);
			covertxt.setTextColor(getResources().getColor(R.color.black));
		}
		if (!StringUtil.isNullOrEmpty(url)) {
			Picasso.with(this)
			.load(url)
			.placeholder(R.drawable.default_img)
			.fit()
			.centerInside()
			.into(imageDynamic);
		} else {
			imageDynamic.setImageResource(R.drawable.default_img);
		}

		ImageView crossImage = (ImageView)view.findViewById(R.id.cross_img);
		crossImage.setTag(view);
		crossImage.setOnClickListener(FindItSMEPostADealActivity.this);
		ImageData myImageData = new ImageData();
		myImageData.setMyBitmap(url);
		myImageData.setName(name);
		imageMap.put(view,myImageData);
		return view;
	}

	public void setImageView(Bitmap bitmap){

		bitmapArray.add(bitmap);

	}

	/**
	 * Opens the camera-or-gallery chooser; the choice comes back to setOnSubmitListner on this
	 * activity.
	 */
	public void addImageClick(View view){
		CameraFragmentDialog dialog = new CameraFragmentDialog();
		dialog.setSubmitListner(this);
		dialog.show(getSupportFragmentManager(),CameraFragmentDialog.class.getSimpleName());

	}


	@Override
	public void setOnSubmitListner(int type) {
		// 1999 means camera and 2000 means gallery; the same numbers are the request codes checked
		// in onActivityResult.
		switch(type){
		case 1999:
			takePhoto();
			break;
		case 2000:
			openGallery();
			break;

		}
	}

	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 2000);

	}

	/**
	 * File the camera app writes to; onActivityResult reads it back for code 1999. Its name is
	 * fixed, so each new photo overwrites the last one.
	 */
	private File photo;
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		photo = new File(Environment.getExternalStorageDirectory(),
				"Pic.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(photo));
		startActivityForResult(intent, 1999);

	}

	/**
	 * The limit is 2 * 1024 * 1024 = 2,097,152 bytes, and a file of exactly that size passes. A
	 * larger file shows an alert and returns true. The log uses whole megabytes, so 3,500,000
	 * bytes logs as "3MB".
	 */
	public boolean isLargeImage(File file){

		long size = file.length();
		Log.d("vivek", "image file size: "+ size/(1024*1024)+"MB");		
		long maxSize = 2 * 1024 * 1024;
		if(maxSize >= size)
		{
			return false;
		}
		else 
		{	//this means the image is large
			showAlertDialog("File size is greater than 2 MB");
			return true;
		}
	}


	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);		
		if (resultCode == RESULT_OK && reqCode == 1999) {

			try{

				int max = BitmapUtils.getMaxSize(this);
				Bitmap sourceBitmap = BitmapUtils.getScaledBitmap(photo, max);
				if(!isLargeImage(photo)){
					this.picturePath = photo.getPath();

					ExifInterface exif = new ExifInterface(photo.getPath());
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
					Matrix matrix = new Matrix();
					switch(orientation) {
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
					Bitmap originalImage = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

					uploadImagetoServer(originalImage);
				}	
			}catch (Exception e) {
				showAlertDialog("Invalid image format. Please use different image.");
				e.printStackTrace();

			}

		} else if(resultCode == RESULT_OK && reqCode == 2000){
			try{
				Uri selectedImage = data.getData();

				String[] filePathColumn = {   MediaStore.Images.Media.DATA  };

				// Get the cursor
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				String imgDecodableString;
				try {
					// Move to first row
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					imgDecodableString = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
				picturePath = imgDecodableString;
				Log.e("File", "filePath: "+ picturePath);
				File file = new File(picturePath);
				if(!isLargeImage(file)){
					int max = BitmapUtils.getMaxSize(FindItSMEPostADealActivity.this);
					Bitmap sourceBitmap = BitmapUtils.getScaledBitmap(file, max);

					ExifInterface exif = new ExifInterface(file.getPath());
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
					Matrix matrix = new Matrix();
					switch(orientation) {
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
					Bitmap originalImage = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

					uploadImagetoServer(originalImage);
				}
			}catch (Exception e) {
				showAlertDialog("Invalid image format. Please use different image.");
				e.printStackTrace();
			}

		}
	}


}
