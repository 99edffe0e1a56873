/*
 * Shows related category names in the outlet list row layout, reusing row views through a holder
 * stored in each view's tag.
 */
package com.pelvarel.maxisgetit.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.response.RelatedCategories;

import java.util.ArrayList;

public class FindItRelatedCategoryAdapter extends BaseAdapter {
	/**
	 * Null until setData is called; getCount then reports zero rows, but getItem and getView index
	 * the list directly.
	 */
	private ArrayList<RelatedCategories> list;
	private Context mContext;

	public FindItRelatedCategoryAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Keeps the given list itself, not a copy; changes need notifyDataSetChanged to appear.
	 */
	public void setData(ArrayList<RelatedCategories> relatedCategories) {
		this.list = relatedCategories;
	}

	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		Model model;
		// New rows inflate the outlet item layout and keep its name text, address container and
		// view-more button in a Model; recycled rows read that Model back.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.findit_outlet_list_item, null);
			model = new Model();
			model.categoryName = (TextView) convertView.findViewById(R.id.outletName);
			model.addressContainer = (LinearLayout) convertView.findViewById(R.id.addressContainer);
			model.viewMore = (Button) convertView.findViewById(R.id.viewMore);
			convertView.setTag(model);
		} else {
			model = (Model) convertView.getTag();
		}
		RelatedCategories relatedCategories = list.get(position);
		model.categoryName.setText(relatedCategories.getName());
		// Every bind hides the view-more button and shows the address container, so recycled rows
		// look the same whatever they showed before.
		model.viewMore.setVisibility(View.GONE);
		model.addressContainer.setVisibility(View.VISIBLE);
		return convertView;
	}

	class Model {
		TextView categoryName;
		Button viewMore;
		LinearLayout addressContainer;
	}
}
