/*
 * Runs the screen where a user adds photos to a listing. The user picks the camera or the gallery
 * in a dialog, and each picked image is size-checked, scaled, turned upright from its EXIF
 * orientation, encoded and uploaded under code 150. A successful upload adds a thumbnail cell and
 * records the returned name, and tapping a cell's cross removes it and asks the server to delete
 * that name under code 151. Save builds a JSON request from the listing extras, the stored user
 * and the uploaded names, and sends it under code 152. Controllers hand each Message to
 * setScreenData, which forwards it to the inherited handler, and updateUI branches on msg.arg2.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.DeleteAdsImageController;
import com.pelvarel.maxisgetit.controllers.FindItAddAPhotoController;
import com.pelvarel.maxisgetit.controllers.PostAdsImageController;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.model.PostDataModel;
import com.pelvarel.maxisgetit.model.PostDataModel.Image;
import com.pelvarel.maxisgetit.model.classifieds.UploadImageResults;
import com.pelvarel.maxisgetit.ui.widgets.CameraFragmentDialog;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.BitmapUtils;
import com.pelvarel.maxisgetit.utils.UiUtils;
import com.pelvarel.maxisgetit.utils.Utility;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindItAddAPhotoActivity extends FindItMainActivity implements OnItemSelectedListener , CameraFragmentDialog.IOnSubmitGallery {

	private Spinner spinnerTitle;
	/**
	 * Loaded from prefix_array, so its indexes match the spinner's positions.
	 */
	private String[]titleArray;
	/**
	 * Set by the spinner callbacks; validateData reads the spinner's selected item directly
	 * instead of this field.
	 */
	private String title;
	private EditText mEdUserName,mEdEmail;
	/**
	 * Holds one inflated cell per image the server has accepted.
	 */
	private LinearLayout mImageContainer;
	HorizontalScrollView hScrollContainer;
	/**
	 * Receives the add_photo placeholder in setUploadImageView and any bitmap passed to
	 * setImageView.
	 */
	private ArrayList<Bitmap> bitmapArray=new ArrayList<Bitmap>();
	/**
	 * Server-side names of uploaded images, in upload order; sent as the "image" array on save,
	 * and an empty list blocks saving.
	 */
	private ArrayList<String> imageName = new ArrayList<String>();
	private Bitmap bitmap;
	/**
	 * Links each thumbnail cell to its ImageData so the cross button can find which server name to
	 * delete.
	 */
	private HashMap<View, ImageData> imageMap = new HashMap<View, FindItAddAPhotoActivity.ImageData>();
	private CompanyDetail mCompanyDetail;
	/**
	 * Single slot for the name sent for deletion, read when the 151 response arrives; a second
	 * delete before that response replaces it.
	 */
	private String mDeletedImagename="";
	/**
	 * Image models kept alongside imageName; a successful 151 response removes the matching entry.
	 */
	private ArrayList<Image> imageList=new ArrayList<PostDataModel.Image>();
	/**
	 * Camera output file, set in takePhoto and read back when request 1999 returns.
	 */
	private File photo;
	private String picturePath ="";
	/**
	 * Comes from the LISTING_TYPE extra and is sent as "type" with both uploads and the final
	 * save; an empty value stops validateData.
	 */
	private String mType = "";

	/*
	 * Called when image taken by camera or image pic from gallery.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {

		super.onActivityResult(reqCode, resultCode, data);

		// Code 1999 is the camera; the image is in the photo file, not in the result Intent.
		if (resultCode == RESULT_OK && reqCode == 1999) {
			try {
				int maxImageSize = BitmapUtils.getMaxSize(FindItAddAPhotoActivity.this);
				// Here the bitmap is decoded and scaled before the 2 MB check, so an oversized
				// photo is still decoded.
				Bitmap resizeBitmap = BitmapUtils.getScaledBitmap(photo, maxImageSize);
				// Over-limit files stop here; isLargeImage has already shown the message.
				if(!isLargeImage(photo)){
					picturePath = photo.getPath();
					ExifInterface exif;
					exif = new ExifInterface(photo.getPath());
					// The default of 1 means normal orientation, so a missing tag leaves the
					// matrix as identity.
					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION, 1);
					Matrix matrix = new Matrix();


					// Only the three plain rotations are handled; mirrored or transposed values
					// fall to default and stay unrotated.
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
					// With a 90-degree matrix a scaled 800x600 bitmap comes out 600x800; with
					// identity it keeps its size.
					Bitmap originalImage = Bitmap.createBitmap(resizeBitmap, 0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight(),
							matrix, true);
					uploadImagetoServer(originalImage);
				}
			} catch (Exception e) {
				showInfoDialog("Invalid image format. Please use different image.");
				e.printStackTrace();
			}
		}else if (resultCode == RESULT_OK && reqCode == 2000) {
			try {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Get the cursor
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				String filePath;
				try {
					// Move to first row
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					filePath = cursor.getString(columnIndex);
					picturePath = filePath;
				} finally {
					// The finally closes the cursor even when reading the path throws.
					cursor.close();
				}
				Log.e("File", "filePath: " + filePath);
				File file = new File(filePath);
				// Unlike the camera branch, the size is checked before decoding.
				if(!isLargeImage(file)){
					int maxImageSize = BitmapUtils.getMaxSize(FindItAddAPhotoActivity.this);
					Bitmap resizeBitmap = BitmapUtils.getScaledBitmap(file, maxImageSize);
					ExifInterface exif;
					exif = new ExifInterface(file.getPath());
					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION, 1);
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
					Bitmap originalImage = Bitmap.createBitmap(resizeBitmap, 0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight(),
							matrix, true);
					uploadImagetoServer(originalImage);
				}
			} catch (Exception e) {
				// Any failure in this branch shows the same format message. That includes a null
				// cursor or a missing DATA path.
				showInfoDialog("Invalid image format. Please use different image.");
				e.printStackTrace();
			}
		}

	}

	/*
	 * Called when activity is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_add_a_photo);
		Bundle bundle = getIntent().getExtras();
		// The extras must hold COMP_DETAIL_DATA; validateData reads its id and category id.
		mCompanyDetail = (CompanyDetail)bundle.getParcelable("COMP_DETAIL_DATA");
		mType = bundle.getString("LISTING_TYPE");
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		((TextView)findViewById(R.id.tnc_txv)).setTypeface(custom_font);
		((TextView)findViewById(R.id.tv_header)).setTypeface(custom_font);
		((TextView)findViewById(R.id.epa_save)).setTypeface(custom_font);
		((TextView)findViewById(R.id.tv_title_name)).setTypeface(custom_font);
		((TextView)findViewById(R.id.tv_title)).setTypeface(custom_font);
		((TextView)findViewById(R.id.tv_name)).setTypeface(custom_font);
		((TextView)findViewById(R.id.tv_email_id)).setTypeface(custom_font);
		((TextView)findViewById(R.id.addphototxt)).setTypeface(custom_font);
		((TextView)findViewById(R.id.upload_photo_hint)).setTypeface(custom_font);
		((CheckBox)findViewById(R.id.tnc_chkbox)).setTypeface(custom_font);
		((TextView)findViewById(R.id.tnc_txv)).setTypeface(custom_font);
		((TextView)findViewById(R.id.tv_title_name)).setText(""+mCompanyDetail.getTitle());
		
		findViewById(R.id.epa_save).setOnClickListener(this);	
		((TextView)findViewById(R.id.tnc_txv)).setOnClickListener(this);	
		((TextView)findViewById(R.id.tv_header)).setOnClickListener(this);	
		
		mEdUserName = (EditText)findViewById(R.id.epa_name);
		mEdEmail = (EditText)findViewById(R.id.epa_email);

		// Email, name and title are filled from the store and locked when the store has them, and
		// left editable otherwise.
		if(StringUtil.isNullOrEmpty(mStore.getUserEmail())){
			mEdEmail.setEnabled(true);
		}else{
			mEdEmail.setEnabled(false);
			mEdEmail.setText(mStore.getUserEmail());
		}

		if(StringUtil.isNullOrEmpty(mStore.getUserName())){
			mEdUserName.setEnabled(true);
		}else{
			mEdUserName.setEnabled(false);
			mEdUserName.setText(mStore.getUserName());
		}

		spinnerTitle = (Spinner) findViewById(R.id.sp_title);
		titleArray = getResources().getStringArray(R.array.prefix_array);
		spinnerTitle.setAdapter(new ArrayAdapter<String>(this,R.layout.findit_addabusiness_spinner_item, titleArray));
		spinnerTitle.setOnItemSelectedListener(this);

		if(StringUtil.isNullOrEmpty(mStore.getTitle())){
			spinnerTitle.setEnabled(true);
		}else{
			spinnerTitle.setEnabled(false);
			// Selects the index whose text equals the stored title; with no match the spinner
			// stays at position 0.
			for (int i = 0; i< titleArray	.length; i++) {
				if (mStore.getTitle().equals(titleArray[i])) {
					spinnerTitle.setSelection(i);
				}
			}
		}
		
		// Runs last, after the layout is set, because it looks up views by id.
		setUploadImageView();
	}

	private void setUploadImageView() {
		mImageContainer = (LinearLayout)findViewById(R.id.image_container);
		hScrollContainer = (HorizontalScrollView) findViewById(R.id.horscroll_container);
		// The placeholder is decoded only once per instance, but it is appended to bitmapArray on
		// every call.
		if(bitmap==null){
			bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.add_photo);
		}
		bitmapArray.add(bitmap);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "AddAPhotoScreen");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// A cross button carries its whole thumbnail cell as its tag (see getImageView).
		case R.id.cross_img:
			Object tagView = v.getTag();
			if(tagView != null && tagView instanceof View){
				View imageView = (View)tagView;
				// The cell leaves the screen at once, before the server answers the delete
				// request.
				mImageContainer.removeView(imageView);
				String name = imageMap.get(imageView).getName();
				mDeletedImagename = name;
				deleteImageFromServer(name);
				// With no thumbnails left, ll_container is centred again; the first upload in
				// updateUI replaces these params without gravity.
				if(mImageContainer.getChildCount() == 0){
					LayoutParams params  = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
					LinearLayout mainContainer = (LinearLayout)findViewById(R.id.ll_container);
					params.gravity = Gravity.CENTER;
					mainContainer.setLayoutParams(params);
				}
			}
			break;
			
		case R.id.tv_header:
			AnalyticsHelper.logEvent("Back icon is clicked");
			finish();
			break;
		case R.id.tnc_txv:
			AnalyticsHelper.logEvent("LoginTerms");
			startActivity(new Intent(FindItAddAPhotoActivity.this, FindItTnCActivity.class));
			break;
			
		// Save runs in order: field validation, at least one uploaded image, the image array, the
		// terms checkbox, then the request.
		case R.id.epa_save:
			JSONObject postJson = null;
			try {
				postJson = validateData();
			} catch (JSONException e) {
				showAlertDialog(getResources().getString(R.string.internal_error));
				AnalyticsHelper.onError("DATA VALIDATION", "FindItAddAPhotoActivity : Error occurred while validating jason data.", e);
			}
			if(postJson != null){
				if(imageName == null || imageName.size() < 1){
					showAlertDialog(getResources().getString(R.string.no_photo_selected));
					break;
				}
				try{
					JSONArray array = new JSONArray();
					for(String img : imageName){
						JSONObject imgObj = new JSONObject();
						imgObj.put("name", img);
						array.put(imgObj);
					}
					// Names ["a.jpg", "b.jpg"] become [{"name":"a.jpg"},{"name":"b.jpg"}] under
					// "image".
					postJson.put("image",array);
				}catch(Throwable e){
					AnalyticsHelper.onError("TOO LARGE IMG", "FindItAddAPhotoActivity : Image size too large to upload.", e);
					break;
				}

				// The terms box is checked only after the JSON is built, so an unchecked box just
				// stops the request.
				if(!((CheckBox)findViewById(R.id.tnc_chkbox)).isChecked()){
					showAlertDialog(getResources().getString(R.string.add_photo_confirmation));
					break;
				}

				// Code 152 brings the response back to the third branch of updateUI.
				FindItAddAPhotoController dealController = new FindItAddAPhotoController(this, 152);
				dealController.requestService(postJson);
				startSppiner();
			}
			break;
		}
	}
	
	/*
	 * Called when pressed ok button of alert dialog.
	 */
	@Override
	public void onPositiveDialogButton(int requestCode) {

		// Request code 2 is ignored here; every other code goes to the parent handling.
		if (requestCode != 2) {
			super.onPositiveDialogButton(requestCode);
		}
	}

	@Override
	public void updateUI(Message msg) {
		// 150: image upload, 151: image delete, 152: add photo request
		if(msg.arg2 == 150){
			stopSppiner();
			if (msg.arg1 == 1) {
				// An empty error string is replaced by a fixed fallback message.
				showInfoDialog(((String)msg.obj).length() == 0?"Image not upload successfully...!!!"
						:(String)msg.obj);
			} else {
				// On success obj is an UploadImageResults whose name and URL feed both lists and
				// the new thumbnail.
				UploadImageResults response = (UploadImageResults) msg.obj;
				PostDataModel.Image img = PostDataModel.getInstance().new Image();
				img.setName(response.getResults().getImageName());
				// Uploads from this screen are never flagged as the cover image.
				img.setIs_cover(0);
				img.setUrl(response.getResults().getImageUrl());
				imageList.add(img);
				imageName.add(response.getResults().getImageName());
				LayoutParams params  = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				LinearLayout mainContainer = (LinearLayout)findViewById(R.id.ll_container);
				mainContainer.setLayoutParams(params);
				mImageContainer.addView(getImageView(response.getResults().getImageUrl(),response.getResults().getImageName()));
				// Posting the scroll defers it until the new cell is laid out, so the scroll
				// reaches the new right edge.
				mImageContainer.post(new Runnable() {
					@Override
					public void run() {
						hScrollContainer.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
					}
				});
			}
		}else if(msg.arg2 == 151){
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String)msg.obj);
			} else {
				// Finds the index of the deleted name, ignoring case, while imageName.remove
				// matches it exactly.
				int i = 0;
				for(Image img : imageList){
					if(img.getName().equalsIgnoreCase(mDeletedImagename)){
						imageName.remove(mDeletedImagename);
						break;
					}
					i++;
				}
				// When no entry matched, i equals the list size and imageList is left unchanged.
				if (i < imageList.size()) {
					imageList.remove(i);
				}
				showInfoDialog((String)msg.obj);
			}
		}else if(msg.arg2 == 152){
			stopSppiner();
			if (msg.arg1 == 1) {
				if(msg.obj != null)	{
					showInfoDialog((String)msg.obj);
				}else {
					showAlertDialog(getResources().getString(R.string.internal_error));
				}
			} else {
				// The result is set before the dialog, so the caller sees RESULT_OK however the
				// dialog is closed.
				setResult(RESULT_OK);
				if(msg.obj != null){
					showFinalDialog((String)msg.obj);	
				} else {
					showFinalDialog(getResources().getString(R.string.add_photo_success));
				}
			}
		}else{
			stopSppiner();
		}
	}



	@Override
	public void setScreenData(Object screenData, int nextEventCode,
			long identifier) {
		// Every event code, listed or not, is forwarded the same way; screenData must be a Message
		// or the cast throws.
		if(nextEventCode == 150 ||
				nextEventCode == 151 ||
				nextEventCode == 152){
			handler.sendMessage((Message)screenData);
		}else{
			handler.sendMessage((Message)screenData);
		}
	}

	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// getColumnIndexOrThrow throws if the provider has no DATA column.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Content Uris take the last segment of their DATA path, file Uris their own last segment, and
	 * any other scheme gets "unknown_" before it, so a last segment "pic.png" gives
	 * "unknown_pic.png".
	 */
	public String getFileNameByUri(Uri uri) 
	{
		String filename="unknown";
		Uri filePathUri = uri;
		if(uri.getScheme().toString().compareTo("content")==0)      
		{
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			// A content query with no rows leaves the name as "unknown".
			if (cursor.moveToFirst()) 
			{
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				filePathUri = Uri.parse(cursor.getString(column_index));
				filename = filePathUri.getLastPathSegment().toString();
			}
			cursor.close();
		}
		else if(uri.getScheme().compareTo("file")==0)         
		{
			filename = filePathUri.getLastPathSegment().toString();
		}
		else
		{
			filename = filename + "_" + filePathUri.getLastPathSegment();
		}
		return filename;
	}  


	/**
	 * Files of up to 2,097,152 bytes inclusive are accepted; File.length gives 0 for a missing
	 * file, so that passes too.
	 */
	public boolean isLargeImage(File file) {
		long size = file.length();
		// Integer division rounds down, so a 3,000,000-byte file logs "2MB" yet is rejected.
		Log.d("photo_dev", "image file size: " + (size / (1024 * 1024)) + "MB");
		if ((2 * 1024 * 1024) >= size) { // up to 2 mb is accepted
			return false;
		}
		showInfoDialog("File size is greater than 2 MB");
		return true;
	}

	@Override
	public void uploadImagetoServer(Bitmap originalImage){
		String img64 ="";
		JSONObject postJson = new JSONObject();
		// Catching Throwable also covers an OutOfMemoryError while encoding a large bitmap.
		try {
			img64 = UiUtils.getBase64Image(originalImage);
			postJson.put("image", img64);
			postJson.put("type", mType);
		} catch (Throwable e) {
			e.printStackTrace();
			showInfoDialog("Image size too large to upload");
			AnalyticsHelper.onError("TOO LARGE IMG", "DealPostActivity : Image size too large to upload.", e);
			return;
		}
		PostAdsImageController imageController = new PostAdsImageController(this, 150);
		imageController.requestService(postJson);	
		startSppiner();

	}

	/**
	 * Sends only the server name, under code 151; the local lists change only when the success
	 * response arrives.
	 */
	private void deleteImageFromServer(String name){

		JSONObject postJson = new JSONObject();
		try {
			postJson.put("image", name);
		} catch (Throwable e) {
			e.printStackTrace();
			showInfoDialog("Image size too large to upload");
			AnalyticsHelper.onError("TOO LARGE IMG", "DealPostActivity : Image size too large to upload.", e);
			return;
		}
		DeleteAdsImageController imageController = new DeleteAdsImageController(this, 151);
		imageController.requestService(postJson);
		startSppiner();

	}

	/**
	 * Applies the same EXIF rotation as onActivityResult to a decoded bitmap; if the EXIF data
	 * cannot be read, the bitmap is returned unchanged.
	 */
	public Bitmap setOrientation(Bitmap resizeBitmap, String photo) {

		ExifInterface exif = null;


		try {
			exif = new ExifInterface(photo);
		} catch (IOException e) {
			e.printStackTrace();
			return resizeBitmap;
		}
		int orientation = exif.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, 1);
		Log.e("Exif Orientation", "oreination"+orientation );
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
		Bitmap originalImage = Bitmap.createBitmap(resizeBitmap, 0, 0, resizeBitmap.getWidth(), resizeBitmap.getHeight(),
				matrix, true);
		return originalImage;
	}



	/**
	 * The parameter named bitmap is the image URL string; an empty one shows default_img instead.
	 */
	private View getImageView(String bitmap,String name){
		View _view = LayoutInflater.from(this).inflate(R.layout.custom_image_cell, null);
		ImageView imageDynamic = (ImageView)_view.findViewById(R.id.dynamic_image);
		imageDynamic.setPadding(12, 12, 12, 12);
		imageDynamic.setBackgroundResource(R.drawable.findit_rounded_grey_btn_selected);
		if(!StringUtil.isNullOrEmpty(bitmap)) {
			Picasso.with(this).load(bitmap).placeholder(R.drawable.default_img).fit().centerInside().into(imageDynamic);	
		} else {
			Picasso.with(this).load(R.drawable.default_img).fit().centerInside().into(imageDynamic);
		}
		ImageView crossImage = (ImageView)_view.findViewById(R.id.cross_img);
		// Tagging the cross with the whole cell lets onClick remove the cell and find its imageMap
		// entry.
		crossImage.setTag(_view);
		crossImage.setOnClickListener(this);
		ImageData myImageData = new ImageData();
		myImageData.setMyBitmap(bitmap);
		myImageData.setName(name);
		// Map entries are keyed by the cell view, which relies on the identity of each inflated
		// view.
		imageMap.put(_view, myImageData);
		return _view;
	}
	public void setImageView(Bitmap bitmap){
		bitmapArray.add(bitmap);
	}
	public void addImageClick(View view){
		// The dialog calls back into setOnSubmitListner with 1999 for camera or 2000 for gallery.
		CameraFragmentDialog dialog = new CameraFragmentDialog();
		dialog.setSubmitListner(FindItAddAPhotoActivity.this);
		dialog.show(getSupportFragmentManager(), CameraFragmentDialog.class.getSimpleName());
	}

	/**
	 * Keeps each thumbnail's URL and server name; onClick reads only the name.
	 */
	class ImageData{
		String url;
		String name;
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

	@Override
	public void setOnSubmitListner(int id) {
		// The ids match the request codes that onActivityResult handles; any other id does
		// nothing.
		switch (id) {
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
		// The picked image's Uri comes back in the 2000 branch of onActivityResult.
		startActivityForResult(photoPickerIntent, 2000);
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Every capture writes the same Pic.jpg in the external storage root, replacing the last
		// one.
		photo= new File(Environment.getExternalStorageDirectory(),  "Pic.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photo));  
		startActivityForResult(intent, 1999);
	}

	@Override
	public void onItemSelected(AdapterView<?> paent, View view, int position, long id) {
		// The position indexes titleArray directly because the adapter was built from it.
		title = titleArray[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		title = titleArray[0];
	}

	/**
	 * Returns null after showing an alert when the listing id, type, category id or user id is
	 * missing, and stops at the first one missing; JSONException reaches onClick.
	 */
	private JSONObject validateData() throws JSONException{

		JSONObject jsonObj = new JSONObject();

		if(StringUtil.isNullOrEmpty(mCompanyDetail.getId())){
			showAlertDialog(getResources().getString(R.string.internal_error));
			return null;
		}

		jsonObj.put("id", mCompanyDetail.getId());

		if(StringUtil.isNullOrEmpty(mType)){
			showAlertDialog(getResources().getString(R.string.internal_error));
			return null;
		}

		jsonObj.put("type", mType);

		if(StringUtil.isNullOrEmpty(mCompanyDetail.getCatId())){
			showAlertDialog(getResources().getString(R.string.internal_error));
			return null;
		}

		jsonObj.put("cat_id", mCompanyDetail.getCatId());

		JSONObject userObj = new JSONObject();
		String userId = null;
		// A user id is used only for a logged-in user, so a logged-out user always gets the login
		// alert.
		if(mStore.isLoogedInUser()){
			userId = mStore.getUserID();
		}

		if(StringUtil.isNullOrEmpty(userId)){
			showAlertDialog("Please login again to add a photo.");
			return null;
		}

		userObj.put("uid", userId);
		// Social account fields are added only when a social uid is stored.
		if(!StringUtil.isNullOrEmpty(mStore.getSocialUID())){
			userObj.put("social_uid",mStore.getSocialUID());
			userObj.put("provider_uid", mStore.getGigyaProviderID());
			userObj.put("provider", mStore.getProvider());
		}

		// The ""+ prefix turns a null value into the text "null", so a missing mobile number is
		// sent as "null".
		userObj.put("title", ""+spinnerTitle.getSelectedItem().toString());
		userObj.put("name", ""+mEdUserName.getText().toString());
		userObj.put("email", ""+mEdEmail.getText().toString());
		userObj.put("mobile", ""+mStore.getUserMobileNumber());
		userObj.put("imsi_number", ""+ Utility.getUniqueId(FindItAddAPhotoActivity.this));

		jsonObj.put("user", userObj);

		return jsonObj;
	}
}
