/*
 * Shows a business user's deals as list rows with title, id, posted date and status, each line
 * built from a string resource plus a deal field. The edit and delete buttons on a row do no work
 * themselves. They pass the row position and the action name "edit" or "delete" to the listener
 * given to the constructor, which does the actual handling.
 */
package com.pelvarel.maxisgetit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.Deal;
import com.pelvarel.maxisgetit.ui.activities.AdsListClickListner;

import java.util.ArrayList;

public class FindItBusinessUserDealsAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<Deal> myDeals;
	private LayoutInflater inflater;
	AdsListClickListner myAdsListClickListner;
	public  FindItBusinessUserDealsAdapter(Context context,ArrayList<Deal> myDeals,AdsListClickListner myAdsinterface) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.myDeals=myDeals;
		myAdsListClickListner=myAdsinterface;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (myDeals==null)?0:myDeals.size();
	}

	
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Deal; callers that need the deal must index
		// the list they passed in.
		return position;
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled one is offered. The holder caches the row's
		// views in its tag so later binds skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.findit_business_user_deals_list_item, null);
			holder = new ViewHolder();

			holder.dealsTitle = (TextView)convertView.findViewById(R.id.deals_title);
			holder.dealId = (TextView)convertView.findViewById(R.id.deals_id);
			holder.dealsPostedOn = (TextView)convertView.findViewById(R.id.deals_posted_on);
			holder.dealsStatus = (TextView)convertView.findViewById(R.id.deals_status);
			holder.dealsEdit = (TextView)convertView.findViewById(R.id.iv_edit);
			holder.dealsDelete = (TextView)convertView.findViewById(R.id.iv_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.dealsTitle.setText(myDeals.get(position).getTitle());
		// Each label joins a resource string and a deal field; the id line, for example, reads the
		// deals_id string, then " : ", then the id.
		holder.dealId.setText(mContext.getString(R.string.deals_id)+" : "+myDeals.get(position).getId());
		holder.dealsPostedOn.setText(mContext.getString(R.string.postedOn)+ " "+myDeals.get(position).getPosted_date());
		holder.dealsStatus.setText(mContext.getString(R.string.status)+" "+myDeals.get(position).getStatus());
		
		// Listeners are replaced on every bind, so a recycled row reports its current position,
		// not the one it first showed.
		holder.dealsDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myAdsListClickListner.onListButtonClick(position, "delete");
				
			}
		});
		
		holder.dealsEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myAdsListClickListner.onListButtonClick(position, "edit");
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView dealsTitle;
		TextView dealId;
		TextView dealsPostedOn;
		TextView dealsStatus;
		TextView dealsEdit;
		TextView dealsDelete;
	}
	
}
