/*
 * Reads the chosen category, and a template response that this code only stores, from the intent,
 * and titles the screen with the category name. With a category id it requests the templates under
 * event 114; updateUI rebuilds two parallel lists, templates and their labels, from the reply and
 * shows the no-result text when none came back. A tapped label sends a reordered copy of the
 * templates, with the tapped one first, to FindItPostAdsDetailsActivity after writing the category
 * into PostDataModel. onResume and onPause set slide-up and slide-down transitions.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.FindItPostAdsController;
import com.pelvarel.maxisgetit.dao.SubCategory;
import com.pelvarel.maxisgetit.model.PostDataModel;
import com.pelvarel.maxisgetit.model.classifieds.CategoryType;
import com.pelvarel.maxisgetit.model.classifieds.FindItPostAdsModel;
import com.pelvarel.maxisgetit.response.ControlDetailResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

/**
 * The ad templates of the category a user chose to sell in, shown once the profile is complete
 * (edit profile, action 1111). Extras: SELECTED_CATEGORY_INFO (SubCategory) and
 * TEMPLET_RESPONSE_DATA (ControlDetailResponse). The templates are fetched for the category (event
 * 114); the tapped one opens the ad details screen as its default template.
 */
public class FindItSaleTempletActivity extends FindItMainActivity {

	private ControlDetailResponse mTempletData;
	private SubCategory mSelectedCategory;
	/**
	 * Kept index for index with mTemplateLabels: the list shows labels and a tapped position is
	 * looked up here, so the two are always filled and cleared together.
	 */
	private ArrayList<CategoryType> mTemplates = new ArrayList<CategoryType>();
	private ArrayList<String> mTemplateLabels = new ArrayList<String>();
	private ArrayAdapter<String> mTemplateAdapter;
	private TextView mNoResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflator.inflate(R.layout.findit_activity_templet_list, null);
		frameLayout.addView(view);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mTempletData = bundle.getParcelable("TEMPLET_RESPONSE_DATA");
			mSelectedCategory = bundle.getParcelable("SELECTED_CATEGORY_INFO");
		}

		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		TextView header = (TextView) view.findViewById(R.id.tv_header);
		header.setOnClickListener(this);
		if (mSelectedCategory != null && !StringUtil.isNullOrEmpty(mSelectedCategory.getName())) {
			header.setText(mSelectedCategory.getName());
		} else {
			header.setText(getString(R.string.post_an_add));
		}
		mNoResult = (TextView) view.findViewById(R.id.no_result_found);

		ListView templateList = (ListView) view.findViewById(R.id.lv);
		// The adapter wraps mTemplateLabels itself, so updateUI edits that list in place and then
		// needs only notifyDataSetChanged.
		mTemplateAdapter = new ArrayAdapter<String>(this, R.layout.findit_popup_list_item, mTemplateLabels);
		templateList.setAdapter(mTemplateAdapter);
		templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				openTemplate(position);
			}
		});

		// Without a category or an id nothing is fetched, and the empty list shows the no-result
		// text at once.
		if (mSelectedCategory != null && !StringUtil.isNullOrEmpty(mSelectedCategory.getId())) {
			CategoryType categoryType = new CategoryType();
			categoryType.setCategoryId(mSelectedCategory.getId());
			FindItPostAdsController controller = new FindItPostAdsController(this, 114);
			startSppiner();
			controller.requestService(categoryType);
		} else {
			showTemplates();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		slidingDrawer();
		AnalyticsHelper.trackSession(this, "SaleTemplateScreen");
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	private void showTemplates() {
		mTemplateAdapter.notifyDataSetChanged();
		if (mTemplates.size() == 0) {
			mNoResult.setVisibility(View.VISIBLE);
			mNoResult.setText(getString(R.string.no_result_found));
		} else {
			mNoResult.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the ad details of the selected category with the tapped template first, so that it is
	 * the one the details screen starts with.
	 */
	private void openTemplate(int position) {
		// Works on a copy so mTemplates keeps its order: templates A, B, C with C tapped are sent
		// as C, A, B.
		ArrayList<CategoryType> templates = new ArrayList<CategoryType>(mTemplates);
		templates.add(0, templates.remove(position));
		PostDataModel postModel = PostDataModel.getInstance();
		// Rows exist only after a fetch, and a fetch needs a category, so mSelectedCategory is set
		// whenever this runs.
		postModel.setSubCategory(mSelectedCategory.getName());
		postModel.setSubCategoryID(mSelectedCategory.getId());
		Intent intent = new Intent(this, FindItPostAdsDetailsActivity.class);
		intent.putExtra("list", templates);
		intent.putExtra("catId", mSelectedCategory.getId());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_back_img:
		case R.id.tv_header:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void updateUI(Message msg) {
		if (msg.arg2 == 114) {
			stopSppiner();
			// On an error the earlier templates stay, and the list is still refreshed below.
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else if (msg.obj instanceof FindItPostAdsModel
					&& ((FindItPostAdsModel) msg.obj).getCategoryType() != null) {
				// Both lists are emptied before the reply is added, so a second reply replaces the
				// first instead of appending to it.
				mTemplates.clear();
				mTemplateLabels.clear();
				for (CategoryType template : ((FindItPostAdsModel) msg.obj).getCategoryType()) {
					mTemplates.add(template);
					mTemplateLabels.add(template.getLabel());
				}
			}
			// Runs on every outcome, so the no-result text matches the list even after an error or
			// an unusable reply.
			showTemplates();
		} else {
			// Events other than the template fetch go to the superclass.
			super.updateUI(msg);
		}
	}
}
