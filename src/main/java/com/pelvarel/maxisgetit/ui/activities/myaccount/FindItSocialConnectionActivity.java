/*
 * Shows which of two social providers, facebook and googleplus, are linked to the user's Gigya
 * account, and lets the user link or unlink them. Loading starts in onCreate with
 * SocialMediaUtility.getUserInfo, and the answer comes back through callSocial. The first answer
 * only fills the list. Later answers follow an association or disassociation that call reports,
 * and they go to updateData, which tells the web server through notifyWebServer before the list is
 * redrawn. Fields carry state across these callbacks: the removed provider UID, the last provider,
 * and whether the last action was an association.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.FindItSocialConnectionAdapter;
import com.pelvarel.maxisgetit.controllers.AddSocialUIdController;
import com.pelvarel.maxisgetit.controllers.RemoveSocialUIdController;
import com.pelvarel.maxisgetit.response.login.GigyaProvidersInfo;
import com.pelvarel.maxisgetit.response.login.GigyaUserInfo;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.SocialMediaUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class is to fetch user linked accounts from gigya.
*/

public class FindItSocialConnectionActivity  extends FindItMainActivity implements SocialMediaUtility.ICallFromGigya, SocialMediaUtility.ICallFromSocialGigya
{
	private ListView 						socialConnectionsList;
	private GigyaUserInfo					mSocialConnectInfo;
	private FindItSocialConnectionAdapter 	connectionAdapter;
	boolean 								userAssociated;
	private TextView 						headerTitle;
	/**
	 * Set by disassociateAccount before the Gigya request and read by updateData once the
	 * refreshed user info arrives.
	 */
	private String 							removedProviderUID	=	"";
	/**
	 * currentProvider and userAssociated keep what the last call reported, so callSocial can pass
	 * them on to updateData.
	 */
	private String 							currentProvider		=	"";
	private String 							mProvider			=	"";
	/**
	 * Stays true until the first callSocial answer arrives, so that answer only fills the list and
	 * does not notify the server.
	 */
	boolean 								isonCreate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout)findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_social_connections, null);
		frameLayout.addView(view);
		view.findViewById(R.id.tv_header).setOnClickListener(this);
		isonCreate	=	true;
		((TextView)view.findViewById(R.id.tv_header)).setText(getResources().getString(R.string.edit_profile));
		((TextView)view.findViewById(R.id.tv_header)).setGravity(Gravity.CENTER);
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		 headerTitle = (TextView)view.findViewById(R.id.tv_header);
		headerTitle = (TextView)view.findViewById(R.id.tv_header);
		headerTitle.setText(getResources().getString(R.string.social_connections));
		headerTitle.setGravity(Gravity.CENTER);
		socialConnectionsList = (ListView)view.findViewById(R.id.social_connection_list);
		try
		{
			// The spinner stays up until callSocial stops it, either after the list is drawn or
			// when an alert is shown.
			startSppiner();
			SocialMediaUtility.getUserInfo(this);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		slidingDrawer();
		AnalyticsHelper.trackSession(this,"SocialConnectScreen");
		// The font is loaded on each resume and applied to every view under the window root.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
		setAppFont(root, mFont, true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_down);
	}

	
	/**
	 * Marks each facebook or googleplus identity as associated and appends an unassociated
	 * placeholder for whichever of the two is missing, so both always get a row. For example,
	 * identities [facebook] become [facebook associated, googleplus not associated]. Other
	 * providers stay in the list untouched, and a new adapter is built on each call.
	 */
	private void updateSocialConnectInfo()
	{
		boolean isFBConnected	=	false;
		boolean isGPlusConnected	=	false;
		for(int i=0;i<mSocialConnectInfo.getIdentities().size();i++)
		{
			if("facebook".equals(mSocialConnectInfo.getIdentities().get(i).getProvider()))
			{
				isFBConnected	=	true;
				mSocialConnectInfo.getIdentities().get(i).setAssociated(true);
			}
			else if("googleplus".equals(mSocialConnectInfo.getIdentities().get(i).getProvider()))
			{
				mSocialConnectInfo.getIdentities().get(i).setAssociated(true);
				isGPlusConnected	=	true;
			}
		}
		if(!isFBConnected)
		{
			GigyaProvidersInfo fbProviderInfo	=	new GigyaProvidersInfo();
			fbProviderInfo.setAssociated(false);
			fbProviderInfo.setProvider("facebook");
			mSocialConnectInfo.getIdentities().add(fbProviderInfo);
		}
		if(!isGPlusConnected)
		{
			GigyaProvidersInfo gPlusProviderInfo	=	new GigyaProvidersInfo();
			gPlusProviderInfo.setAssociated(false);
			gPlusProviderInfo.setProvider("googleplus");
			mSocialConnectInfo.getIdentities().add(gPlusProviderInfo);
		}
		connectionAdapter	=	new FindItSocialConnectionAdapter(this);
		// The cast needs getIdentities to hold an ArrayList at runtime, or a ClassCastException is
		// thrown.
		connectionAdapter.setData((ArrayList<GigyaProvidersInfo>)mSocialConnectInfo.getIdentities());
		socialConnectionsList.setAdapter(connectionAdapter);
		connectionAdapter.notifyDataSetChanged();
	}
	/**
	 * Starts linking the given provider; SocialMediaUtility reports back through call, which
	 * fetches the user info again.
	 */
	public void associateAccount(String provider)
	{
		mProvider	=	provider;
		startSppiner();
		SocialMediaUtility.associateUser(provider,this,this);
	}
	
	@Override
	public void updateUI(Message msg) {
		// Event 88 needs no handling specific to this screen; every message still goes on to the
		// base class.
		switch (msg.arg2) {
			case 88:
					
				break;
			
			default:
				break;
		}
		super.updateUI(msg);
	}
	/**
	 * Stores the UID of the first identity whose provider matches, because updateData needs it
	 * later to tell the server and drop that row. If nothing matches, the field keeps whatever
	 * value it had before.
	 */
	public void disassociateAccount(String provider)
	{
		startSppiner();
		for(int i=0;i<mSocialConnectInfo.getIdentities().size();i++)
		{
			if(provider.equals(mSocialConnectInfo.getIdentities().get(i).getProvider()))
			{
				removedProviderUID	=	mSocialConnectInfo.getIdentities().get(i).getProviderUID();
				break;
			}
		}
		SocialMediaUtility.disassociateUser(provider,this,this);
	}
	/**
	 * When isAssociation is true and userInfo is given, sends the whole identity list to add, with
	 * event code 82. Otherwise, when the UID is non-empty, sends one provider and UID to remove,
	 * with event code 83; in any other case nothing is sent. Each array entry holds provider_uid
	 * and provider, so two identities give a two-element provider_data array.
	 */
	public void notifyWebServer(boolean isAssociation,String provider,String removedProviderUID,GigyaUserInfo userInfo)
	{
		JSONObject postData			=	new JSONObject();
		RemoveSocialUIdController removeSocialUIDController;
		try
		{
			if(isAssociation && userInfo != null)
			{
				JSONArray 				jsonArray 			=	new JSONArray();
				JSONObject 				providerData		=	null;
				for(int i=0;i<userInfo.getIdentities().size();i++)
				{
					providerData 	=	new JSONObject();
					providerData.put("provider_uid",""+userInfo.getIdentities().get(i).getProviderUID());
					providerData.put("provider", ""+userInfo.getIdentities().get(i).getProvider());
					jsonArray.put(providerData);
				}
				postData.put("provider_data",jsonArray);
				AddSocialUIdController		addSocialUIDController		=	new AddSocialUIdController(this,82);
				addSocialUIDController.requestService(postData);
			}
			else if(!StringUtil.isNullOrEmpty(removedProviderUID))
			{
				postData.put("provider_uid",""+removedProviderUID);
				postData.put("provider", ""+provider);
				removeSocialUIDController	=	new RemoveSocialUIdController(this,83);
				removeSocialUIDController.requestService(postData);
			}
		}
		catch(JSONException or)
		{
			or.printStackTrace();
		}
		// Runs whichever branch was taken, including when nothing was sent or the JSON failed.
		stopSppiner();
	}
	/**
	 * Events 11, 81 and 78 go to the base class, while 6 and 88 already carry a Message that is
	 * posted to the handler. Any other event, including the 82 and 83 codes above, falls through
	 * the switch and is ignored.
	 */
	@Override
	public void setScreenData(Object screenData, int event,long startTime) {

		switch (event) {
			case 11:
			case 81:
			case 78:
				super.setScreenData(screenData, event, startTime);	
				break;
			case 6:	
				Message message	=	(Message)screenData;
				handler.sendMessage(message);
				break;
			case 88:
				message	=	(Message)screenData;
				handler.sendMessage(message);
				break;
		}
	}
	
	
	/**
	 * On removal, the server is notified first and then the first identity whose UID equals
	 * removedProviderUID is dropped. The break right after remove stops the for-each from
	 * iterating a list that was just changed. On association, the whole refreshed list is sent and
	 * bound to the existing adapter, which the first updateSocialConnectInfo created.
	 */
	private void updateData(boolean isAssociation,String mProvider)
	{
		startSppiner();
		if(!isAssociation)
		{
			notifyWebServer(isAssociation, mProvider, removedProviderUID, null);
			for(GigyaProvidersInfo currentInfo:mSocialConnectInfo.getIdentities())
			{
				if(currentInfo.getProviderUID().equals(removedProviderUID))
				{
					mSocialConnectInfo.getIdentities().remove(currentInfo);
					break;
				}
			}
		}
		else
		{
			notifyWebServer(isAssociation,mProvider, "", mSocialConnectInfo);
			connectionAdapter.setData((ArrayList<GigyaProvidersInfo>)mSocialConnectInfo.getIdentities());
			connectionAdapter.notifyDataSetChanged();
			socialConnectionsList.setAdapter(connectionAdapter);
		}
	}
	/**
	 * The provider value "error" marks a failed Gigya call and ends in an invalid-session alert.
	 * Otherwise the outcome is stored and the user info is fetched again, which leads through
	 * callSocial to updateData.
	 */
	@Override
	public void call(boolean isAssociation, String provider, GigyaUserInfo data) {
		if(provider.equals("error"))
		{
			stopSppiner();
			showAlertDialog(getResources().getString(R.string.invalid_session));
		}
		else
		{
			this.currentProvider= provider;
			this.userAssociated	=	isAssociation;
			SocialMediaUtility.getUserInfo(this);
		}
		
	}
	/**
	 * A successful answer with null data keeps the previous info and only redraws it. A failed
	 * answer shows the invalid-session alert and changes nothing.
	 */
	@Override
	public void callSocial(boolean isSuccess,GigyaUserInfo data) {
		if(isSuccess)
		{
			if(data!=null)
			{
				mSocialConnectInfo	=	data;
				// The first load only shows the accounts; later loads follow an (dis)association
				if(isonCreate){
					isonCreate=false;
				}
				else
					updateData(userAssociated,currentProvider);
			}			
			
			stopSppiner();
			if(mSocialConnectInfo!=null)
			updateSocialConnectInfo();
		}
		else
		{
			stopSppiner();
			showAlertDialog(getResources().getString(R.string.invalid_session));
		}
	}
	@Override
	public Activity getMyActivityReference() {	
		return null;
	}
	/**
	 * The header title and the back image both close the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_header:
			case R.id.tv_header_back_img:
				finish();
				break;

			default:
				break;
		}
		
	}

	
}
