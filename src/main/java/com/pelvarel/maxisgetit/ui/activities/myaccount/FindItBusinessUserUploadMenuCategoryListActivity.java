/*
 * Lists a company's menu categories passed in by the caller and opens
 * FindItBusinessUserMenuActivity for the tapped one. onCreate takes the category list and company
 * id from the intent extras and binds them to the list adapter. onItemClick records the chosen
 * category's id and name and hands off to getListMenuImageByCategory, which starts the menu screen
 * with those values. updateUI can also open the same screen from a code 102 listing reply, and
 * shows a dialog when that reply reports a failure.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.FindItManageBusainessUIploadMenuResponse;
import com.pelvarel.maxisgetit.dao.FindItMenuCategoryModel;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.ui.adapter.FindItBusinessUserUploadMenuCategoryListAdapter;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

public class FindItBusinessUserUploadMenuCategoryListActivity extends
		FindItMainActivity implements AdapterView.OnItemClickListener {
	private ListView categoryList;
	private View header;
	private FindItBusinessUserUploadMenuCategoryListAdapter adapter;
	private ArrayList<FindItMenuCategoryModel> menuCategoryList;
	private FindItManageBusainessUIploadMenuResponse menuResponse;
	private String categoryId;
	private String categoryName;
	private String cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(
				R.layout.findit_business_user_upload_menu_list, null);
		frameLayout.addView(view);
		((View) view.findViewById(R.id.tv_header)).setOnClickListener(this);

		// With no extras, or a failure while reading them, menuCategoryList stays null and the
		// adapter is built with null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			try {

				// Unchecked cast: the "list" extra must be an ArrayList of category models.
				menuCategoryList = (ArrayList<FindItMenuCategoryModel>) bundle
						.getSerializable("list");
				cid = bundle.getString("cid");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		header = view.findViewById(R.id.header);
		categoryList = (ListView) view.findViewById(R.id.listView_details);

		((TextView) view.findViewById(R.id.tv_header))
				.setText("Manage Menu Images");

		header.setOnClickListener(this);

		categoryList.setOnItemClickListener(this);

		adapter = new FindItBusinessUserUploadMenuCategoryListAdapter(this,
				menuCategoryList);

		categoryList.setAdapter(adapter);

	}

	@Override
	public Intent getIntent() {
		return super.getIntent();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same list given to the adapter, so rows and entries line up. The
		// fields are set before the call because getListMenuImageByCategory reads categoryName
		// from the field.
		categoryId = menuCategoryList.get(position).getCat_id();
		categoryName = menuCategoryList.get(position).getName();
		getListMenuImageByCategory(categoryId);
		Log.d("FindItBusinessUserUploadMenuCategoryListActivity",
				"@Awd::Name: " + categoryId);

	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "MyAccountScreen");
		slidingDrawer();
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		setAppFont(
				(ViewGroup) this.findViewById(android.R.id.content).getRootView(),
				mFont, true);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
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

		}

	}

	@Override
	public void setScreenData(Object screenData, int event, long timeStamp) {
		handler.sendMessage((Message) screenData);
	}

	@Override
	public void updateUI(Message msg) {

		// Code 102 with arg1 == 1 is a failure, with the message text in obj. Otherwise obj is the
		// listing response, which is forwarded to the menu screen.
		if (msg.arg2 == 102) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showFinalDialog((String) msg.obj);

			} else {

				menuResponse = (FindItManageBusainessUIploadMenuResponse) msg.obj;
				Intent uploadMenuIntent = new Intent(this,
						FindItBusinessUserMenuActivity.class);
				// The receiving screen reads this extra with getParcelableExtra under the same
				// "list" key.
				uploadMenuIntent.putExtra("list", menuResponse);
				uploadMenuIntent.putExtra("categoryId", categoryId);
				uploadMenuIntent.putExtra("companyId", cid);
				uploadMenuIntent.putExtra("categoryName", categoryName);
				startActivity(uploadMenuIntent);
			}

		}

		// Every message is also passed to the base class.
		super.updateUI(msg);

	}

	/**
	 * Opens the menu images screen for the given category.
	 * 
	 * @param categoryId
	 *            id of the selected menu category
	 * 
	 */
	private void getListMenuImageByCategory(String categoryId) {

		// menuResponse holds the last code 102 reply, or null if none has arrived. The parameter
		// shadows the categoryId field, but both hold the same value when the call comes from
		// onItemClick.
		Intent uploadMenuIntent = new Intent(this,
				FindItBusinessUserMenuActivity.class);
		uploadMenuIntent.putExtra("list", menuResponse);
		uploadMenuIntent.putExtra("categoryId", categoryId);
		uploadMenuIntent.putExtra("companyId", cid);
		uploadMenuIntent.putExtra("categoryName", categoryName);
		startActivity(uploadMenuIntent);
		Log.d("FindItBusinessUserUploadMenuCategoryListActivity",
				"@Awd::Get Cat: " + categoryId + " Cid: " + cid
						+ " User Id: " + mStore.getUserID());

	}

}
