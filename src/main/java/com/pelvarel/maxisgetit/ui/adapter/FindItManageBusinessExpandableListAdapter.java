/*
 * Lists the user's companies in an expandable list. Each group header shows the company title and
 * logo, and each group has one child row of action links. The adapter listens to those links
 * itself: it uses the group position stored in a link's tag to open the deals, logo upload or
 * dashboard screen, or asks the host activity for the menu upload. Editing a company takes two
 * steps: the click starts a spinner and a company details request, and onLocalSearchResponse later
 * stops the spinner and opens the edit screen with the response. The companyId field carries the
 * id between these steps, and the context must be the main activity for the spinner calls.
 */
package com.pelvarel.maxisgetit.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.LocalSearchController;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.response.LocalSearchResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserDealsActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserLogoActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItEditCompanyDetails;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItManageBusinessActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItViewDashboardActivity;
import com.pelvarel.maxisgetit.ui.widgets.CircularImageView;
import com.pelvarel.maxisgetit.ui.widgets.RoundTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * This class will be displaying the Group and Children in the List of
 * Manage Business Screen.
 */
public class FindItManageBusinessExpandableListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Log tag for the image URL messages written in getGroupView.
     */
    private static final String TAG = "FindItManageBusinessExpandableListAdapter";
    /**
     * Set on every child bind and every edit click, so it holds the company of the last child row
     * bound or the last edit clicked. The upload-menu case and onLocalSearchResponse read it.
     */
    private String companyId;

    ArrayList<CompanyDetail> dataList;
    Activity activity;
    private Context mContext;
    private LayoutInflater inflater;
    private ExpandableListView manageBusinessList;
    /**
     * Starts at 0, so the first expansion of another group also collapses group 0.
     */
    public int lastExpandedGroupPosition;

    public FindItManageBusinessExpandableListAdapter(Context context, ArrayList<CompanyDetail> dataList, ExpandableListView manageBusinessList) {
        mContext = context;
        this.dataList = dataList;
        this.manageBusinessList = manageBusinessList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every company has exactly one child row, which holds all of its actions.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataList.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child data is the whole CompanyDetail rather than a sub-item.
        return dataList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        final int gPosition = groupPosition;

        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.findit_manage_business_header_item, parent, false);
            holder = new ViewHolder();
            // The holder caches the header's views in the row tag, so recycled headers skip the
            // view lookups.
            holder.business_header = view.findViewById(R.id.business_detail_header);
            holder.title = (TextView) view.findViewById(R.id.findit_tv_manage_business_comp_name);
            holder.ivCollapse = (ImageView) view.findViewById(R.id.findit_iv_manage_business_collapse);
            holder.ivAvatar=(CircularImageView)view.findViewById(R.id.findit_iv_avatar);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(dataList.get(groupPosition).getTitle());

        String URL = dataList.get(groupPosition).getIcon_Url();
        Log.d(TAG, "@Awd::Image URL: " + URL);
        // A null or empty URL loads the default drawable directly. Otherwise Picasso loads the URL
        // and shows the same drawable while loading and on error. Either way the image is cropped
        // round and fitted.
        if (StringUtil.isNullOrEmpty(URL)) {
            Picasso.with(mContext).load(R.drawable.default_manage_business).transform(new RoundTransform()).fit().centerInside().into(holder.ivAvatar);
        } else {
            Picasso.with(mContext).load(URL).placeholder(R.drawable.default_manage_business).error(R.drawable.default_manage_business)
                    .transform(new RoundTransform()).fit().centerInside()
                    .into(holder.ivAvatar);
        }

        // One listener serves both the icon and the whole header, toggling the group position
        // captured at bind time.
        View.OnClickListener collapseOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (manageBusinessList.isGroupExpanded(gPosition))
					manageBusinessList.collapseGroup(gPosition);
				else
					manageBusinessList.expandGroup(gPosition);
			}
		};
        
        // add click handling to the collapse/expand icon
        holder.ivCollapse.setOnClickListener(collapseOnClickListener);
        // The whole header area toggles the group as well, not only the icon.
        holder.business_header.setOnClickListener(collapseOnClickListener);

        // The icon is reset on every bind because header views are recycled.
        if (isExpanded)
            holder.ivCollapse.setImageResource(R.drawable.minus_img);
        else
            holder.ivCollapse.setImageResource(R.drawable.plus_img);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;

        ViewHolderChild holder;
        if (view == null) {
            view = inflater.inflate(R.layout.findit_manage_business_child_item, parent, false);
            holder = new ViewHolderChild();

            holder.tvDeals = (TextView) view.findViewById(R.id.tv_deals);
            holder.tvUploadImages = (TextView) view.findViewById(R.id.tv_upload_logo);
            holder.tvUploadMenu=(TextView)view.findViewById(R.id.tv_upload_menu);
            holder.tvViewDashboard = (TextView) view.findViewById(R.id.tv_view_dashboard);
            holder.tvEditCompany = (TextView) view.findViewById(R.id.tv_edit_comp);
            holder.tvManageAds = (TextView) view.findViewById(R.id.tv_manage_ads);
            view.setTag(holder);
        } else {
            holder = (ViewHolderChild) view.getTag();
        }

        // Links that open a screen for one company carry the group position as an Integer tag,
        // which onClick uses to find the CompanyDetail. The menu and ads links get no tag.
        holder.tvDeals.setTag(groupPosition);
        holder.tvDeals.setOnClickListener(this);
        holder.tvUploadImages.setTag(groupPosition);
        holder.tvUploadImages.setOnClickListener(this);
        holder.tvUploadMenu.setOnClickListener(this);
        holder.tvViewDashboard.setOnClickListener(this);
        holder.tvViewDashboard.setTag(groupPosition);
        holder.tvEditCompany.setTag(groupPosition);
        holder.tvEditCompany.setOnClickListener(this);
        holder.tvManageAds.setOnClickListener(this);
        // Overwrites the shared id with this row's company each time a child row is bound.
        companyId = dataList.get(groupPosition).getId();

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; only their links respond to clicks.
        return false;
    }

    public void onGroupExpanded(int groupPosition) {
        // The previously expanded group is collapsed, so only one company stays open. For example,
        // expanding 1 after 0 collapses 0.
        if(groupPosition!=lastExpandedGroupPosition){
        manageBusinessList.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }

    @Override
    public void onClick(View viewButton) {

        // Branches on which link was clicked; where a tag was set in getChildView, it gives the
        // company's group position.
        switch (viewButton.getId()) {
            case R.id.tv_deals:
                // The deals screen receives both the company id and the owning user id.
                Intent dealsIntent = new Intent(mContext, FindItBusinessUserDealsActivity.class);
                dealsIntent.putExtra("CompanyID", dataList.get((Integer) viewButton.getTag()).getId());
                dealsIntent.putExtra("UserId", dataList.get((Integer) viewButton.getTag()).getUserId());
                // The new-task flag lets startActivity run from the stored context even when that
                // context is not an activity.
                dealsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(dealsIntent);
                break;
            case R.id.tv_upload_logo:
                Intent companyIntent = new Intent(mContext, FindItBusinessUserLogoActivity.class);
                companyIntent.putExtra("CompanyID", dataList.get((Integer) viewButton.getTag()).getId());
                mContext.startActivity(companyIntent);
                break;
            case R.id.tv_edit_comp:
                ((FindItMainActivity)mContext).startSppiner();
                // The context is cast both to the main activity and to IActionController, so it
                // must be both for this branch to work.
                LocalSearchController lSearchController=new LocalSearchController((IActionController) mContext, 111);
                // The id is stored before the request so onLocalSearchResponse can pass it to the
                // edit screen.
                companyId=dataList.get((Integer) viewButton.getTag()).getId();
                lSearchController.requestService(companyId);
                break;
            case R.id.tv_view_dashboard:
            	Intent intent = new Intent(mContext, FindItViewDashboardActivity.class);
            	intent.putExtra("CompanyID", dataList.get((Integer) viewButton.getTag()).getId());
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	mContext.startActivity(intent);
                break;
            // Clicks on the ads link do nothing.
            case R.id.tv_manage_ads:
                break;

            case R.id.tv_upload_menu:
               // The menu upload runs only when the host is the manage business activity. It uses
               // the companyId field because this link carries no tag.
               if (mContext instanceof FindItManageBusinessActivity) {
                   ((FindItManageBusinessActivity)mContext).getCategoryModel(companyId);
               }
                break;
        }
    }
    
    /**
     * @param res
     * Handles response for the company details request
	 */
	public void onLocalSearchResponse(LocalSearchResponse res) {
		((FindItMainActivity)mContext).stopSppiner();
		// The edit screen gets the id saved at the edit click and the whole response as an extra
		// named "res".
		Intent newIntent = new Intent(mContext, FindItEditCompanyDetails.class);
        newIntent.putExtra("CompanyID", companyId);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.putExtra("res", res);
        mContext.startActivity(newIntent);
		
	}

    /**
     * Caches a child row's action links; it is stored in the row tag.
     */
    class ViewHolderChild {

        private TextView tvUploadMenu;
        private TextView tvDeals;
        private TextView tvUploadImages;
        private TextView tvViewDashboard;
        private TextView tvEditCompany;
        private TextView tvManageAds;
    }

    class ViewHolder {
        public View business_header;
        private TextView title;
        private ImageView ivCollapse;
        private CircularImageView ivAvatar;

    }
}
