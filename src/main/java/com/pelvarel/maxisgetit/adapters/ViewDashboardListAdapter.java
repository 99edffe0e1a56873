/*
 * Binds a list of CatDetails rows to dashboard list items, showing each row's category name,
 * subscription plan and total views, and hiding each field along with its label when the value is
 * null or empty. Callers supply the list through setData, and getCount reports zero until they do.
 * getView inflates a row only once and keeps its child views in a Model holder stored as the
 * view's tag, then reuses them when the list recycles that row. Tapping a row's life-cycle text
 * opens FindItDidLifeCycleActivity with the company id given to the constructor and that row's
 * level-3 category id.
 */
package com.pelvarel.maxisgetit.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.CatDetails;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItDidLifeCycleActivity;

import java.util.ArrayList;

public class ViewDashboardListAdapter extends BaseAdapter implements OnClickListener{
	private Context mContext;
	private ArrayList<CatDetails> mList;
	private String compId;
	public ViewDashboardListAdapter(Context mContext,String compayId) {
		this.mContext = mContext;
		compId =compayId;
	}

	public void setData(ArrayList<CatDetails> dataList) {

		// Only the reference is stored and no change notification is sent here, so a list already
		// on screen redraws only when it is notified separately.
		mList = dataList;
	}

	@Override
	public int getCount() {

		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Model holder;

		// Only a fresh row is inflated and searched for its children, because a recycled
		// convertView already carries its holder in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.findit_view_dashboard_list_item, null);
			holder = new Model();
			holder.compTitle = (TextView) convertView
					.findViewById(R.id.tv_company_title);
			holder.myPlan = (TextView) convertView
					.findViewById(R.id.tv_my_plan);
			holder.myPlanTag = (TextView) convertView
					.findViewById(R.id.tv_my_plan_tag);
			holder.totalViews = (TextView) convertView
					.findViewById(R.id.tv_total_view);
			holder.totalViewsTag = (TextView) convertView
					.findViewById(R.id.tv_total_view_tag);
			holder.viewLifeCycle = (TextView) convertView
					.findViewById(R.id.tv_view_life_cycle);
			holder.relativeLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.relative_layout1);
			convertView.setTag(holder);
		} else {
			holder = (Model) convertView.getTag();
		}
		CatDetails catDetailsData = mList.get(position);
		if (catDetailsData != null) {
			if (!StringUtil.isNullOrEmpty(catDetailsData.getCatL3name())) {
				holder.compTitle.setVisibility(View.VISIBLE);
				holder.compTitle.setText(catDetailsData.getCatL3name());
			} else {
				holder.compTitle.setVisibility(View.GONE);
			}
			// The plan value and its tag label are shown or hidden together, so an empty
			// subscription leaves no label without a value beside it.
			if (!StringUtil.isNullOrEmpty(catDetailsData.getSubscription())) {
				holder.myPlan.setVisibility(View.VISIBLE);
				holder.myPlanTag.setVisibility(View.VISIBLE);
				holder.myPlan.setText(catDetailsData.getSubscription());
			} else {
				holder.myPlan.setVisibility(View.GONE);
				holder.myPlanTag.setVisibility(View.GONE);
			}
			if (!StringUtil.isNullOrEmpty(catDetailsData.getTotalView())) {
				holder.totalViews.setVisibility(View.VISIBLE);
				holder.totalViewsTag.setVisibility(View.VISIBLE);
				holder.totalViews.setText(catDetailsData.getTotalView());
			} else {
				holder.totalViews.setVisibility(View.GONE);
				holder.totalViewsTag.setVisibility(View.GONE);
			}
			
			// A new listener is attached on every bind and replaces the one left from the position
			// this recycled row showed before.
			holder.viewLifeCycle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent newIntent = new Intent(mContext, FindItDidLifeCycleActivity.class);
					newIntent.putExtra("CompanyID", compId);
					// The category id is read from mList by position when the tap happens, so it
					// comes from whichever list the latest setData installed.
					newIntent.putExtra("categId", mList.get(position).getCatL3id());
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
					// Activity, such as an application context.
					newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(newIntent);
				}
			});
			
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {

		
	}

	/**
	 * Holds one row's child views; it is created once for each inflated row and kept as that row's
	 * tag.
	 */
	class Model {
		TextView compTitle;
		TextView myPlan;
		TextView myPlanTag;
		RelativeLayout relativeLayout1;
		TextView totalViews;
		TextView totalViewsTag;
		TextView viewLifeCycle;
	}
}
