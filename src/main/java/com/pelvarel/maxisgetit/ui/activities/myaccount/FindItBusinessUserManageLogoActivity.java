/*
 * Lets a business user replace the first listed company's logo. The screen shows the current icon,
 * and a tap on the image opens a dialog that chooses camera or gallery; the chosen picture comes
 * back through onActivityResult. There the file is checked against a 1 MB limit, scaled, rotated
 * to match its EXIF orientation and kept in originalImage as a preview. The upload button then
 * sends it Base64-encoded, with the company and user ids, through a controller created with id
 * 153. The reply comes back through setScreenData and the handler to updateUI, and confirming the
 * resulting dialog closes the screen.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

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
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.PostEditCompanyDetailsController;
import com.pelvarel.maxisgetit.response.LocalSearchResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.ui.widgets.CameraFragmentDialog;
import com.pelvarel.maxisgetit.ui.widgets.CustomDialog;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.BitmapUtils;
import com.pelvarel.maxisgetit.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONObject;

public class FindItBusinessUserManageLogoActivity extends FindItMainActivity implements
		View.OnClickListener, CameraFragmentDialog.IOnSubmitGallery {
	private View header;
	private FrameLayout frameLayout;
	private Button upload;
	/**
	 * Last picked, orientation-corrected bitmap; it stays null until a picture is accepted, and
	 * uploadLogo refuses to post while it is null.
	 */
	Bitmap originalImage;
	private ImageView logoImageView;
	/**
	 * Listing passed in under the "userImages" extra; only its first company entry is read, for
	 * the icon URL and the Cid.
	 */
	LocalSearchResponse lsr;
	/**
	 * Camera output file, set by takePhoto and read when the 1999 result arrives, so it must be
	 * set before that result is handled.
	 */
	private File photo;
	/**
	 * Path of the file behind the latest accepted camera or gallery pick.
	 */
	private String picturePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);

		frameLayout = (FrameLayout) this.findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_business_user_manage_logo,
				null);
		frameLayout.addView(view);
		view.findViewById(R.id.tv_header).setOnClickListener(this);
		header = (View) view.findViewById(R.id.findit_tv_head);
		header.setOnClickListener(this);

		((TextView) view.findViewById(R.id.tv_header))
				.setText(getString(R.string.upload_images));

		upload = (Button) view.findViewById(R.id.button_upload);
		upload.setOnClickListener(this);

		logoImageView = (ImageView) view.findViewById(R.id.imageView1);
		// The dialog reports the user's choice back through setOnSubmitListner, which starts the
		// camera or gallery request.
		logoImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CameraFragmentDialog dialog = new CameraFragmentDialog();
				dialog.setSubmitListner(FindItBusinessUserManageLogoActivity.this);
				dialog.show(getSupportFragmentManager(),
						CameraFragmentDialog.class.getSimpleName());
			}
		});
		lsr = getIntent().getParcelableExtra("userImages");
		
			// Assumes the listing holds at least one company; an empty or null icon URL loads the
			// bundled default image instead.
			String input =lsr.getCompaniesDetails().get(0)
					.getIcon_Url();
			if(!StringUtil.isNullOrEmpty(input)){

				Picasso.with(this).load(input)
				.placeholder(R.drawable.default_img)

				.fit().centerInside().into(logoImageView);
			}else{
				Picasso.with(this)
				.load(R.drawable.default_img)

				.fit().centerInside().into(logoImageView);
			}
		

	}

	@Override
	public void updateUI(Message msg) {

		// Only the reply to the logo upload (arg2 153) is handled here; every message, including
		// this one, still goes on to super.updateUI.
		if(msg.arg2==153){

			stopSppiner();
			// arg1 of 1 marks a failure whose obj carries the text to show; any other value is
			// treated as success.
			if (msg.arg1 == 1)// error type
			{ // error message
				String err_message = (String) msg.obj;
				showInfoDialog(err_message);

			} else {
				new CustomDialog(9,
			this).createCustomDialog(getString(R.string.logo_updated_successfully));
			}
		}
		super.updateUI(msg);

	}
	
	@Override
	public void onPositiveDialogButton(int pDialogId) {
		super.onPositiveDialogButton(pDialogId);
		// Whichever dialog's positive button is pressed, the activity finishes after the base
		// handling runs.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "DealDetailScreen");
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		// Applies the bundled font to the whole view tree, so the views added in onCreate get it
		// too.
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(),
				mFont, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header:
			finish();
			break;
		case R.id.button_upload:
			uploadLogo();
			break;
		}

	}
	
	/**
	 * Builds {"logo":{"image":Base64},"Company":{"Cid":first company id,"Uid":stored user id}} and
	 * posts it; the spinner keeps running until updateUI sees the 153 reply.
	 */
	private void uploadLogo() {
		if (originalImage != null) {
			JSONObject postJson = new JSONObject();
			
			try {
				
				JSONObject logoJson = new JSONObject();
				JSONObject imageJson = new JSONObject();
				
				String base64Img = UiUtils.getBase64Image(originalImage);
				imageJson.put("image", base64Img);
				postJson.put("logo", imageJson);
				JSONObject companyJson = new JSONObject();
				companyJson.put("Cid", lsr
						.getCompaniesDetails().get(0).getId());
				companyJson.put("Uid", mStore.getUserID());
				postJson.put("Company", companyJson);
				Log.d("PostAds", "@Awd::Json: " + postJson);
			} catch (Throwable t) {
				t.printStackTrace();
				showInfoDialog("Image size too large to upload");
				AnalyticsHelper.onError("TOO LARGE IMG",
						"DealPostActivity : Image size too large to upload.", t);
				return;
			}
			// Id 153 ties this request to the branches in setScreenData and updateUI that handle
			// its reply.
			PostEditCompanyDetailsController imageController = new PostEditCompanyDetailsController(
					FindItBusinessUserManageLogoActivity.this,
					153);
			imageController.requestService(postJson);
			startSppiner();
		} else {
			showInfoDialog(getResources().getString(R.string.no_photo_selected));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1999: camera capture, 2000: gallery selection
		if (resultCode == RESULT_OK
				&& requestCode == 1999) {
			try {
				int maxImageSize = BitmapUtils.getMaxSize(this);
				// The camera branch decodes and scales the file before it checks the file size.
				Bitmap bitmap = BitmapUtils.getScaledBitmap(photo, maxImageSize);

				picturePath = photo.getPath();
				ExifInterface ei = new ExifInterface(photo.getPath());
				int orientation = ei.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, 1);
				long len = photo.length();
				// 1048576 bytes is 1024 × 1024, so a 1.5 MB shot is rejected and the preview and
				// originalImage stay unchanged.
				if (len > 1048576L) {
					showInfoDialog("File size is greater than 1 MB");
					return;
				}
				// Each EXIF rotation tag maps to a rotation of the scaled bitmap by the same
				// angle. Orientation 1, which is also the default when the tag is missing, and the
				// mirror tags leave the matrix as identity. For example, ROTATE_90 turns an
				// 800×600 bitmap into a 600×800 one.
				Matrix mat = new Matrix();
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					mat.postRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					mat.postRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					mat.postRotate(270);
					break;
				}
			 // This local shadows the field; uploadAdsImagetoServer sets the field and the
			 // preview, and nothing is sent until the upload button is pressed.
			 Bitmap originalImage = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), mat, true);
				uploadAdsImagetoServer(originalImage);
			} catch (Exception e) {
				showInfoDialog("Invalid image format. Please use different image.");
				e.printStackTrace();
			}
		}

		else if (resultCode == RESULT_OK
				&& requestCode == 2000) {
			try {

				// Looks up the file path behind the picked content URI through the MediaStore DATA
				// column. The cursor is closed even if reading it throws, and any failure here
				// ends in the invalid-format dialog.
				Uri selectedImage = data.getData();

				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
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
				long len = file.length();
				// Gallery files are size-checked before any decoding, unlike the camera branch.
				if (len > 1048576L) {
					showInfoDialog("File size is greater than 1 MB");
					return;
				}
				int maxImageSize = BitmapUtils.getMaxSize(FindItBusinessUserManageLogoActivity.this);
				Bitmap bitmap = BitmapUtils.getScaledBitmap(file, maxImageSize);
				ExifInterface ei = new ExifInterface(file.getPath());
				int orientation = ei.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, 1);

				Matrix mat = new Matrix();
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					mat.postRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					mat.postRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					mat.postRotate(270);
					break;
				}
				Bitmap originalImage = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), mat, true);
				uploadAdsImagetoServer(originalImage);
			} catch (Exception e) {
				showInfoDialog("Invalid image format. Please use different image.");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setScreenData(Object b, int mSeviceId, long responseTime) {

		// Replies with id 153 or 154 are queued on the handler as Messages so that updateUI can
		// act on them; other ids take the base path.
		if (mSeviceId == 154
				||  mSeviceId == 153) {
			handler.sendMessage((Message) b);
		} else {
			super.setScreenData(b, mSeviceId, responseTime);
		}
	}

	/**
	 * Stores the bitmap for a later uploadLogo call and shows it as the preview; no network call
	 * happens here.
	 */
	private void uploadAdsImagetoServer(Bitmap originalImage) {
		
		this.originalImage = originalImage;
		logoImageView.setImageBitmap(originalImage);
	}

	@Override
	public void setOnSubmitListner(int code) {

		// 1999 and 2000 match the request codes that onActivityResult checks; any other code is
		// ignored.
		switch (code) {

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

		startActivityForResult(photoPickerIntent,
				2000);

	}

	private void takePhoto() {

		// The camera app is asked to write the full-size shot to Pic.jpg at the external storage
		// root, which onActivityResult then reads through photo.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		photo = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));

		startActivityForResult(intent, 1999);

	}
}
