/*
 * Lets a signed-in user collect images and submit them for a company or for a category. A picked
 * or captured photo is size-checked, scaled, rotated upright from its EXIF tag and sent as base64
 * through a controller. setScreenData forwards the controller's reply to the handler, and updateUI
 * adds a thumbnail cell for it. The cell's cross removes it locally and asks the server to delete
 * it, and Save posts every remaining image name at once. The isfrom extra chooses the company or
 * non-company payload and event code at each of these steps.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.DeleteAdsImageController;
import com.pelvarel.maxisgetit.controllers.PostAdsImageController;
import com.pelvarel.maxisgetit.controllers.PostEditCompanyDetailsController;
import com.pelvarel.maxisgetit.controllers.PostMenuImageController;
import com.pelvarel.maxisgetit.model.classifieds.UploadImageResults;
import com.pelvarel.maxisgetit.model.classifieds.UploadImageResultsValue;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.ui.widgets.CameraFragmentDialog;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.BitmapUtils;
import com.pelvarel.maxisgetit.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindItImageUploadActivity extends FindItMainActivity implements CameraFragmentDialog.IOnSubmitGallery {

	private HorizontalScrollView hScrollContainer;
	private LinearLayout mImageContainer;
	private Button mSaveBtn, mCancelBtn;
	private ImageView mAddImgView;
	private String isFrom;
	private String cid;
	private String catId;
	/**
	 * Images the server has accepted, in upload order. Save sends their names, and a cross click
	 * removes the first entry whose name matches.
	 */
	private ArrayList<Image> imageList = new ArrayList<Image>();
	/**
	 * Maps each thumbnail cell to the name and URL it shows, so a cross click can find the
	 * server-side name of the cell being removed.
	 */
	private HashMap<View, ImageData> imageMap = new HashMap<View, ImageData>();
	/**
	 * Target file for the camera intent. onActivityResult reads it back when the request code is
	 * 1999.
	 */
	private File photo;
	private String picturePath = "";
	private ArrayList<String> imageId = new ArrayList<String>();
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.findit_activity_home);
	frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
	inflator = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
	view = inflator.inflate(R.layout.image_upload, null);
	frameLayout.addView(view);
	// isFrom is compared with "companyImage" in every later request, so this activity expects the
	// extra to be present.
	isFrom = getIntent().getStringExtra("isfrom");
	cid = getIntent().getStringExtra("cid");
	catId = getIntent().getStringExtra("catId");
	mImageContainer = (LinearLayout) view.findViewById(R.id.image_container);
	hScrollContainer = (HorizontalScrollView) view.findViewById(R.id.horscroll_container);
	mAddImgView = (ImageView) view.findViewById(R.id.add_img);
	mSaveBtn = (Button) view.findViewById(R.id.save_btn);
	// The activity is the click listener for every control, including each thumbnail's cross, and
	// onClick routes on the view id.
	mSaveBtn.setOnClickListener(this);
	mCancelBtn = (Button) view.findViewById(R.id.button_cancel);
	mCancelBtn.setOnClickListener(this);

	mAddImgView.setOnClickListener(this);

	TextView tvHeader = (TextView) view.findViewById(R.id.tv_header);
	tvHeader.setOnClickListener(this);
	tvHeader.setText(getString(R.string.upload_images));
}
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "MyAccountScreen");
		slidingDrawer();
		// The font is applied to the whole root view on each resume, so views added since the last
		// resume also get it.
		Typeface mFont = Typeface.createFromAsset(getAssets(),"fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup)findViewById(android.R.id.content).getRootView(),mFont,true);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_down);
	}
	/**
	 * Rejects files over 2 MB (2097152 bytes, strictly greater) and tells the user why; a file of
	 * exactly 2097152 bytes passes.
	 */
	public boolean isLargeImage(File f){
		final long  maxSize = 2097152 ; //2MB
		boolean isLargeImage = false;
		long imageSize = f.length();
		// Integer division floors the logged size, so a 3,500,000-byte file logs as 3MB.
		Log.d("tag", "image file size: " + (imageSize/(1024*1024)) + "MB");
		if(maxSize < imageSize){
			isLargeImage = true;
			showInfoDialog("File size is greater than 2 MB");
		}
		return isLargeImage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cross_img:
			// The cross's tag is its whole thumbnail cell, set in getImageView, so the cell itself
			// can be removed from the container.
			Object view = v.getTag();
			if (view != null && view instanceof View) {

				View croosView = (View) view;
				mImageContainer.removeView(croosView);
				String name = imageMap.get(croosView).getName();
				// the removed image is no longer saved
				for (int i = 0; i < imageList.size(); i++) {
					// Only the first Image with this name is removed. Images with no name never
					// match.
					if (name != null && name.equals(imageList.get(i).getName())) {
						imageList.remove(i);
						break;
					}
				}
				// The server copy is deleted even though the list entry is already gone; a failed
				// delete only shows the server's message.
				deleteAdsImagetoServer(name);
				// With no thumbnails left, the outer container is centred again. Adding an image
				// replaces these params with ones that have no gravity.
				if (mImageContainer.getChildCount() == 0) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					LinearLayout mainContainer = (LinearLayout) findViewById(R.id.ll_container);
					params.gravity = Gravity.CENTER;
					mainContainer.setLayoutParams(params);
				}
			}
			break;
		case R.id.add_img:
			addImageClick();
			break;
		case R.id.tv_header:
			finish();
			break;
		case R.id.button_cancel:
			finish();
			break;
			case R.id.save_btn:
			saveImages();
			break;
		default:
			break;
		}
	}
	/**
	 * Refuses to submit an empty set. Otherwise it posts every name in imageList in one request
	 * and shows a spinner until updateUI gets event 153 or 154.
	 */
	private void saveImages() {
		if(imageList.size()>0){

			// The company payload looks like {"CImg":[names],"Company":{"Cid":cid,"Uid":uid}}.
			if(isFrom.equals("companyImage")){
				JSONObject postJson = new JSONObject();
				try {
					JSONArray imageArray = new JSONArray();
					for (Image img :imageList){
						imageArray.put(img.getName());
					}

					postJson.put("CImg",imageArray);

					JSONObject companyJson = new JSONObject();
					companyJson.put("Cid",cid);
					companyJson.put("Uid",mStore.getUserID());
					postJson.put("Company",companyJson);
					Log.d("PostAds", "@Awd::Json: " + postJson);
				} catch (Throwable e) {
					e.printStackTrace();
					showInfoDialog("Image size too large to upload");
					AnalyticsHelper.onError("TOO LARGE IMG", "DealPostActivity : Image size too large to upload.", e);
					return;
				}
				// Event 153 routes the reply back through setScreenData and updateUI to the
				// success dialog.
				PostEditCompanyDetailsController imageController = new PostEditCompanyDetailsController(this, 153);
				imageController.requestService(postJson);
			}else {

				// Each image becomes an object with fixed storagetype "tmp", status "0" and order
				// "0", and every image shares the same catId.
				JSONObject postJson = new JSONObject();
				try {
				/*"Data": [{"image_name":"<>","order":"<>","catId":"<>","storagetype":"<>","status":"<>"}, {"image_name":"<>","order":"<>","catId":"<>","storagetype":"<>","status":"<>"}],
				"cid":"<company id>",*/
					JSONArray imageArray = new JSONArray();
					for (Image img : imageList) {
						JSONObject mImageJson = new JSONObject();
						mImageJson.put("image_name", img.getName());
						mImageJson.put("storagetype", "tmp");
						mImageJson.put("status", "0");
						mImageJson.put("catId", catId);
						mImageJson.put("order", "0");
						imageArray.put(mImageJson);
					}
					postJson.put("Data", imageArray);
					postJson.put("cid", cid);
					postJson.put("uid", mStore.getUserID());

					Log.d("PostAds", "@Awd::Json: " + postJson);
				} catch (Throwable e) {
					e.printStackTrace();
					showInfoDialog("Image size too large to upload");
					AnalyticsHelper.onError("TOO LARGE IMG", "DealPostActivity : Image size too large to upload.", e);
					return;
				}
				PostMenuImageController imageController = new PostMenuImageController(this, 154);
				imageController.requestService(postJson);

			}
			startSppiner();
		}else {
			showInfoDialog("Please upload atleast one image.");
		}
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}
	@Override
	public void  setOnSubmitListner(int type){
		switch (type) {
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
	private  void openGallery(){
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 2000);
	}
	private  void  takePhoto(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its full-size result to this fixed path on external storage,
		// overwriting any earlier capture there.
		photo = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photo));
		startActivityForResult(intent, 1999);
	}
	public void addImageClick() {

        CameraFragmentDialog  dialog = new CameraFragmentDialog();
		// The dialog calls back setOnSubmitListner with the user's choice.
		dialog.setSubmitListner(this);
		dialog.show(getSupportFragmentManager(), CameraFragmentDialog.class.getSimpleName());
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {

		super.onActivityResult(reqCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so a cancelled camera or picker does nothing.
		if (resultCode == -1 && reqCode==1999) {
			try {

				// Unlike the gallery path, the camera path decodes the scaled bitmap before the 2
				// MB check, and the check then tests the file on disk.
				int maxImageSize = BitmapUtils.getMaxSize(this);
				Bitmap bmp = BitmapUtils.getScaledBitmap(photo, maxImageSize);
				picturePath = photo.getPath();
				ExifInterface exif = new ExifInterface(photo.getPath());
				// A missing tag defaults to 1 (normal), and flipped orientations fall through the
				// switch, so the matrix stays identity and the bitmap is copied unrotated.
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
				if(!isLargeImage(photo)) {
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
					}
					// Applying the matrix produces a new bitmap, so a 90 or 270 rotation swaps
					// width and height before encoding.
					Bitmap originalImage = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					uploadAdsImagetoServer(originalImage);
				}


			} catch (Exception e) {
				showInfoDialog("Invalid image format. Please use different image.");
				e.printStackTrace();
			}


		}else if (resultCode == -1 && reqCode==2000) {

			try {
				// when image is picked from gallery
				Uri selectedImage = data.getData();
		    // Let's read picked image path using content resolver
				String filePath = "";
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				// Resolves the picked content Uri to a filesystem path through the MediaStore DATA
				// column, because the size check, decoding and EXIF reading all need a File.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				try {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					filePath = cursor.getString(columnIndex);
					picturePath = filePath;
				} finally {
					// Closing in finally releases the cursor even when reading the column throws.
					cursor.close();
				}
				Log.e("File", "filePath: " + filePath);
				// This local File shadows the camera field, so a gallery pick leaves the last
				// camera target untouched.
				File photo = new File(filePath);
				if(!isLargeImage(photo)){
					int maxImageSize = BitmapUtils.getMaxSize(this);
					Bitmap bmp = BitmapUtils.getScaledBitmap(photo, maxImageSize);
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
					}
					Bitmap originalImage = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					uploadAdsImagetoServer(originalImage);

				}
			}
			catch (Exception e) {
				showInfoDialog("Invalid image format. Please use different image.");
				e.printStackTrace();
			}
		}

	}

	// Encode the bitmap as base64 and upload it
	private void uploadAdsImagetoServer(Bitmap originalImage) {
		JSONObject postJson = new JSONObject();
		try {
			// Catching Throwable also covers errors raised while encoding a large bitmap, which is
			// why every failure here is reported as an oversize image.
			String base64Img = UiUtils.getBase64Image(originalImage);
			postJson.put("image", base64Img);
			// Company uploads send type "ctype" with cid. Other uploads send cat_id, cid and uid
			// instead.
			if(isFrom.equals("companyImage")){
				postJson.put("type","ctype");
				postJson.put("cid",cid);}else {
				/*{	"cat_id":"<cat id>",
					"cid":"<cid>",
					"uid":"<uid>",*/
					postJson.put("cat_id", catId);
					postJson.put("cid", cid);
					postJson.put("uid", mStore.getUserID());
			}


			Log.d("PostAds", "@Awd::Json: " + postJson);
		} catch (Throwable e) {
			e.printStackTrace();
			showInfoDialog("Image size too large to upload");
			AnalyticsHelper.onError("TOO LARGE IMG", "DealPostActivity : Image size too large to upload.", e);
			return;
		}
		PostAdsImageController imageController = null;
		// Event 144 (company) and 143 (other) choose different reply shapes in updateUI: a wrapper
		// with getResults() versus a flat value.
		if (isFrom.equals("companyImage"))
			imageController = new PostAdsImageController(this, 144);
		else
			imageController = new PostAdsImageController(this, 143);
		imageController.requestService(postJson);
		startSppiner();
	}

	private void deleteAdsImagetoServer(String name) {
		JSONObject postJson = new JSONObject();
		try {
			// A company delete sends only the image name, while other deletes also send uid, cid
			// and the same "tmp" storage type and "0" status used at save.
			if(isFrom.equals("companyImage"))
				postJson.put("image",name);
			else {/*
				"uid": <uid>,
				"cid": <cid>,
				"storagetype": <storage type>,
				"image_name":<image name>,
				"status": <status>			 */
				postJson.put("uid",mStore.getUserID());
				postJson.put("cid",cid);
				postJson.put("storagetype","tmp");
				postJson.put("image_name",name);
				postJson.put("status", "0");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			showInfoDialog("Image size too large to upload");
			AnalyticsHelper.onError("TOO LARGE IMG", "DealPostActivity : Image size too large to upload.", e);
			return;
		}
		 DeleteAdsImageController imageController = null;
		// 151 and 145 come back through updateUI only to stop the spinner and show any error.
		if(isFrom.equals("companyImage"))
		 imageController = new DeleteAdsImageController(this, 151);
		else
			imageController = new DeleteAdsImageController(this, 145);
		imageController.requestService(postJson);
		startSppiner();
	}
	@Override
	public void setScreenData(Object screenData, int event, long time) {
		// Replies for this screen's requests are posted to the handler as Messages. Any other
		// event goes to the parent's handling.
		if (event == 143)
			handler.sendMessage((Message) screenData);
		else if (event == 144)
			handler.sendMessage((Message) screenData);
		else if (event == 145)
			handler.sendMessage((Message) screenData);
		else if (event == 151)
			handler.sendMessage((Message) screenData);
		else if ((event == 154) || (event == 153))
			handler.sendMessage((Message) screenData);
		else
			super.setScreenData(screenData, event, time);
	}
	@Override
	public void updateUI(Message msg) {
		// arg2 carries the event code and arg1 == 1 marks a failure whose obj is the error text.
		// On success obj is the parsed upload result.
		if (msg.arg2 == 144) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String errorMsg = (String) msg.obj;
				// An empty server message is replaced, so the dialog never opens blank.
				if (errorMsg.length() == 0)
					errorMsg = "Image not upload successfully...!!!";
				showInfoDialog(errorMsg);
			} else {

				// Success records the image in imageList and shows a new thumbnail. The same
				// sequence for the flat 143 reply follows below.
				UploadImageResults response = (UploadImageResults) msg.obj;
				Image img = new Image();
				img.setName(response.getResults().getImageName());
				img.setIs_cover(0);
				img.setUrl(response.getResults().getImageUrl());
				imageList.add(img);
				imageId.add(response.getResults().getImageUrl());
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				LinearLayout mainContainer = (LinearLayout) findViewById(R.id.ll_container);
				mainContainer.setLayoutParams(params);
				mImageContainer.addView(getImageView(response.getResults()
						.getImageUrl(), response.getResults().getImageName()));
				// Scrolling is posted so it runs after the new cell is laid out, which brings the
				// newest thumbnail into view.
				view.post(new Runnable() {
					@Override
					public void run() {
						hScrollContainer.fullScroll(View.FOCUS_RIGHT);
					}
				});
			}
		}
		if (msg.arg2 == 143) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String errorMsg = (String) msg.obj;
				if (errorMsg.length() == 0)
					errorMsg = "Image not upload successfully...!!!";
				showInfoDialog(errorMsg);
			} else {

				UploadImageResultsValue response = (UploadImageResultsValue) msg.obj;
				Image img = new Image();
				img.setName(response .getImageName());
				img.setIs_cover(0);
				img.setUrl(response .getImageUrl());
				imageList.add(img);
				imageId.add(response .getImageUrl());
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				LinearLayout mainContainer = (LinearLayout) findViewById(R.id.ll_container);
				mainContainer.setLayoutParams(params);
				mImageContainer.addView(getImageView(response.getImageUrl(), response.getImageName()));
				view.post(new Runnable() {
					@Override
					public void run() {
						hScrollContainer.fullScroll(View.FOCUS_RIGHT);
					}
				});
			}
		} else if (msg.arg2 == 144) {
			// A 144 reply was already handled above. Returning here skips super.updateUI for it,
			// as the 145 and 151 branches also do.
			return;
		} else if (msg.arg2 == 145) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String errorMsg = (String) msg.obj;
				showInfoDialog(errorMsg);
			}
			return;

		} else if (msg.arg2 == 151) {
			stopSppiner();
			if (msg.arg1 == 1) {
				String errorMsg = (String) msg.obj;
				showInfoDialog(errorMsg);
			}
			return;

		}else if (msg.arg2 == 120) {
			// 120 and the 153/154 branch fall through to super.updateUI after their own handling.
			stopSppiner();

			if (msg.arg1 == 1) {
				String errorMsg = (String) msg.obj;
				showInfoDialog(errorMsg);
			}

		} else if ((msg.arg2 == 154) || (msg.arg2 == 153)) {
			// 153 and 154 are replies to Save. On success the confirmation dialog's positive
			// button leads to onPositiveDialogButton.
			stopSppiner();
			if (msg.arg1 == 1) {
				String errorMsg = (String) msg.obj;
				showInfoDialog(errorMsg);
			} else {
				showSingleButtonConfirmationDialog(getString(R.string.txtv_image_uploaded_successfully));
			}

		}
		super.updateUI(msg);
	}
	@Override
	public void onPositiveDialogButton(int pDialogId) {
		// CLEAR_TOP removes the activities above an existing instance of the logo screen, and
		// finish closes this one so Back does not return here.
		Intent intent = new Intent(this, FindItBusinessUserLogoActivity.class);
		intent.putExtra("CompanyID",cid);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Per-cell record kept in imageMap. setMyBitmap stores the image URL, not a bitmap.
	 */
	class ImageData{
		String name ;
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
	 * Builds one thumbnail cell. A null url shows the default drawable, and otherwise that
	 * drawable is the placeholder while Picasso loads the URL.
	 */
	private View getImageView(String url, String name) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.custom_image_cell, null);
		ImageView imageDynamic = (ImageView) view
				.findViewById(R.id.dynamic_image);
		if (url != null) {
			Picasso.with(this).load(url).placeholder(R.drawable.default_img).fit()
                    .centerInside().into(imageDynamic);
		}else{
			Picasso.with(this).load(R.drawable.default_img).fit()
                    .centerInside().into(imageDynamic);
		}
		ImageView crossImage = (ImageView) view.findViewById(R.id.cross_img);
		// The cell is stored as the cross's tag and as the imageMap key, which lets onClick remove
		// this exact cell and look up its name.
		crossImage.setTag(view);
		crossImage.setOnClickListener(this);

		ImageData mImageData = new ImageData();
		mImageData.setMyBitmap(url);
		mImageData.setName(name);
		imageMap.put(view, mImageData);

		return view;
	}
	/**
	 * Uploaded image as kept in imageList. Only the name is sent on save, and is_cover is always
	 * set to 0 here.
	 */
	public class Image{

		String url;
		String name;
		int is_cover;
		public String getUrl(){
			return url;
		}
		public void setUrl(String url){
			this.url = url;
		}
		public String getName(){
			return name;
		}
		public void setName(String name){
			this.name = name;
		}
		public int getIs_cover(){
			return is_cover;
		}
		public void setIs_cover(int is_cover){
			this.is_cover = is_cover;
		}
		@Override
		public int hashCode() {
			// Hashing by name throws if name is null.
			return name.hashCode();
		}
	}

}
