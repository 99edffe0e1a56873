/*
 * Shows a list of companies in an expandable list, built from local search data passed in the
 * launching intent, and handles two kinds of server reply. setScreenData hands each reply Message
 * to the shared handler, which calls updateUI. There, arg2 picks the request kind, and an arg1 of
 * 1 marks a failure whose obj is a message string. getCategoryModel must run before a category
 * reply arrives, because it stores the company id that is later sent, with the parsed categories,
 * to the upload-menu screen.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.CategoryForMenuController;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.FindItManageBusainessUIploadMenuResponse;
import com.pelvarel.maxisgetit.dao.FindItMenuCategoryModel;
import com.pelvarel.maxisgetit.response.LocalSearchResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.ui.adapter.FindItManageBusinessExpandableListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindItManageBusinessActivity extends FindItMainActivity implements
		View.OnClickListener, ExpandableListView.OnGroupClickListener {

	private ExpandableListView manageBusinessList;
	private FindItManageBusainessUIploadMenuResponse menuResponse;
	private ArrayList<CompanyDetail> dataList = new ArrayList<CompanyDetail>();
	private LocalSearchResponse mLsResponse;
	private FindItManageBusinessExpandableListAdapter adapter;
	private FindItMenuCategoryModel catModel;
	private ArrayList<FindItMenuCategoryModel> catList;
	/**
	 * Static, so it is shared by every instance of this screen; getCategoryModel sets it and the
	 * category-reply branch of updateUI reads it.
	 */
	private static String cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The manage-business layout is inflated into the frame of the shared home layout, so the
		// lookups below go through view.
		view = inflator.inflate(R.layout.findit_manage_business_activity, null);
		frameLayout.addView(view);
		view.findViewById(R.id.tv_header).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_header)).setText(getResources().getString(R.string.manage_businesses));
		manageBusinessList = (ExpandableListView) view
				.findViewById(R.id.expnandible_manage_business);
		menuResponse = (FindItManageBusainessUIploadMenuResponse) getIntent()
				.getSerializableExtra("list");
		manageBusinessList.setGroupIndicator(null);
		// Get screen width to calculate Drawable bounds
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// For example, on a 1080-pixel-wide screen with density 2, the bounds below come to 980
		// and 1060 pixels.
		int width = metrics.widthPixels;
		// Set Expandable ListView indicator bounds
		manageBusinessList.setIndicatorBounds(width - GetPixelFromDips(50),
				width - GetPixelFromDips(10));
		manageBusinessList.setOnGroupClickListener(this);

		mLsResponse = (LocalSearchResponse) getIntent().getParcelableExtra(
				"lOCAL SEARCH DATA");
		// The list is filled only when the intent carries the local search data; otherwise no
		// adapter is set and the list stays empty.
		if (mLsResponse != null) {
			dataList = mLsResponse.getCompaniesDetails();
			adapter = new FindItManageBusinessExpandableListAdapter(this,
					dataList, manageBusinessList);
			manageBusinessList
					.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		slidingDrawer();
		// Pairs with onPause: this screen slides up when it resumes and down when it pauses.
		overridePendingTransition(R.anim.slide_in_up,
				R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		setAppFont(
				(ViewGroup) findViewById(android.R.id.content).getRootView(),
				mFont, true);

	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down,
				R.anim.slide_out_down);
	}

	/**
	 * Converting dip into px (pixels)
	 * */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	// Consume group clicks so the list does not toggle groups itself
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header:
			// Tapping the header closes this screen and returns to the previous one.
			finish();
			break;
		}
	}

	@Override
	public void setScreenData(Object screenData, int event, long requestId) {
		// screenData must be a Message; the handler then delivers it to updateUI.
		handler.sendMessage((Message) screenData);
	}

	@Override
	public void updateUI(Message msg) {
		// 101: category-for-menu request, 111: local search request
		if (msg.arg2 == 101) {
			// Stops the spinner that getCategoryModel started, whether the reply succeeded or
			// failed.
			stopSppiner();
			if (msg.arg1 == 1) {
				showFinalDialog((String) msg.obj);
			} else {

				String jsonResponse = (String) msg.obj;
				try {
					JSONArray json_Array = new JSONArray(jsonResponse);
					catList = new ArrayList<FindItMenuCategoryModel>();
					for (int i = 0; i < json_Array.length(); i++) {
						catModel = new FindItMenuCategoryModel();

						// Each element must hold a MenuCategory object; if it is missing, the
						// JSONException drops the whole list and shows the no-data dialog.
						JSONObject menuCategoryObject = new JSONObject(
								json_Array.get(i).toString())
								.getJSONObject("MenuCategory");

						// optString does not throw on a missing field, so a category without an id
						// or name is still added.
						String catId = menuCategoryObject.optString("cat_id");
						String name = menuCategoryObject.optString("name");
						catModel.setCat_id(catId);
						catModel.setName(name);
						Log.d("FindItManageBusinessActivity",
								"@Awd::" + "Id: " + catId + " name: " + name);
						catList.add(catModel);
					}
					// An empty array gives no categories and leads to the info dialog instead of a
					// new screen.
					if (catList != null && catList.size() > 0) {
						Bundle bundle = new Bundle();
						Intent uploadMenuIntent = new Intent(this,
								FindItBusinessUserUploadMenuCategoryListActivity.class);
						uploadMenuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						bundle.putSerializable("list", catList);
						// Passes the company id saved by the most recent getCategoryModel call.
						bundle.putString("cid", cid);
						uploadMenuIntent.putExtras(bundle);
						startActivity(uploadMenuIntent);
					} else {
						showInfoDialog("No data found for Upload Menu");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showInfoDialog("No data found for Upload Menu");
				}
			}
		} else if (msg.arg2 == 111) {
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				// On success, obj is a LocalSearchResponse, which the adapter handles.
				LocalSearchResponse res = (LocalSearchResponse) msg.obj;
				adapter.onLocalSearchResponse(res);
			}
		}
		// Every message, handled or not, also goes to the base class.
		super.updateUI(msg);
	}

	/**
	 * Click handler for editing a company; it only shows a message.
	 */
	public void editCompany(View v) {
		showInfoDialog(getResources().getString(R.string.please_visit));
	}

	/**
	 * Tags the request with 101 so that its reply reaches the category branch of updateUI.
	 */
	public void getCategoryModel(String companyId) {
		CategoryForMenuController controller = new CategoryForMenuController(
				this, 101);
		controller.requestService(companyId);
		cid = companyId;
		startSppiner();
	}

	@Override
	public Activity getMyActivityReference() {
		// Gives base-class code a reference to this screen.
		return this;
	}

}
