/*
 * Binds a list of social login providers to rows that show either a connected card or a connect
 * prompt, and sends each row's button clicks back to the hosting activity. The activity supplies
 * the list through setData, and the list view then calls getView for each row, which reads one
 * provider entry and hands its fields to updateData. updateData picks what is visible from two
 * things: whether the account is linked and which provider it is. Button clicks check for a data
 * connection before asking the activity to link or unlink that provider.
 */
package com.pelvarel.maxisgetit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.response.login.GigyaProvidersInfo;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItSocialConnectionActivity;
import com.pelvarel.maxisgetit.utils.Utility;

import java.util.ArrayList;

/**
 * @Description	Adapter listing the Gigya social providers with their details, shown according to their connection status.
 *
 */
public class FindItSocialConnectionAdapter extends BaseAdapter{ 
    
	/**
	 * Every click listener casts this context to FindItSocialConnectionActivity, so the adapter
	 * must be built with that activity or any button click throws a ClassCastException.
	 */
	private Context mContext;
	/**
	 * Stays null until setData is called; getCount treats null as an empty list.
	 */
	private ArrayList<GigyaProvidersInfo> list;
	
	/**
	 * Pass the FindItSocialConnectionActivity itself, not an application context, because the
	 * click handlers cast the context back to it.
	 */
	public FindItSocialConnectionAdapter(Context context)
	{
		this.mContext =	 context;
	}

	/**
	 * Stores the caller's list as is and does not call notifyDataSetChanged, so a list that is
	 * already on screen only redraws when the caller notifies the adapter.
	 */
	public void setData(ArrayList<GigyaProvidersInfo> gigyaProvidersList) 
	{
		this.list = gigyaProvidersList;
		
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	//Overrides

	@Override
	public int getCount() 
	{
		// Returns 0 before setData has run, so the list view never calls getItem or getView on a
		// null list.
		return (null != list) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// There is no bounds or null check here, so this relies on the list view asking only for
		// positions below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports the same id of 0, so ids cannot tell rows apart.
		return 0;
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A non-null convertView is a recycled row that already has its Model in the tag, so the
		// inflation below runs only for new rows.
		View view = convertView;
		Model model;
		
		if(view == null)
		{
			LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is inflated without a parent, and the list view attaches the returned row
			// itself.
			view = li.inflate(R.layout.findit_social_connection_list_item, null);
			model = new Model();
            model.socialLayoutConnected = (LinearLayout) view.findViewById(R.id.layout_social_connected);
            model.socialLayoutDisconnected = (LinearLayout) view.findViewById(R.id.layout_social_disconnected);
            model.socialTitle = (TextView) view.findViewById(R.id.tv_social_connected);
            model.socialName = (TextView) view.findViewById(R.id.tv_social_connected_name);
            model.socialEmail = (TextView) view.findViewById(R.id.tv_social_connected_email);
            model.socialConnectedOn = (TextView) view.findViewById(R.id.tv_social_connected_date);
            model.disconnectBtn = (TextView) view.findViewById(R.id.tv_social_connected_to_disconnect_btn);
            model.connectBtn = (TextView) view.findViewById(R.id.tv_social_disconnected_to_connect_btn);
            model.socialDisconnectedMsg = (TextView) view.findViewById(R.id.tv_social_disconnected_msg);
            model.separator = (ImageView) view.findViewById(R.id.social_connection_separator);
			// Storing the holder in the tag means recycled rows skip the ten findViewById lookups.
			view.setTag(model);
		}
		else
		{
			model = (Model) view.getTag();
		}
		
		// Rows whose entry is null or whose provider is empty skip updateData entirely, and the
		// view is returned without being rebound.
		final GigyaProvidersInfo mGigyaProvidersInfo = list.get(position);
		
		if(null != mGigyaProvidersInfo && !StringUtil.isNullOrEmpty(mGigyaProvidersInfo.getProvider())){
		    
		    // A missing first or last name is left out, so a row with no name hides the name
		    // view in updateData.
		    updateData(mGigyaProvidersInfo.isAssociated(),
	                joinName(mGigyaProvidersInfo.getFirstName(), mGigyaProvidersInfo.getLastName()),
	                mGigyaProvidersInfo.getEmail(),
	                mGigyaProvidersInfo.getDate(),
	                mGigyaProvidersInfo.getProvider(),
	                model);

		}
		return view;
	}
	   /**
	    * Every branch sets the visibility of both layouts, the title and the separator, so a
	    * recycled row never keeps the state of its last provider. Only "facebook" and "googleplus"
	    * get content, and any other provider hides the whole card.
	    */
	   private void updateData(boolean associated,
	            String name,
	            String email,
	            String date,
	            String provider, Model model) {

	        // Linked account: show the connected layout with its title, icon and disconnect
	        // button.
	        if (associated) {
	            if ("facebook".equals(provider)) {
	                model.socialLayoutConnected.setVisibility(View.VISIBLE);
	                model.socialLayoutDisconnected.setVisibility(View.GONE);
	                model.socialTitle.setText(mContext.getResources().getString(R.string.connected_facebook_account));
                    model.socialTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook_connect, 0, 0, 0);
                    // The value is in pixels, so the gap between icon and text changes size with
                    // screen density.
                    model.socialTitle.setCompoundDrawablePadding(20);
	                model.disconnectBtn.setText(mContext.getResources().getString(R.string.disconnect));
	                // The account used to log in cannot be disconnected
	                if(FindItMainActivity.mStore.getProvider().equalsIgnoreCase("facebook")){
	                    model.disconnectBtn.setVisibility(View.GONE);
	                } else {
	                    model.disconnectBtn.setVisibility(View.VISIBLE);
                    }
	                // The listener is set again on every bind and replaces the one from the row's
	                // last use, so the click always acts on this row's provider.
	                model.disconnectBtn.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) {
	                        // Connectivity is checked when the user taps, not when the row is
	                        // bound, and the activity is only called when a connection exists.
	                        if (!NativeHelper.isDataConnectionAvailable(mContext)) {
	                            ((FindItSocialConnectionActivity) mContext).showInfoDialog(mContext.getResources().getString(R.string.network_unavailable));
	                            return;
	                        }
	                        ((FindItSocialConnectionActivity) mContext).disassociateAccount("facebook");
	                    }
	                });
	                model.separator.setVisibility(View.VISIBLE);
	                model.socialTitle.setVisibility(View.VISIBLE);
	            } else if ("googleplus".equals(provider)) {
		                model.socialLayoutConnected.setVisibility(View.VISIBLE);
		                model.socialLayoutDisconnected.setVisibility(View.GONE);
		                model.socialTitle.setText(mContext.getResources().getString(R.string.connected_gplus_account));
		                model.socialTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.google_plus_connect, 0, 0, 0);
                        model.socialTitle.setCompoundDrawablePadding(20);
		                model.disconnectBtn.setText(mContext.getResources().getString(R.string.disconnect));
		                // Same rule as Facebook: the provider currently stored as the login
		                // provider hides its own disconnect button.
		                if(FindItMainActivity.mStore.getProvider().equalsIgnoreCase("googleplus")){
		                    model.disconnectBtn.setVisibility(View.GONE);
		                } else {
		                    model.disconnectBtn.setVisibility(View.VISIBLE);
                        }
		                model.disconnectBtn.setOnClickListener(new View.OnClickListener() {
		                    public void onClick(View v) {
		                        if (!NativeHelper.isDataConnectionAvailable(mContext)) {
		                            ((FindItSocialConnectionActivity) mContext).showInfoDialog(mContext.getResources().getString(R.string.network_unavailable));
		                            return;
		                        }
		                        ((FindItSocialConnectionActivity) mContext).disassociateAccount("googleplus");
		                    }
		                });
	                model.separator.setVisibility(View.VISIBLE);
	                model.socialTitle.setVisibility(View.VISIBLE);
	            } else {
	                // Linked but unknown provider: the whole card is hidden, and the name, email
	                // and date views below are still filled in.
	                model.socialLayoutConnected.setVisibility(View.GONE);
	                model.socialLayoutDisconnected.setVisibility(View.GONE);
	                model.separator.setVisibility(View.GONE);
	                model.socialTitle.setVisibility(View.GONE);
	            }
	            // This gets the result of joinName, so when both name parts are missing the empty
	            // string hides this view.
	            if (!StringUtil.isNullOrEmpty(name)) {
	                model.socialName.setVisibility(View.VISIBLE);
	                model.socialName.setText(name);
	            } else {
	                model.socialName.setVisibility(View.GONE);
	            }
	            
	            if (!StringUtil.isNullOrEmpty(email)) {
	                model.socialEmail.setVisibility(View.VISIBLE);
	                model.socialEmail.setText(email);
	            } else {
	                model.socialEmail.setVisibility(View.GONE);
                }
	            
	            if (!StringUtil.isNullOrEmpty(date)) {
	                model.socialConnectedOn.setVisibility(View.VISIBLE);
	                // The date goes through Utility.getFormattedDate before display, and the label
	                // text is fixed in code instead of coming from a string resource.
	                model.socialConnectedOn.setText("Connected on : " + Utility.getFormattedDate(date));
	            } else
	            {
	                model.socialConnectedOn.setVisibility(View.GONE);
                }
	        } else {
	        	// Not linked: show the disconnected layout with a prompt and a connect button.
	        	// Name, email and date are not touched on this path.
	        	if ("facebook".equals(provider)) {
	                model.socialTitle.setText(mContext.getResources().getString(R.string.connect_with_facebook_account));
                    model.socialTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facebook_connect, 0, 0, 0);
                    model.socialTitle.setCompoundDrawablePadding(20);
	                model.socialDisconnectedMsg.setText(mContext.getResources().getString(R.string.fb_account_connect_msg));
	                model.connectBtn.setText(mContext.getResources().getString(R.string.connect_with_facebook_account));
	                // Each bind replaces the listener, and the tap only calls
	                // associateAccount("facebook") when a data connection is available.
	                model.connectBtn.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) {
	                        if (!NativeHelper.isDataConnectionAvailable(mContext))
	                        {
	                            ((FindItSocialConnectionActivity) mContext).showInfoDialog(mContext.getResources().getString(R.string.network_unavailable));
	                            return;
	                        }
	                        ((FindItSocialConnectionActivity) mContext).associateAccount("facebook");
	                    }
	                });
	                model.socialLayoutConnected.setVisibility(View.GONE);
	                model.socialLayoutDisconnected.setVisibility(View.VISIBLE);
	                model.separator.setVisibility(View.VISIBLE);
	                model.socialTitle.setVisibility(View.VISIBLE);
	            } else if ("googleplus".equals(provider)) {
	                model.socialTitle.setText(mContext.getResources().getString(R.string.connect_with_google_account));
	                model.socialTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.google_plus_connect, 0, 0, 0);
                    model.socialTitle.setCompoundDrawablePadding(20);
	                model.socialDisconnectedMsg.setText(mContext.getResources().getString(R.string.google_account_connect_msg));
	                model.connectBtn.setText(mContext.getResources().getString(R.string.connect_with_google_account));
	                // Works like the Facebook connect button, but passes "googleplus" to
	                // associateAccount.
	                model.connectBtn.setOnClickListener(new View.OnClickListener() {
	                    public void onClick(View v) {
	                        if (!NativeHelper.isDataConnectionAvailable(mContext)) {
	                            ((FindItSocialConnectionActivity) mContext).showInfoDialog(mContext.getResources().getString(R.string.network_unavailable));
	                            return;
	                        }
	                        ((FindItSocialConnectionActivity) mContext).associateAccount("googleplus");
	                    }
	                });
	                model.socialLayoutConnected.setVisibility(View.GONE);
	                model.socialLayoutDisconnected.setVisibility(View.VISIBLE);
	                model.separator.setVisibility(View.VISIBLE);
	                model.socialTitle.setVisibility(View.VISIBLE);
	            } else {
	                // Not linked and unknown provider: this is the same full hide as the linked
	                // case, so such rows take up no visible content.
	                model.socialLayoutConnected.setVisibility(View.GONE);
	                model.socialLayoutDisconnected.setVisibility(View.GONE);
	                model.separator.setVisibility(View.GONE);
	                model.socialTitle.setVisibility(View.GONE);
	            }
	        }
	    }	
	/**
	 * Treats a null or empty part as "" and trims the joined text. For example, ("Ana", null)
	 * gives "Ana " and trims to "Ana", and (null, null) gives " " and trims to "", which
	 * updateData then hides.
	 */
	private static String joinName(String first, String last) {
		String f = StringUtil.isNullOrEmpty(first) ? "" : first;
		String l = StringUtil.isNullOrEmpty(last) ? "" : last;
		return (f + " " + l).trim();
	}

   	/**
   	 * A view holder saved in each row's tag. It is an inner class that is not static, so each
   	 * instance holds a reference to the adapter.
   	 */
   	class Model
   	{
        LinearLayout socialLayoutConnected,socialLayoutDisconnected;
        TextView socialName, socialEmail, socialConnectedOn,socialTitle,disconnectBtn,socialDisconnectedMsg,connectBtn;
        ImageView separator;
   	}
}
