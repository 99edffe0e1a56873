/*
 * List adapter for a deal's outlets that binds each OutLet to a recycled row holding its name, a
 * container rebuilt with its address, and a view-more button. The caller passes the total outlet
 * count at construction and the rows through setData. The button appears only on the last row,
 * only on the deal detail screen, and only when the total exceeds the rows held; it then calls
 * back into that activity.
 */
package com.pelvarel.maxisgetit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.OutLet;
import com.pelvarel.maxisgetit.ui.activities.FindItDealDetailActivity;

import java.util.ArrayList;

/**
 * Rows of the outlets of a deal: the outlet's name and address. On the deal screen (fromDealDetail)
 * the last row offers "view more" when the deal has more outlets (totalRecords) than are shown.
 */
public class DealOutletsAdapter extends BaseAdapter {

	private Context mContext;
	private boolean mFromDealDetail;
	/**
	 * Outlet count reported for the deal, which can exceed the rows passed to setData.
	 */
	private int mTotalRecords;
	private ArrayList<OutLet> list;

	public DealOutletsAdapter(Context context, boolean fromDealDetail, int totalRecords) {
		mContext = context;
		mFromDealDetail = fromDealDetail;
		mTotalRecords = totalRecords;
	}

	public void setData(ArrayList<OutLet> outlets) {
		// The list is kept by reference; the view refreshes only after notifyDataSetChanged.
		this.list = outlets;
	}

	@Override
	public int getCount() {
		// Before setData, the list shows no rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Model model;
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params from the row XML are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.findit_outlet_list_item, null);
			model = new Model();
			model.outletName = (TextView) convertView.findViewById(R.id.outletName);
			model.addressContainer = (LinearLayout) convertView.findViewById(R.id.addressContainer);
			model.viewMore = (Button) convertView.findViewById(R.id.viewMore);
			// a focusable button in a row would take the row's taps
			model.viewMore.setFocusable(false);
			convertView.setTag(model);
		} else {
			// A recycled row carries the Model stored when it was inflated.
			model = (Model) convertView.getTag();
		}
		OutLet outLet = list.get(position);
		model.outletName.setText(outLet.getName());
		// A recycled row still holds the previous outlet's address view, so the container is
		// cleared on every bind.
		model.addressContainer.removeAllViews();
		if (!StringUtil.isNullOrEmpty(outLet.getAddress())) {
			TextView address = new TextView(mContext);
			address.setText(outLet.getAddress());
			model.addressContainer.addView(address);
			model.addressContainer.setVisibility(View.VISIBLE);
		} else {
			model.addressContainer.setVisibility(View.GONE);
		}
		// With 5 rows and totalRecords 12, only position 4 shows the button; with 5 of 5, no row
		// does. The instanceof check keeps the cast in the listener from failing.
		if (mFromDealDetail && position == list.size() - 1 && mTotalRecords > list.size()
				&& mContext instanceof FindItDealDetailActivity) {
			model.viewMore.setVisibility(View.VISIBLE);
			model.viewMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((FindItDealDetailActivity) mContext).viewAllOutlets();
				}
			});
		} else {
			// Both visibility and listener are reset, so a recycled former last row cannot show
			// the button at another position.
			model.viewMore.setVisibility(View.GONE);
			model.viewMore.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * View holder stored in the row's tag, so each bind avoids findViewById.
	 */
	class Model {
		TextView outletName;
		LinearLayout addressContainer;
		Button viewMore;
	}
}
