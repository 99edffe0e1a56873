/*
 * Backs a list view with a company's menu categories. getView reuses the recycled row when one is
 * passed in and sets its title to the category's name.
 */
package com.pelvarel.maxisgetit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.FindItMenuCategoryModel;

import java.util.ArrayList;

/**
 * The menu categories of a company, one row each showing its name. A null list shows no rows.
 */
public class FindItBusinessUserUploadMenuCategoryListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so later changes to the caller's list reach the view once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<FindItMenuCategoryModel> mList;
	private LayoutInflater inflater;

	public FindItBusinessUserUploadMenuCategoryListAdapter(Context context, ArrayList<FindItMenuCategoryModel> list) {
		mList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem is never
		// reached.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public FindItMenuCategoryModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching applies the parent's layout params
			// while leaving the list view to add the row itself.
			convertView = inflater.inflate(R.layout.findit_business_user_upload_menu_list_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_title);
		name.setText(getItem(position).getName());
		return convertView;
	}
}
