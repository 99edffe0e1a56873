/*
 * Shows one item's life-cycle details (number, plan type, status, activation date, expiry date) in
 * a table under a header that closes the screen when tapped. onCreate inflates the layout into the
 * inherited frame and calls getDashboardData, which starts a spinner and sends a request through a
 * controller created with event 60. The reply reaches setScreenData, which wraps it in a Message
 * and sends it to the inherited handler. updateUI then shows an error dialog or fills the rows
 * through setData, and stops the spinner in every branch.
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
import android.widget.TableRow;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.MyDashboardLifeCycleController;
import com.pelvarel.maxisgetit.model.Data;
import com.pelvarel.maxisgetit.model.MyAccountLifecycleResponse;
import com.pelvarel.maxisgetit.requests.FavCompanyListRequest;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;

public class FindItDidLifeCycleActivity extends  FindItMainActivity
{
	
	private TextView mTxvHeaderTitle;
	private TextView mTxvDid;
	private TextView mTxvPlanType;
	private TextView mTxvCurrentStatus;
	private TextView mTxvActivationDate;
	private TextView mTxvExpiryDate;
	private TableRow mTableRow1, mTableRow2, mTableRow3, mTableRow4, mTableRow5;

	/**
	 * Every text view and row is looked up before getDashboardData runs, so setData has its
	 * targets when a reply is handled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_activity_life_cycle, null);

		frameLayout.addView(view);
		// The header title and the back image share one listener, and onClick finishes the
		// activity for either.
		view.findViewById(R.id.tv_header).setOnClickListener(this);		
		mTxvHeaderTitle = (TextView) view.findViewById(R.id.tv_header);
		
		mTxvDid=(TextView)view.findViewById(R.id.tv_did);
		mTxvPlanType =(TextView)view.findViewById(R.id.tv_plan_type);
		mTxvCurrentStatus=(TextView)view.findViewById(R.id.tv_current_status);
		mTxvActivationDate=(TextView)view.findViewById(R.id.tv_activation_date);
		mTxvExpiryDate=(TextView)view.findViewById(R.id.tv_expiry_date);
		
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		mTableRow1 = (TableRow)view.findViewById(R.id.tableRow1);
		mTableRow2 = (TableRow)view.findViewById(R.id.tableRow2);
		mTableRow3 = (TableRow)view.findViewById(R.id.tableRow3);
		mTableRow4 = (TableRow)view.findViewById(R.id.tableRow4);
		mTableRow5 = (TableRow)view.findViewById(R.id.tableRow5);
		mTxvHeaderTitle.setText(getResources().getString(R.string.life_cycle_activity_header));
		mTxvHeaderTitle.setGravity(Gravity.CENTER);
		
		getIntent().getExtras();
	
		  getDashboardData();
	
	}
	
	/**This function sets the life cycle data to the UI, hiding rows without a value
	 * @param details the life cycle data to show
	 * 
	 */
	private void setData(Data details)
	{
		// Each field is handled alone: a null or empty value hides its row, otherwise the value
		// becomes the text. For example, an empty getCcDate hides tableRow4 while the other rows
		// still show. Nothing here makes a hidden row visible again.
		if(!StringUtil.isNullOrEmpty(details.getMaxisDidNumber()))
		mTxvDid.setText(details.getMaxisDidNumber());
		else
		mTableRow1.setVisibility(View.GONE);
		
		if(!StringUtil.isNullOrEmpty(details.getSubscription()))
		mTxvPlanType.setText(details.getSubscription());
		else
		mTableRow2.setVisibility(View.GONE);	
		
		if(!StringUtil.isNullOrEmpty(details.getCcPaymentStatus()))
		mTxvCurrentStatus.setText(details.getCcPaymentStatus());
		else
		mTableRow3.setVisibility(View.GONE);	
		
		if(!StringUtil.isNullOrEmpty(details.getCcDate()))
		mTxvActivationDate.setText(details.getCcDate());
		else
		mTableRow4.setVisibility(View.GONE);	
		
		if(!StringUtil.isNullOrEmpty(details.getCompanyExpiryDate()))
		mTxvExpiryDate.setText(details.getCompanyExpiryDate());
		else
		mTableRow5.setVisibility(View.GONE);	
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Slide-up animations are used on resume; onPause uses the matching slide-down pair.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		
		slidingDrawer();
		// The drawer setup and the asset font are reapplied on every resume, and the font goes to
		// the whole view tree from the content root.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
		
	
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}
	

	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.tv_header:
		case R.id.tv_header_back_img:
			finish();
			break;


			
		}
	}


	
	public Activity getMyActivityReference()
	{
		return null;
	}
	
	
	public void updateUI(Message msg)
	{
		// Only messages tagged 60 carry life-cycle data. For those, arg1 of 1 means obj is an
		// error string; otherwise obj is the response. A null response or null data leaves the
		// rows unchanged. Every message is also passed to super.updateUI.
		if(msg.arg2==60)
		{
			if(msg.arg1==1)
				showInfoDialog((String) msg.obj);
			else
			{
				MyAccountLifecycleResponse mResponse=(MyAccountLifecycleResponse) msg.obj;
				
				if(mResponse!=null)
				if(mResponse.getData()!=null)
				{	
					setData(mResponse.getData());
				}
					
			}
			
			stopSppiner();
		}
		else
			stopSppiner();
		
		super.updateUI(msg);
	}

	public void setScreenData(Object screenData, int event, long userData)
	{
		if(event==60)
		{
			// For event 60, screenData must be a MyAccountLifecycleResponse. An error code of "1"
			// becomes arg1 1 with the communication-failure text.
			MyAccountLifecycleResponse accountLifecycleResponse=(MyAccountLifecycleResponse) screenData;
			Message message=new Message();
			message.arg2=event;
			if("1".equals(accountLifecycleResponse.getError_code()))
			{
				message.arg1=1;
				message.obj=getResources().getString(R.string.communication_failure);
			}
			else
			{
				message.arg1=0;		
				message.obj=accountLifecycleResponse;
			}
			
			
			handler.sendMessage(message);
		}
		else if (event==21 || event==22
				|| event==88 || event==86)
		{
			// For any other event, screenData must already be a Message, and it is forwarded
			// unchanged.
			Message messageShowDialog=(Message) screenData;
			handler.sendMessage(messageShowDialog);
		}
		else
		{
			Message messageShowDialog=(Message) screenData;
			handler.sendMessage(messageShowDialog);
		}
	}
	
	
	public void getDashboardData()
	{
		// The 60 passed here is the event number that setScreenData and updateUI check for.
		MyDashboardLifeCycleController dashboardController = new MyDashboardLifeCycleController(this,
				60);
				startSppiner();
				FavCompanyListRequest mListRequest = new FavCompanyListRequest();
				mListRequest.setUserId(mStore.getUserID());
				// The intent must carry extras; a missing "CompanyID" or "categId" key makes
				// getString return null, and that null is sent in the request.
				mListRequest.setCompanyId(getIntent().getExtras().getString("CompanyID"));
				mListRequest.setCategId(getIntent().getExtras().getString("categId"));
				dashboardController.requestService(mListRequest);
	}

}
