/*
 * Runs the first step of posting or editing a classified ad: picking a category and subcategory,
 * attaching up to five images, then requesting the ad templates for the subcategory and opening
 * the details screen with them. Work is sent through controllers built with a numeric request id.
 * Results come back through setScreenData, which forwards most of them to the inherited handler as
 * Messages, and updateUI branches on msg.arg2, which carries that same id. Images go from the
 * camera or gallery through onActivityResult, where they are scaled, rotated upright,
 * base64-encoded and uploaded; each upload success adds a thumbnail cell. The fields imageList,
 * imageMap and the shared PostDataModel instance tie these steps together, and the model is reset
 * in onCreate. When editing, the local category table is synced first (107), then the ad is
 * fetched (141) and copied into the model and the screen.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.FindItAdsImageAdapter;
import com.pelvarel.maxisgetit.controllers.CityAreaListController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailController;
import com.pelvarel.maxisgetit.controllers.DeleteAdsImageController;
import com.pelvarel.maxisgetit.controllers.FindItPostAdsController;
import com.pelvarel.maxisgetit.controllers.PostAdsImageController;
import com.pelvarel.maxisgetit.controllers.UpdateAdvertGroupAndCategoryController;
import com.pelvarel.maxisgetit.dao.SubCategory;
import com.pelvarel.maxisgetit.db.ClassifiedTable;
import com.pelvarel.maxisgetit.model.Attributes;
import com.pelvarel.maxisgetit.model.PostDataModel;
import com.pelvarel.maxisgetit.model.classifieds.CategoryType;
import com.pelvarel.maxisgetit.model.classifieds.FindItPostAdsModel;
import com.pelvarel.maxisgetit.model.classifieds.PostAdsEditDetailSelectorModel;
import com.pelvarel.maxisgetit.model.classifieds.UploadImageResults;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.response.SubCategoryResponse;
import com.pelvarel.maxisgetit.ui.widgets.CameraFragmentDialog;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.BitmapUtils;
import com.pelvarel.maxisgetit.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FindItPostAdsActivity extends FindItMainActivity implements View.OnClickListener,
		CameraFragmentDialog.IOnSubmitGallery
{
	private String														TAG						= FindItPostAdsActivity.class
																										.getName();
	private TextView													tvSubCategory;
	private TextView													tvCategory;
	private ImageView													ivUploadImage;
	private ImageView													ivCatImage;

	private ArrayList<String>											cityListString			= new ArrayList<String>();
	/**
	 * URLs of images uploaded in this session, appended on each upload success.
	 */
	private ArrayList<String>											imageId					= new ArrayList<String>();
	/**
	 * City chosen on the city screen (request 999); city_id is "-1" when that screen returns index
	 * -1.
	 */
	private String														selectedCity			= "";
	private String														city_id					= "-1";

	/**
	 * Category rows from the local ClassifiedTable or a 108 response; the index a 111 result
	 * returns is read against this list, so it must be the same list that was handed to the
	 * selector. button_next treats null as no category chosen.
	 */
	private ArrayList<SubCategory>										categoryList;
	/**
	 * Subcategories handed to the selector under 112; the index it returns is read against this
	 * list.
	 */
	private ArrayList<SubCategory>										subCategoryList;
	/**
	 * Starts with the add_photo drawable from setAndRegisterView; setImageView appends to it.
	 */
	private ArrayList<Bitmap>											bitmapArray				= new ArrayList<Bitmap>();
	private Bitmap														bitmap;
	/**
	 * Path of the last captured or picked image file.
	 */
	private String														picturePath				= "";

	private FindItAdsImageAdapter										adapter;
	private Button														btnNext;
	/**
	 * Both ids must be non-empty before button_next requests templates; picking a new category
	 * sets the subcategory id back to null.
	 */
	private String														selectedCatId;
	private String														selectedSubCatId;

	private LinearLayout												mImageContainer;
	HorizontalScrollView												hScrollContainer;

	private String														selectedCatName;
	private String														selectedSubCatName;
	/**
	 * Non-null only when the screen was opened with an ADID extra; updateUI uses it after the 107
	 * sync to decide whether to fetch the ad.
	 */
	String																classifiedId;
	/**
	 * File the camera app is asked to write into; set in takePhoto and read back when the 1999
	 * result arrives.
	 */
	private File														photo;
	/**
	 * Details of the ad being edited; the cross-button handler checks it to tell images of that ad
	 * from ones uploaded in this session.
	 */
	PostAdsEditDetailSelectorModel										response;
	private PostDataModel												myPostModel;
	int																	mDeletedImageIndex;
	/**
	 * Name of the image last removed with its cross button; the 120 success branch removes the
	 * entry with this name from imageList.
	 */
	private String														mDeletedImagename;
	
	/**
	 * Images to submit with the post, in upload order; getAndParseId copies this list into the
	 * model.
	 */
	private ArrayList< PostDataModel.Image >		    				imageList = new ArrayList<PostDataModel.Image>();
	/**
	 * Links each thumbnail cell to its image name and URL, so a cross click, which only has the
	 * cell view, can find the name.
	 */
	private HashMap<View, ImageData>									imageMap			= new HashMap<View, ImageData>();
	/**
	 * Name and URL of one thumbnail; setMyBitmap stores the URL string.
	 */
	class ImageData
	{
		String	name;
		String	url;

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public void setMyBitmap(String bitMap)
		{
			this.url = bitMap;
		}
	}
	
	/**
	 * Branches on the request code; any result other than RESULT_OK falls through every branch and
	 * changes nothing.
	 */
	protected void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		super.onActivityResult(reqCode, resultCode, data);

		if (resultCode == RESULT_OK && reqCode == 999)
		{
			selectedCity = data.getStringExtra("CITY_NAME");
			tvSubCategory.setText(selectedCity);
			int index = data.getIntExtra("CITY_INDEX", 0);
			if (index == -1)
			{
				city_id = "-1";
			}
			else
			{
				city_id = categoryList.get(index).getId();
			}
		}
		else if (resultCode == RESULT_OK && reqCode == 999)
		{
			selectedCity = data.getStringExtra("CITY_NAME");
			tvSubCategory.setText(selectedCity);
			int index = data.getIntExtra("CITY_INDEX", 0);
			if (index == -1)
			{
				city_id = "-1";
			}
			else
			{
				city_id = categoryList.get(index).getId();
			}
		}
		else if (resultCode == RESULT_OK && reqCode == 1999)
		{
			try
			{
				// The file is decoded at the size BitmapUtils gives for this device before
				// rotating, so the rotation works on the smaller bitmap.
				int maxImageSize = BitmapUtils.getMaxSize(this);
				Bitmap photo = BitmapUtils.getScaledBitmap(this.photo, maxImageSize);
				
				picturePath = this.photo.getPath();
				// The decoded pixels carry no rotation, so the EXIF tag is read from the file
				// itself. Default 1 (normal) and any other unlisted value leave the matrix as
				// identity; ROTATE_90, for example, turns an 800x600 bitmap into 600x800.
				ExifInterface exif = new ExifInterface(this.photo.getPath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
				Matrix matrix = new Matrix();
				switch (orientation)
				{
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
				
				Bitmap originalImage = Bitmap.createBitmap(photo, 0, 0,
						photo.getWidth(), photo.getHeight(), matrix, true);
				
				// The result comes back under request id 119.
				uploadAdsImagetoServer(originalImage);

			} catch (Exception e)
			{
				// A failure on the camera path shows a dialog, and no image is added.
				showInfoDialog("Invalid image format. Please use different image.");
				e.printStackTrace();
			}

		}
		else if (resultCode == RESULT_OK && reqCode == 2000)
		{

			try
			{
				// The picked URI is turned into a file path through the MediaStore DATA column, so
				// the same file-based scaling and EXIF reading as on the camera path can be used.
				// A null cursor, a missing column or a null path throws and ends in the catch
				// below.
				Uri selectedImage = data.getData();
				String[] filePathColumn =
				{ MediaStore.Images.Media.DATA };

				// Get the cursor
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				String filePath;
				try
				{
					// Move to first row
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					filePath = cursor.getString(columnIndex);
				}
				finally
				{
					// Closed in finally, so the cursor is released even if reading the path
					// throws.
					cursor.close();
				}
				picturePath = filePath;
				Log.e("File", "filePath: " + filePath);

				File imageFile = new File(filePath);

				int maxImageSize = BitmapUtils.getMaxSize(this);
				Bitmap photo = BitmapUtils.getScaledBitmap(imageFile, maxImageSize);
				
				ExifInterface exif = new ExifInterface(imageFile.getPath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
				Matrix matrix = new Matrix();
				switch (orientation)
				{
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

				Bitmap originalImage = Bitmap.createBitmap(photo, 0, 0,
						photo.getWidth(), photo.getHeight(), matrix, true);

				uploadAdsImagetoServer(originalImage);
			} catch (Exception e)
			{
				
				showInfoDialog("Invalid image format. Please use different image.");
				e.printStackTrace();
			}
		}
		else if (resultCode == RESULT_OK && reqCode == 111)
		{
			// CAT_INDEX comes back as a string and is parsed to an index into categoryList; an
			// empty or missing extra leaves the current choice unchanged.
			if (!StringUtil.isNullOrEmpty(data.getStringExtra("CAT_INDEX")))
			{
				int selectedCatIndex = Integer.parseInt(data.getStringExtra("CAT_INDEX"));
				tvCategory.setText(categoryList.get(selectedCatIndex).getName());
				selectedCatId = categoryList.get(selectedCatIndex).getId();
				selectedCatName = categoryList.get(selectedCatIndex).getName();
				String url = categoryList.get(selectedCatIndex).getImageUrl();
				if (!StringUtil.isNullOrEmpty(url))
				{
					// Scaled to fit the view; the no_image drawable shows while loading and is
					// used alone when the category has no image URL.
					Picasso.with(this).load(url).fit().centerInside()
							.placeholder(R.drawable.no_image).into(ivCatImage);
				}
				else
				{
					Picasso.with(this).load(R.drawable.no_image).into(ivCatImage);
				}
				// A new category resets the subcategory and drops the selected attributes,
				// so those of the old category do not carry over.
				tvSubCategory.setText("Subcategory");
				selectedSubCatId = null;
				selectedSubCatName = null;
				myPostModel.setSelectors(null);
			}
			
		}

		else if (resultCode == RESULT_OK && reqCode == 112)
		{
			// Unlike the category branch, no empty check is done; the parsed index is read against
			// subCategoryList. Selectors are cleared because templates are requested per
			// subcategory.
			int selectedSubCatIndex = Integer.parseInt(data.getStringExtra("CAT_INDEX"));
			this.myPostModel.setSelectors(null);
			tvSubCategory.setText(subCategoryList.get(selectedSubCatIndex).getName());
			selectedSubCatId = subCategoryList.get(selectedSubCatIndex).getId();
			selectedSubCatName = subCategoryList.get(selectedSubCatIndex).getName();

		}
	}

	/**
	 * Puts the base64 image into a JSON "image" field and sends it under request 119. Throwable is
	 * caught so that a failure while encoding a large bitmap, including running out of memory,
	 * shows a dialog and reports to analytics instead of ending the activity.
	 */
	private void uploadAdsImagetoServer(Bitmap bitmap)
	{
		JSONObject postJson = new JSONObject();
		try
		{
			String base64Img = UiUtils.getBase64Image(bitmap);
			postJson.put("image", base64Img);
			Log.d("PostAds", "@Awd::Json: " + postJson);
		}
			catch (Throwable e)
			{
				e.printStackTrace();
				showInfoDialog("Image size too large to upload");
				AnalyticsHelper.onError("TOO LARGE IMG", "DealPostActivity : Image size too large to upload.", e);
				return;
			}
		final PostAdsImageController imageController = new PostAdsImageController(
				this, 119);
		imageController.requestService(postJson);
		// The spinner is stopped by the 119 branch of updateUI.
		startSppiner();
	}
	/**
	 * Asks the server to delete an image uploaded in this session, by name, under request 120.
	 */
	private void deleteAdsImagetoServer(String imageName)
	{
		JSONObject postJson = new JSONObject();
		try
		{
			postJson.put("image", imageName);
		}
			catch (Throwable e)
			{
				e.printStackTrace();
				showInfoDialog("Image size too large to upload");
				AnalyticsHelper.onError("TOO LARGE IMG", "DealPostActivity : Image size too large to upload.", e);
				return;
			}
		DeleteAdsImageController imageController = new DeleteAdsImageController(
				this, 120);
		imageController.requestService(postJson);
		
		startSppiner();
	}

	/**
	 * Reads categories from the local table kept up to date by the 107 sync and opens the
	 * selector; the chosen index comes back under 111.
	 */
	private void getPopularCategories()
	{
		ClassifiedTable classifiedTable = new ClassifiedTable((MyApplication) getApplication());

		categoryList = classifiedTable.getAllCategoryList();
		Intent intent = new Intent(this, FinditSelectCatAndSubCatActivity.class);
		intent.putExtra("dataList", categoryList);
		intent.putExtra("type", "Category");
		startActivityForResult(intent, 111);
	}

	/**
	 * Reads the subcategories of the given category id from the local table and opens the
	 * selector; the choice comes back under 112.
	 */
	private void getPopularSubCategories(String id)
	{
		ClassifiedTable classifiedTable = new ClassifiedTable((MyApplication) getApplication());

		subCategoryList = classifiedTable.getAllSUBCategory(id);
		if (!subCategoryList.isEmpty())
			Log.i("tracer", "@Awd::response" + subCategoryList.get(0).getName());
		Intent intent = new Intent(this, FinditSelectCatAndSubCatActivity.class);
		intent.putExtra("dataList", subCategoryList);
		intent.putExtra("type", "Subcategory");
		startActivityForResult(intent, 112);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_post_a_ads);
		
		
		// The shared post model is cleared before being taken, so this screen does not build on
		// fields left from an earlier post.
		PostDataModel.setInstance(null);
		myPostModel = PostDataModel.getInstance();
		// Must come before the ADID branch, which disables the text views found here.
		setAndRegisterView();

		// An ADID extra means an existing classified is being edited. Category and subcategory are
		// locked, and the details are fetched under request id 141 once the local category table
		// is up to date (107), since the ad's category is looked up there.
		if (getIntent().getStringExtra("ADID") != null)
		{
			classifiedId = getIntent().getStringExtra("ADID");

			tvCategory.setEnabled(false);
			tvSubCategory.setEnabled(false);
		}
		// The spinner runs until the 107 result; updateUI then stops it and, when editing, starts
		// the details fetch.
		startSppiner(true);
		new UpdateAdvertGroupAndCategoryController(this, 107).requestService(null);
		
		// Conversion id and label are stored only when both extras are non-empty.
		if (!StringUtil.isNullOrEmpty(getIntent().getStringExtra("CONVERSION_ID"))
			&& !StringUtil.isNullOrEmpty(getIntent().getStringExtra("CONVERSION_LABEL")))
		{
			myPostModel.setConversionId(getIntent().getStringExtra("CONVERSION_ID"));
			myPostModel.setConversionLabel(getIntent().getStringExtra("CONVERSION_LABEL"));
		}
		menuDrawer = (ImageView) findViewById(R.id.menu_drawer);
		menuDrawer.setOnClickListener(new View.OnClickListener()
		{
						@Override
			public void onClick(View v)
			{
				FindItPostAdsActivity.this.refreshSlidingDrawer();
				AnalyticsHelper.logEvent("HamburgerClick");
				slide_me.toggleRightDrawer();
			}
		});

	}

	/**
	 * Requests the ad with the "edit_classified" detail type under 141; the 141 branch of updateUI
	 * copies it into the model.
	 */
	private void GetClassifiedDetail(String classifiedID)
	{
		CompanyDetailController controller = new CompanyDetailController(
				FindItPostAdsActivity.this, 141);
		DetailRequest detailRequest = new DetailRequest(FindItPostAdsActivity.this,
				classifiedID, "edit_classified", null);
		startSppiner(true);
		controller.requestService(detailRequest);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// the side drawer the hamburger (menu_drawer) opens, as on the sibling screens
		slidingDrawer();
		// The slide-up transition and the font over the whole view tree are applied on every
		// resume.
		this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		ViewGroup v = (ViewGroup) findViewById(android.R.id.content).getRootView();
		setAppFont(v, mFont, true);
	}

	@Override
	public void setScreenData(Object screenData, int request_id, long timeStamp)
	{
		// Ids 4, 11 and 81 go to the superclass; every other id is sent to the handler as is, so
		// for those ids screenData must be a Message.
		if (request_id == 108)
			handler.sendMessage((Message) screenData);

		else if (request_id == 4
				|| request_id == 11
				|| request_id == 81)
			super.setScreenData(screenData, request_id, timeStamp);
		else
		{
			if (request_id == 20)
				handler.sendMessage((Message) screenData);
			else if (request_id == 51)
				handler.sendMessage((Message) screenData);
			else if (request_id == 52)
				handler.sendMessage((Message) screenData);
			else if (request_id == 119)
				handler.sendMessage((Message) screenData);
			else if (request_id == 120)
				handler.sendMessage((Message) screenData);
			else if (request_id == 53)
				handler.sendMessage((Message) screenData);
			else if (request_id == 21
					|| request_id == 22
					|| request_id == 86)
				handler.sendMessage((Message) screenData);
			else if (request_id == 141)
				handler.sendMessage((Message) screenData);
			else
			{
				handler.sendMessage((Message) screenData);
			}
		}
	}

	/**
	 * msg.arg2 holds the request id and msg.arg1 == 1 marks an error whose text is in msg.obj.
	 * Every branch except the editing path of 107 ends by passing the message on to
	 * super.updateUI.
	 */
	@Override
	public void updateUI(Message msg)
	{
		if (msg.arg2 == 107)
		{
			// category table synced (or not: the table keeps what it had)
			stopSppiner();
			// Returning here skips super.updateUI for this message, and the details request starts
			// its own spinner.
			if (classifiedId != null)
			{
				GetClassifiedDetail(classifiedId);
				return;
			}
		}
		if (msg.arg2 == 21)
		{
			stopSppiner();// Then Stop the Spinner
			if (msg.arg1 == 1)
				showInfoDialog((String) msg.obj);
			stopSppiner();// Then Stop the Spinner
		}
		// On success the ad details fill the model and then the screen through setmyPostModeldata.
		if (msg.arg2 == 141)
		{ 
			// Edit Classified Details

			if (msg.arg1 == 1)
			{
				stopSppiner();
				showInfoDialog((String) msg.obj);
			}
			else
			{
				stopSppiner();
				response = (PostAdsEditDetailSelectorModel) msg.obj;
				setmyPostModeldata(response);
			}
		}
		// The server list replaces categoryList, so the index the selector returns under 111
		// refers to this list.
		if (msg.arg2 == 108)
		{ // Get All Categories

			if (msg.arg1 == 1)
			{
				stopSppiner();
				showInfoDialog((String) msg.obj);
			}
			else
			{
				SubCategoryResponse response = (SubCategoryResponse) msg.obj;
				categoryList = (ArrayList<SubCategory>) response.getResults().getItems().getItem();
				Log.i("tracer", "@Awd::response" + categoryList.get(0).getName());
				Intent intent = new Intent(this, FinditSelectCatAndSubCatActivity.class);
				intent.putExtra("dataList", categoryList);
				intent.putExtra("type", "Category");
				startActivityForResult(intent, 111);
			}
			stopSppiner();
		}
		if (msg.arg2 == 106)
		{ // Get All SubCategories

			stopSppiner();
			if (msg.arg1 == 1)
			{
				showInfoDialog((String) msg.obj);
			}
			else
			{
				SubCategoryResponse response = (SubCategoryResponse) msg.obj;
				subCategoryList = (ArrayList<SubCategory>) response.getResults().getItems().getItem();
				Log.i("tracer", "@Awd::response" + subCategoryList.get(0).getName());
				Intent intent = new Intent(this, FinditSelectCatAndSubCatActivity.class);
				intent.putExtra("dataList", subCategoryList);
				intent.putExtra("type", "Subcategory");
				startActivityForResult(intent, 112);
			}
			stopSppiner();
		}
		// On success the templates for the chosen subcategory go to the details screen, with the
		// subcategory id passed as catId.
		if (msg.arg2 == 114)
		{ 
			// Ad templates for the selected subcategory
			stopSppiner();
			if (msg.arg1 == 1)
			{
				
				showInfoDialog((String) msg.obj);
			}
			else
			{
				FindItPostAdsModel mPostAdsModelResponse = (FindItPostAdsModel) msg.obj;
				Log.d(TAG, "@Awd::Response: "+mPostAdsModelResponse.getCategoryType().size());
				Intent intent = new Intent(this, FindItPostAdsDetailsActivity.class);
				intent.putExtra("list",
						(ArrayList<CategoryType>) mPostAdsModelResponse.getCategoryType());
				intent.putExtra("catId", selectedSubCatId);
				startActivity(intent);
			}
		}
		else if (msg.arg2 == 119)
		{ 			
			// upload image
			stopSppiner();
			if (msg.arg1 == 1)
			{
				
				// An empty error text is replaced with a default message.
				showInfoDialog(((String)msg.obj).length()==0?"Image not upload successfully...!!!":(String)msg.obj);
			}
			else
			{
				UploadImageResults response = (UploadImageResults) msg.obj;
				// The first image of the list becomes the cover: with imageList empty, is_cover is
				// 1 and after the add the size is 1, so the cell shows the cover badge too; a
				// second upload gets 0 for both.
				PostDataModel.Image img = PostDataModel.getInstance().new Image();
				img.setName(response.getResults().getImageName());
				img.setIs_cover(imageList.isEmpty() ? 1 : 0);
				img.setUrl(response.getResults().getImageUrl());
				imageList.add(img);
				imageId.add(response.getResults().getImageUrl());
				// Width goes back to WRAP_CONTENT, undoing the centred layout the cross handler
				// sets when the last image is removed.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
				LinearLayout mainContainer = (LinearLayout) findViewById(R.id.ll_container);
				mainContainer.setLayoutParams(params);
				int mIsCover = imageList.size() == 1 ? 1 : 0;
				mImageContainer.addView(getImageView(response.getResults().getImageUrl(), response.getResults().getImageName(), mIsCover));
				// Posted so the scroll runs after the new cell is laid out; scrolling at once
				// would use the old content width.
				hScrollContainer.post(new Runnable()
				{
					@Override
					public void run()
					{
						hScrollContainer.fullScroll(View.FOCUS_RIGHT);
					}
				});

			}
		}
		else if (msg.arg2 == 120)
		{ 			
			// delete images
			stopSppiner();
			if (msg.arg1 == 1)
			{
				
				showInfoDialog((String) msg.obj);
			}
			else
			{int index = 0;
				for (PostDataModel.Image img : imageList)
				{
					if (img.getName().equalsIgnoreCase(mDeletedImagename))
					{
						break;
					}
					index++;
				}
				if (index < imageList.size())
					imageList.remove(index);
				showInfoDialog((String)msg.obj);
			}
		}
		super.updateUI(msg);
	}

	/**
	 * Copies the fetched ad into the post model: fields, images, category, user and selectors,
	 * then shows them through setPrefilledData.
	 */
	private void setmyPostModeldata(PostAdsEditDetailSelectorModel response2)
	{
		PostAdsEditDetailSelectorModel.ClassifiedData mClassifiedDatsa;
		mClassifiedDatsa = response2.getResults().getClassifiedData();
		myPostModel.setClassified_id(mClassifiedDatsa.getId());
		myPostModel.setAdvertiser_type(mClassifiedDatsa.getAdvertiserType());
		myPostModel.setCity_id(mClassifiedDatsa.getCityId());
		myPostModel.setCity_name(mClassifiedDatsa.getCityName());
		myPostModel.setDescription(mClassifiedDatsa.getDescription());
		ArrayList<PostDataModel.Image> mImageList = new ArrayList<PostDataModel.Image>();
		// An is_cover of "y" in any case becomes 1; any other value becomes 0.
		for (PostAdsEditDetailSelectorModel.Image mImage : mClassifiedDatsa.getImageData())
		{
			PostDataModel.Image img = myPostModel.new Image();
			img.setName(mImage.getImageName());
			if (mImage.getIsCover().equalsIgnoreCase("y"))
				img.setIs_cover(1);
			else
				img.setIs_cover(0);
			img.setUrl(mImage.getImageUrl());
			mImageList.add(img);
		}
		this.myPostModel.setImage(mImageList);

		// The ad's own category id is a subcategory id: the local table gives its parent, stored
		// as the category, while the ad's id and name become the subcategory.
		ClassifiedTable classifiedTable = new ClassifiedTable((MyApplication) getApplication());
		SubCategory sub = classifiedTable.getCategoryfromSubCategory(mClassifiedDatsa
				.getCategoryId());
		myPostModel.setCategory(sub.getName());
		myPostModel.setCategoryID(sub.getId());
		selectedCatId = sub.getId();
		selectedCatName = sub.getName();
		// Reloaded so the category-list checks in onClick pass while editing.
		this.categoryList = classifiedTable.getAllCategoryList();
		myPostModel.setLocality_id(mClassifiedDatsa.getLocalityId());
		myPostModel.setLocality_name(mClassifiedDatsa.getLocalityName());
		myPostModel.setSubCategory(mClassifiedDatsa.getCategoryName());
		myPostModel.setSubCategoryID(mClassifiedDatsa.getCategoryId());
		selectedSubCatId = mClassifiedDatsa.getCategoryId();
		selectedSubCatName = mClassifiedDatsa.getCategoryName();
		myPostModel.setTemplate_type(mClassifiedDatsa.getTemplateType());
		myPostModel.setTemplateId(mClassifiedDatsa.getTemplateData().getTemplateId());
		myPostModel.setTemplateName(mClassifiedDatsa.getTemplateData().getTemplateName());
		myPostModel.setType(mClassifiedDatsa.getType());
		myPostModel.setUid(mClassifiedDatsa.getUid());
		myPostModel.setTitle(mClassifiedDatsa.getTitle());
		PostDataModel.User usr = myPostModel.new User();
		usr.setAddress(mClassifiedDatsa.getAdvertiserDetail().getAddress());
		usr.setCity_id(mClassifiedDatsa.getAdvertiserDetail().getCityId());
		usr.setCity_name(mClassifiedDatsa.getAdvertiserDetail().getCityName());
		usr.setContact_channel(mClassifiedDatsa.getAdvertiserDetail().getContactChannel());
		usr.setEmail(mClassifiedDatsa.getAdvertiserDetail().getEmail());
		usr.setLocality_id(mClassifiedDatsa.getAdvertiserDetail().getLocalityId());
		usr.setLocality_name(mClassifiedDatsa.getAdvertiserDetail().getLocalityName());
		usr.setName(mClassifiedDatsa.getAdvertiserDetail().getName());
		usr.setMobile(mClassifiedDatsa.getAdvertiserDetail().getMobile());
		myPostModel.setUser(usr);
		// Selectors are keyed by column id; a repeated column id keeps the later one.
		HashMap<String, Attributes> myselectorshHashMap = new HashMap<String, Attributes>();
		for (PostAdsEditDetailSelectorModel.Selector selectors : mClassifiedDatsa
				.getTemplateData().getSelector())
		{
			Attributes myAttributes = new Attributes();
			myAttributes.setColumnId(selectors.getColumnId());
			myAttributes.setControlType(selectors.getControlType());
			myAttributes.setControlTypeId(selectors.getControlTypeId());
			myAttributes.setDisplayName(selectors.getDisplayName());
			myAttributes.setDisplayOrder(selectors.getDisplayOrder());
			myAttributes.setFieldId(selectors.getFieldId());
			myAttributes.setMaster_attr_value(selectors.getMasterValues().getValue());
			myAttributes.setParentId(selectors.getParentId());
			myAttributes.setRequired(selectors.getRequired());
			myAttributes.setSelected_attr_value(selectors.getSelectedValues().getValue());
			myselectorshHashMap.put(selectors.getColumnId(), myAttributes);
		}
		myPostModel.setSelectors(myselectorshHashMap);
		this.setPrefilledData();
	}

	/**
	 * Branches on the id of the clicked view.
	 */
	@Override
	public void onClick(View arg0)
	{
		int id = arg0.getId();
		switch (id)
		{
			case R.id.logo:
				// CLEAR_TOP with SINGLE_TOP brings an existing home screen forward and closes the
				// screens above it.
				Intent intent1 = new Intent(FindItPostAdsActivity.this, FindItHomeActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent1);
				finish();
				break;
			case R.id.categorytxt:
				// A loaded list is reused; otherwise categories are read from the local table.
				if (categoryList != null && categoryList.size() > 0)
				{
					Intent intent = new Intent(FindItPostAdsActivity.this,
							FinditSelectCatAndSubCatActivity.class);
					intent.putExtra("dataList", categoryList);
					intent.putExtra("type", "Category");
					startActivityForResult(intent, 111);
				}
				else
				{
					getPopularCategories();
				}

				break;
			case R.id.subcategorytxt:
				// A subcategory can only be picked after a category is chosen and the category
				// list is loaded.
				if (!StringUtil.isNullOrEmpty(selectedCatId) && categoryList != null
						&& categoryList.size() > 0)
				{
					getPopularSubCategories(selectedCatId);
				}
				else
				{
					showInfoDialog("Please select category");
				}
				break;
			case R.id.button_next:
				// Checked in order: category list loaded, category chosen, subcategory chosen;
				// only then are templates requested.
				if (categoryList != null)
				{
					if (!StringUtil.isNullOrEmpty(selectedCatId))
					{
						if (!StringUtil.isNullOrEmpty(selectedSubCatId))
						{
							getAndParseId();
						}
						else
						{
							showInfoDialog("Please select Subcategory");
						}

					}
					else
					{
						showInfoDialog("Please select Category");
					}
				}
				else
				{
					showInfoDialog("Please select Category");
				}
				break;
			case R.id.cross_img://grid item delete
				// The tag is the whole thumbnail cell, set in getImageView.
				Object tagView = arg0.getTag();
				if(tagView != null && tagView instanceof View)
				{	
					View imageView = (View) tagView;	
					mImageContainer.removeView(imageView);
					if(mImageContainer.getChildCount() >0)
					{
						// After a removal the first remaining cell shows the cover badge.
						mImageContainer.getChildAt(0).findViewById(R.id.coverpic).setVisibility(View.VISIBLE);
					}
					
					String name = imageMap.get(imageView).getName();
					mDeletedImagename =	name;
					ArrayList<PostDataModel.DeleteImage> as;
					if(myPostModel.getDeleteimage()==null)
						as = new ArrayList<PostDataModel.DeleteImage>();
					else
						as = myPostModel.getDeleteimage();
					boolean status = false;
					// Images that belonged to the classified being edited are matched by name,
					// dropped from the images sent and queued by server id, to be deleted when the
					// post is submitted. Any other
					// image was uploaded in this session, so it is deleted on the server right
					// away.
					if(response!= null && response.getResults().getClassifiedData() !=null && response.getResults().getClassifiedData().getImageData() !=null && response.getResults().getClassifiedData().getImageData().size() >0) 
					{
						for(PostAdsEditDetailSelectorModel.Image mImage:response.getResults().getClassifiedData().getImageData())
						{
							if(name.equals(mImage.getImageName()))
							{
								PostDataModel.DeleteImage img = PostDataModel.getInstance().new DeleteImage();
								img.setId(mImage.getId());
								as.add(img);
								status = true;
								break;
							}
						}
						myPostModel.setDeleteimage(as);						
					}
					// Only images of the edited ad leave imageList here; session uploads leave it
					// when the 120 delete succeeds.
					if(status)
					{
						for (PostDataModel.Image img : imageList)
						{
							if (img.getName().equals(name))
							{
								imageList.remove(img);
								break;
							}
						}
					}
					if(!status)
					{
						deleteAdsImagetoServer(name);
					}	
					
					// With no thumbnails left the container is centred again.
					if (mImageContainer.getChildCount() == 0)
					{
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
						LinearLayout mainContainer = (LinearLayout) findViewById(R.id.ll_container);
						params.gravity = Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL;
						mainContainer.setLayoutParams(params);
					}	
					
				}
				
				break;

		}
	}

	/**
	 * Copies the images and the chosen category and subcategory into the post model, then asks for
	 * the templates of the subcategory under 114.
	 */
	private void getAndParseId()
	{
		
			myPostModel.setImage(this.imageList);
		

		FindItPostAdsController controller = new FindItPostAdsController(
				FindItPostAdsActivity.this, 114);
		CategoryType catAdModel = new CategoryType();
		catAdModel.setCategoryId(selectedSubCatId);
		

		myPostModel.setCategory(selectedCatName);
		myPostModel.setCategoryID(selectedCatId);
		myPostModel.setSubCategory(selectedSubCatName);
		myPostModel.setSubCategoryID(selectedSubCatId);
		
		startSppiner();
		controller.requestService(catAdModel);

	}

	@Override
	public void setSearchCity()
	{
		// The list comes back under 21; updateUI only acts on it when it carries an error.
		CityAreaListController clController = new CityAreaListController(this, 21);
		startSppiner();
		clController.requestService(null);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	/**
	 * Finds the views and sets this activity as click listener for the logo, both selectors and
	 * the next button.
	 */
	private void setAndRegisterView()
	{
		AnalyticsHelper.logEvent("Post An Ads Screen Clicked", true);
		findViewById(R.id.logo).setOnClickListener(this);
		tvSubCategory = (TextView) findViewById(R.id.subcategorytxt);
		tvCategory = (TextView) findViewById(R.id.categorytxt);
		ivUploadImage = (ImageView) findViewById(R.id.iv_upload_image);
		ivCatImage = (ImageView) findViewById(R.id.cat_img);
		mImageContainer = (LinearLayout) findViewById(R.id.image_container);
		hScrollContainer = (HorizontalScrollView) findViewById(R.id.horscroll_container);
		tvSubCategory.setOnClickListener(this);
		tvCategory.setOnClickListener(this);
		btnNext = (Button) findViewById(R.id.button_next);
		btnNext.setOnClickListener(this);
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.add_photo);
		bitmapArray.add(bitmap);
		
	}
	
	/**
	 * Builds one thumbnail cell: cover badge when iscover is non-zero, the image loaded from the
	 * URL with default_img as placeholder, or default_img alone when the URL is empty. Its cross
	 * button is tagged with the cell and the cell is recorded in imageMap.
	 */
	private View getImageView(String bitmap, String name, int iscover)
	{
		View _view = (View) LayoutInflater.from(this).inflate(
				R.layout.custom_image_cell, null);
		ImageView imageDynamic = (ImageView) _view
				.findViewById(R.id.dynamic_image);
		
		if(iscover!=0)
		{
			_view.findViewById(R.id.coverpic).setVisibility(View.VISIBLE);
		}
		
		if(!StringUtil.isNullOrEmpty(bitmap))
		{
			Picasso.with(FindItPostAdsActivity.this).load(bitmap).fit().centerInside().placeholder(R.drawable.default_img).into(imageDynamic);
		}
		else
			imageDynamic.setImageResource(R.drawable.default_img);
		ImageView crossImage = (ImageView) _view.findViewById(R.id.cross_img);
		crossImage.setTag(_view);
		crossImage.setOnClickListener(this);
		ImageData myImageData = new ImageData();
		myImageData.setMyBitmap(bitmap);
		myImageData.setName(name);
		imageMap.put(_view, myImageData);
		
		return _view;
	}

	public void setImageView(Bitmap bitmap2)
	{
		
		bitmapArray.add(bitmap2);
		
	}

	public void addImageClick(View v)
	{
		// The limit of five is counted from the thumbnail cells shown, not from imageList.
		if(mImageContainer.getChildCount()>=5)
		{
			Toast.makeText(FindItPostAdsActivity.this, "You can not add more than 5 images!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			CameraFragmentDialog fragmentDialog = new CameraFragmentDialog();
			fragmentDialog.setSubmitListner(this);
			fragmentDialog.show(getSupportFragmentManager(), CameraFragmentDialog.class.getSimpleName());
		}
	}

	@Override
	public void setOnSubmitListner(int mResId)
	{
		switch (mResId)
		{
			case 1999:
				takePhoto();
				break;
			case 2000:
				openGallery();
				break;
		}
	}

	/**
	 * This will open device gallery.
	 */
	private void openGallery()
	{
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 2000);
	}

	/**
	 * This will open device camera to capture image.
	 */
	private void takePhoto()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A fixed file name in the external storage root, so each capture replaces the one before.
		photo = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startActivityForResult(intent, 1999);
	}

	@Override
	public Activity getMyActivityReference()
	{
		return null;
	}

	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	
/**
 * Shows the model's category and subcategory, and adds each image not marked deleted to imageList
 * and as a thumbnail with its own cover flag.
 */
public void setPrefilledData()
{
	
		if (myPostModel.getCategory() != null)
		{
			tvCategory.setText(myPostModel.getCategory());
			tvSubCategory.setText(myPostModel.getSubCategory());
		
		}
	
	if(myPostModel.getImage() !=null && myPostModel.getImage().size() >0)
	{
		for (PostDataModel.Image img : myPostModel.getImage())
		{
			if (!img.isDeleted()) {
				imageList.add(img);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
				LinearLayout mainContainer = (LinearLayout) findViewById(R.id.ll_container);
				mainContainer.setLayoutParams(params);
				mImageContainer.addView(getImageView(img.getUrl(), img.getName(), img.getIs_cover()));
			}
		}
		
	}
	
}
}
