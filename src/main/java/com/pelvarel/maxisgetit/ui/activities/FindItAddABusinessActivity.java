/*
 * Form screen for submitting a business: title prefix, names, contact number, email, business
 * name, address, city and an optional photo. The city list is fetched once (reply 21), then a
 * selection screen is started for result code 999, which fills the city text and city_id. The
 * photo is picked through code 1005, decoded at a reduced size, rotated by its EXIF orientation
 * and previewed. verifyAndSave checks the fields in order and sends an AddABusinessRequest with id
 * 110. Reply 110 shows dialog 3 on success, whose positive button closes the screen, or dialog 9
 * on failure.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.AddABusinessController;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.requests.AddABusinessRequest;
import com.pelvarel.maxisgetit.response.AddABusinessResponse;
import com.pelvarel.maxisgetit.response.GenralListResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.BitmapCalculation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FindItAddABusinessActivity extends FindItMainActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener
{
	private String TAG = FindItAddABusinessActivity.class.getName();
	
	private Spinner spinnerPrefix;
	private EditText etFName;
	private EditText etLName;
	private EditText etMobileNumber;
	private EditText etEmailId;
	private EditText etBusinessName;
	private EditText etAddress;
	private TextView tvSelectCitySelector;
	private ImageView ivUploadImage;
	
	private Button btnSubmit;
	
	private Bitmap mBitmap;
	/**
	 * The rotated photo; it stays null when nothing was picked or decoding failed, and
	 * verifyAndSave attaches an image only when it is non-null.
	 */
	Bitmap newBitmap;
	
	private String[] prefixArray;
	/**
	 * Set from prefixArray by the spinner listener; verifyAndSave reads it as the salutation.
	 */
	private String selectedPrefix;
	
	/**
	 * Filled from reply 21; a CITY_INDEX returned by the selection screen is used as a position in
	 * this list.
	 */
	private ArrayList<BaseDbModel> cityList ;
	private ArrayList<String> cityListString = new ArrayList<String>();
	private String selectedCity = "";
	/**
	 * Stays -1 when no city index is chosen.
	 */
	private int city_id = -1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 999: select city, 1005: pick image
		if(resultCode == RESULT_OK && requestCode == 999)
		{
			selectedCity = data.getStringExtra("CITY_NAME");
			tvSelectCitySelector.setText(selectedCity);
			// A missing extra gives index 0 (the first city), while -1 clears city_id instead of
			// indexing cityList.
			int index =data.getIntExtra("CITY_INDEX", 0);
			if(index == -1)
				city_id=-1;
			else
				city_id= cityList.get(index).getId();
		}else if(requestCode == 1005 && data!=null && data.getData()!=null){
		
			 Uri selectedImage = data.getData();
			 
		        String selectedImagePath = getRealPathFromURI(selectedImage);
		         
		        try {
		            // The stream is opened only to confirm the image can be read; a missing file
		            // is logged and the method returns with the old preview unchanged.
		            InputStream imageStream = getContentResolver().openInputStream(selectedImage);
		            if (imageStream != null)
		                imageStream.close();
		        } catch (FileNotFoundException e) {
		                AnalyticsHelper.onError("IMG NOT FOUND", "DealPostActivity : Post deal upload image not found.", e);
		           return;
		        } catch (IOException e) {
		            e.printStackTrace();
		        }

		        // Decodes at about half the screen width and 1.3 times that height; for a 720 px
		        // wide display the target is 345 by 448, from (int)(345 * 1.3 = 448.5).
		        mBitmap = BitmapCalculation.decodeSampledBitmapFromPath(selectedImagePath, getSize(), (int)(getSize()*1.3));
		        newBitmap = null;
		        if(mBitmap != null )
		        	newBitmap = setOrientation(mBitmap, selectedImagePath);
		        // The preview is set even when newBitmap is null, which clears any earlier
		        // picture.
		        ivUploadImage.setImageBitmap(newBitmap);
			
		}
	}
	
	public int getSize() {
        Display mDisplay = getWindowManager().getDefaultDisplay();
        int width = mDisplay.getWidth(); // deprecated
        // A width of 720 gives (720 - 30) / 2 = 345.
        return (width - 30) / 2;
}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		parentViewRegistration();
	}
	
	private void parentViewRegistration()
	{
		inflator = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_activity_add_a_business, null);
		frameLayout.addView(view);

		((TextView)view.findViewById(R.id.tv_header)).setText(getResources().getString(R.string.edit_profile));
		((TextView)view.findViewById(R.id.tv_header)).setGravity(Gravity.CENTER);
		
		setAndRegisterView(view);
		
		// Spinner positions map straight onto this array, which both selection callbacks index.
		prefixArray = getResources().getStringArray(R.array.prefix_array);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.findit_addabusiness_spinner_item, prefixArray); 
		spinnerPrefix.setAdapter(adapter);		
		
		view.findViewById(R.id.tv_header).setOnClickListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		selectedPrefix = prefixArray[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
		selectedPrefix = prefixArray[0];
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_select_city :
				// Names loaded earlier are reused; otherwise the inherited setSearchCity is used,
				// and a 21 reply later opens the selection screen.
				if(cityListString != null && cityListString.size() > 0){
					Intent cityIntent = new Intent(FindItAddABusinessActivity.this, FindItSelectCityActivity.class);
					cityIntent.putExtra("CITY_LIST", cityListString);
					cityIntent.putExtra("SELECTED_CITY", selectedCity);
					startActivityForResult(cityIntent,999);
				}else
					setSearchCity();
			break;
			case R.id.iv_upload_image :
				
				uploadImage();
				
			break;
			
			case R.id.button_submit:
				
				verifyAndSave();
				
				break;
			case R.id.tv_header:
			case R.id.tv_header_back_img:
				finish();
				break;
			
			default:
				break;
		}
	}

	@Override
	public void setScreenData(Object object, int requestID, long networkSpeed)
	{
		// Both known ids and every other id are posted to the handler, so object must be a
		// Message.
		switch (requestID)
		{
			case 21:
			case 110:
			{		
				handler.sendMessage((Message)object);
			}break;

			default:
			{
				handler.sendMessage((Message)object);
			}break;
		}
	}

	@Override
	public void updateUI(Message message)
	{
		// 21: cities list response
		if(message.arg2 == 21){
			stopSppiner();
			// arg1 equal to 1 is a failure, and obj then carries the text to show.
			if( message.arg1 == 1)
			{
				showInfoDialog((String) message.obj);
			}else
			{
				GenralListResponse glistRes = (GenralListResponse) message.obj ;
				cityList = glistRes.getCityOrLocalityList();
				Intent intent = new Intent(FindItAddABusinessActivity.this, FindItSelectCityActivity.class);
				// Names are appended in cityList order, so a position in cityListString points at
				// the same city in cityList.
				for (BaseDbModel cityOrLocality : cityList) {
					cityListString.add(cityOrLocality.getName());
				}
				intent.putExtra("CITY_LIST", cityListString);
				intent.putExtra("SELECTED_CITY", selectedCity);
				startActivityForResult(intent,999);
			}
			stopSppiner();
		}
		
		// 110: add a business response
		if( message.arg2 == 110)
		{  
			// On failure the server text is shown if there is any, otherwise a fixed retry prompt;
			// both use dialog 9.
			if (message.arg1 == 1)
			{
				if(!StringUtil.isNullOrEmpty((String) message.obj))
					showConfirmationDialog(9,(String)message.obj);
				else
					showConfirmationDialog(9,"Problem to upload business.Try Again?");
			}
			else
			{
				// On success the user's email and GUUID are logged to analytics before the
				// thank-you dialog 3 is shown.
				HashMap<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("email_id",mStore.getUserEmail());
				dataMap.put("advertiser_id",mStore.getGUUID());
				AnalyticsHelper.logEventOnFlurryAndGoogle("Search Screen", "Add a Business", dataMap , FindItAddABusinessActivity.class.getName());

				AddABusinessResponse response = (AddABusinessResponse) message.obj ;
				if(response!= null && !StringUtil.isNullOrEmpty(response.getServerMessage()))
					showConfirmationDialog(3,response.getServerMessage());
				else
					showConfirmationDialog(3,getResources().getString(R.string.thank_add_business));

			}
			stopSppiner();
		}
		// Every message, including 21 and 110, is also passed to the parent's updateUI.
		super.updateUI(message);
	}
	
	@Override
	public void onPositiveDialogButton(int whichBtn) 
	{
		// The success dialog (3) finishes the screen; the failure dialog (9) asks to try again and
		// leaves the form open. Every id is still passed to the parent.
		if(whichBtn == 3)
			finish();
		super.onPositiveDialogButton(whichBtn);
	}
	
	@Override
	public Activity getMyActivityReference() 
	{
		return null;
	}
	
	/**
	 * Looks up the form views and wires their listeners; it also replaces the header text set just
	 * before in parentViewRegistration with add_a_business.
	 */
	private void setAndRegisterView(View mView)
	{
		spinnerPrefix = (Spinner) mView.findViewById(R.id.sp_prefix);
		spinnerPrefix.setOnItemSelectedListener(this);
		etFName =  (EditText) mView.findViewById(R.id.et_fname);
		// Both name fields get the same UiUtils input filter.
		etFName.setFilters(new InputFilter[] {UiUtils.getFilter()});
		etLName =  (EditText) mView.findViewById(R.id.et_lname);
		etLName.setFilters(new InputFilter[] {UiUtils.getFilter()});
		etMobileNumber =  (EditText) mView.findViewById(R.id.et_mob_no);
		etEmailId =  (EditText) mView.findViewById(R.id.et_email_id);
		etBusinessName =  (EditText) mView.findViewById(R.id.et_business_name);
		etAddress =  (EditText) mView.findViewById(R.id.et_address);

		tvSelectCitySelector =  (TextView) mView.findViewById(R.id.tv_select_city);
		tvSelectCitySelector.setOnClickListener(this);
		
		ivUploadImage =  (ImageView) mView.findViewById(R.id.iv_upload_image);
		
		btnSubmit =  (Button) mView.findViewById(R.id.button_submit);
		
		((TextView)mView.findViewById(R.id.tv_header)).setText(getResources().getString(R.string.add_a_business));
		
		mView.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		
		ivUploadImage.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}
	
	protected void onResume()
	{
		super.onResume();
		// A logged-in seller has the screen finished, but the rest of onResume still runs.
		if(mStore.isLoogedInUser()){
			if(mStore.isSeller()){
				finish();
			}
		}
		
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

		Typeface  mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		ViewGroup v = (ViewGroup)findViewById(android.R.id.content).getRootView();
		setAppFont(v,mFont, true);
	}
	
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	};
	
	/**
	 * The checks run in a fixed order and stop at the first failure, which shows a dialog and
	 * usually focuses the field and opens the keyboard. The request is sent only when every check
	 * passes.
	 */
	private void verifyAndSave()
	{
		AddABusinessRequest request = new AddABusinessRequest();
		
		if(selectedPrefix.length() == 0)
		{
			showInfoDialog(getResources().getString(R.string.select_the_title));
		}
		else
		{
			request.setSalutation(selectedPrefix);
			
			String firstName = etFName.getText().toString().trim();
			if(firstName.length() == 0)
			{
				etFName.requestFocus();
				com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
				showInfoDialog(getResources().getString(R.string.enter_first_name));
			}
			else
			{
				request.setFname(firstName);
				
				String lastName = etLName.getText().toString().trim();
				if(lastName.length() != 0)
				{
					request.setLname(lastName);
				}
				
				// The number is rejected if, after trimming, it starts with 0 or its length is
				// outside 8 to 11. For example, "0123456789" fails and "123456789" passes. The
				// untrimmed text is what gets stored.
				String mob=etMobileNumber.getText().toString();
				if(mob.length()==0)
				{
					etMobileNumber.requestFocus();
					com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
					showInfoDialog("Please enter Contact Number.");
				}
				else if(mob.trim().startsWith("0") || mob.trim().length()<8 || mob.trim().length()>11)
				{
					etMobileNumber.requestFocus();
					com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
					showInfoDialog(getResources().getString(R.string.mobile_number_validation_contestapp_company));
				}
				else
				{
					request.setContactNo(mob);
					
					String email = etEmailId.getText().toString().trim();
					
					if(StringUtil.isNullOrEmpty(email)){
						etEmailId.requestFocus();
						com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
						showAlertDialog(getResources().getString(R.string.enter_email_id));
					}
					else if(!NativeHelper.isValidEmail(email)){
						etEmailId.requestFocus();
						com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
						showAlertDialog(getResources().getString(R.string.enter_valid_email));
					}
					else{
					request.setEmail(email);
					
					// Business name and address are checked without trimming, so text made only of
					// spaces counts as entered.
					String businessName = etBusinessName.getText().toString();
					if(businessName.length() == 0)
					{
						etBusinessName .requestFocus();
						com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
						showInfoDialog(getResources().getString(R.string.enter_business_name));
					}
					else
					{
						request.setCompanyName(businessName);
					
						String address = etAddress.getText().toString();
						if(address.length() != 0)
						{
							request.setAddress1(address);
						}
						
						// The city is taken from the selector's displayed text rather than from
						// city_id.
						String city = tvSelectCitySelector.getText().toString();
						if(city.length() == 0)
						{
							showInfoDialog(getResources().getString(R.string.select_city));
						}
						else
						{
							request.setCity(city);
							
							// The photo is optional; without one the request carries no image
							// data.
							if(newBitmap != null)
							{
								request.setImageData(getPostJsonImageBase64(newBitmap));
							}
							
							AddABusinessController addABusiness = new AddABusinessController(this,110);
							addABusiness.requestService(request);
							startSppiner();
						}
					}
				 }
				}
			}
		}
	}
	
	public void uploadImage( )
	{
		// The result arrives in onActivityResult under code 1005.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent , 1005);
	}
	
	/*
	 * This returns path of image on sd card, from image picker.
	 * */
	public String getRealPathFromURI(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
	
	/**
	 * this method will set Orientation of bitmap.
	 */
	public Bitmap setOrientation(Bitmap sourceBitmap, String photo) {
		int orientationEXIF = ExifInterface.ORIENTATION_NORMAL;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(photo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (exif != null) {
			orientationEXIF = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		}
		Log.e("Exif Orientation", "oreination" + orientationEXIF);

		Matrix matrix = new Matrix();
		
		      switch (orientationEXIF) {
		              case ExifInterface.ORIENTATION_ROTATE_90:
		           matrix.postRotate(90);
		       break;
		              case ExifInterface.ORIENTATION_ROTATE_180:
		           matrix.postRotate(180);
		       break;
		              case ExifInterface.ORIENTATION_ROTATE_270:
		           matrix.postRotate(270);
		       break;
			}

		Bitmap originalImage = Bitmap.createBitmap(sourceBitmap,
				0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
				matrix, true);
		return  originalImage;
	}
	
	/**
	 * Catching Throwable also covers OutOfMemoryError while encoding. On failure a dialog is shown
	 * and an empty string is returned, and verifyAndSave still places that string in the request.
	 * On success the preview is reset to the same bitmap.
	 */
	public String getPostJsonImageBase64(Bitmap bitmap){
		String imgString = "";
		try {
			imgString = com.pelvarel.maxisgetit.utils.UiUtils.getBase64Image(bitmap);
			ivUploadImage.setImageBitmap(bitmap);
		} catch (Throwable e) {
			e.printStackTrace();
			showInfoDialog("Image size too large to upload");
			AnalyticsHelper.onError("TOO LARGE IMG", "FindItAddABusinessActivity : Image size too large to upload.", e);
		}
		return imgString;
	}
}
