/*
 * Shows a dashboard for one company: its name and a list of its category details. onCreate
 * requests the data through MyAccountDashboardController with event code 59. setScreenData wraps
 * the response in a Message for the handler, and updateUI, reached through that handler, fills the
 * views and stops the spinner. The company ID comes from the extras of the launching intent.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.ViewDashboardListAdapter;
import com.pelvarel.maxisgetit.controllers.MyAccountDashboardController;
import com.pelvarel.maxisgetit.model.CatDetails;
import com.pelvarel.maxisgetit.model.MyAccountDashboardResponse;
import com.pelvarel.maxisgetit.requests.FavCompanyListRequest;
import com.pelvarel.maxisgetit.response.login.GigyaUserInfo;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.utils.SocialMediaUtility;

import java.util.ArrayList;

public class FindItViewDashboardActivity extends FindItMainActivity implements SocialMediaUtility.ICallFromGigya 
{

	private ListView 							mListViewDetail;
	private ArrayList<CatDetails>				mListCatDetails;
	private TextView							mTxvCompanyName;
	private ViewDashboardListAdapter 			viewDashboardListAdapter;
	private FavCompanyListRequest 				mListRequest;
	/**
	 * Names of every company in the last successful response; only the first is displayed.
	 */
	private ArrayList<String>					mCompany;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout)findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view  =  inflator.inflate(R.layout.findit_activity_view_dashboard, null);
		frameLayout.addView(view);
		view.findViewById(R.id.tv_header).setOnClickListener(this);
		mTxvCompanyName 						=	(TextView)view.findViewById(R.id.tv_companyName);
		mListViewDetail 						=	(ListView)view.findViewById(R.id.listView_details);
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);		
		((TextView)view.findViewById(R.id.tv_header)).setText(getResources().getString(R.string.dashboard));
		getDashboardData();
	}
	/**
	 * Plays the slide-up transition on resume and the slide-down one on pause, and reapplies the
	 * asset font to every view in the window.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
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
	 * The starting intent must carry extras with a CompanyID entry, since getExtras returns null
	 * when there are none and the call on it would throw. The user ID comes from mStore.
	 */
	public void getDashboardData()
	{
		MyAccountDashboardController		mAccountDashboardController;
		mAccountDashboardController			=	new MyAccountDashboardController(this,59);
		startSppiner();
		mListRequest	=	new FavCompanyListRequest();
		mListRequest.setUserId(mStore.getUserID());
		mListRequest.setCompanyId(getIntent().getExtras().getString("CompanyID"));
		mAccountDashboardController.requestService(mListRequest);
	}
	 /**
	  * For event 59 a new Message is built with arg2 set to the event. arg1 is 0 with the response
	  * as obj when error_code is "0", and otherwise 1 with a communication-failure text. For
	  * example, error_code "5" ends in that text shown in a dialog. Every other event must already
	  * be a Message and is posted unchanged, so the 21/22/88/86 branch acts the same as the
	  * fallback.
	  */
	 @Override
	    public void setScreenData(Object screenData, int event,long startTime) {
	   	 
		 if(event ==59) 	 {
			    
			 MyAccountDashboardResponse	mDashboadData	=	(MyAccountDashboardResponse)screenData;
				Message            msg			=	new Message();
				
				msg.arg2	=	event;
		 		if(!mDashboadData.getError_code().equals("0"))
				{
					msg.arg1	=	1;
					msg.obj		=	getResources().getString(R.string.communication_failure);
				}
				else
				{
					msg.arg1	=	0;
					msg.obj		=	mDashboadData;
				}
				handler.sendMessage(msg);
		 }
		 else
		 if(event == 21 || event == 22 || event == 88 || event == 86)
		 {
			 Message message	= (Message) screenData;
			 handler.sendMessage(message);
		 }
		 else{
			 handler.sendMessage((Message) screenData);
		 }
	}
	 @Override
		protected void onDestroy() {
			super.onDestroy();
		}

	
	@Override
	public Activity getMyActivityReference() {
		return null;
	}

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
	
	/**
	 * Required by ICallFromGigya; this screen does nothing with association results.
	 */
	@Override
	public void call(boolean isAssociation, String provider, GigyaUserInfo data) {
		
	}
	
	/**
	 * Fills five sample rows whose values end in the row index, so row 2 gets the category
	 * "Electricals & Electronics2" and the view count "53422". It reuses viewDashboardListAdapter,
	 * which stays null until updateUI has handled a successful event 59.
	 */
	public void showData()
	{
		mTxvCompanyName.setText("Example Trading Co");
		mListCatDetails							=	new ArrayList<CatDetails>();
		for (int i =0; i<5 ;i++) 
		{
			CatDetails data = new CatDetails();
			data.setCatname("Electricals & Electronics"+i);
			data.setMaxisDidNumber("601111223344"+i);
			data.setSubscription("RM 500 + Tax"+i);
			data.setMyTotalView("5342"+i);
			mListCatDetails.add(i,data);
		}
		if(mListCatDetails.size() > 0)
		{
			viewDashboardListAdapter.setData(mListCatDetails);
			mListViewDetail.setAdapter(viewDashboardListAdapter);
		}
	}
	/**
	 * On failure the message text is shown and the company name is cleared. On success only the
	 * first company's name, ID and category details reach the screen, and an empty or missing data
	 * list leaves the views unchanged. The spinner is stopped for every message before the base
	 * class handles it.
	 */
	@Override
	public void updateUI(Message msg)
	{
		

		switch (msg.arg2) {
		case 59:
			if(msg.arg1 == 1)
			{
				showInfoDialog((String)msg.obj);
				mTxvCompanyName.setText("");
			}
			else 
			{
				
				MyAccountDashboardResponse	mCompanyDetails		= 	(MyAccountDashboardResponse)msg.obj;	
				mCompany	=	new ArrayList<String>();
				if(mCompanyDetails != null && mCompanyDetails.getData() != null )
				{
					if(mCompanyDetails.getData().size() > 0)
					{
						for(int i=0;i<mCompanyDetails.getData().size();i++)
						 {						
							mCompany.add(mCompanyDetails.getData().get(i).getCname());	
						 }
						
						// The first company is the one shown
						mTxvCompanyName.setText(mCompanyDetails.getData().get(0).getCname());
						viewDashboardListAdapter				=	new ViewDashboardListAdapter(this,mCompanyDetails.getData().get(0).getCid());
						viewDashboardListAdapter.setData(mCompanyDetails.getData().get(0).getCatdetails());
						mListViewDetail.setAdapter(viewDashboardListAdapter);
					}							
				}
				
						
			}
			stopSppiner();
			break;
		default:
			stopSppiner();
			break;
		}
		super.updateUI(msg);
	}

}
