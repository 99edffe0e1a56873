/*
 * Lists a company's deals by status and lets the owner post, edit or delete them. Each onResume
 * reloads the list through UserDealsController under event 109, picking "unapproved" when the
 * hidden spinner sits at position 1 and "approved" otherwise. The title popup changes the status
 * and reloads. Row buttons call onListButtonClick: edit opens the post-deal screen, and delete
 * asks for confirmation 20 before sending a DeleteSMEDealController request under event 166.
 * Replies to both events return through setScreenData and updateUI, and mDealResponse holds the
 * last loaded list that edit and delete index into.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.DeleteSMEDealController;
import com.pelvarel.maxisgetit.controllers.UserDealsController;
import com.pelvarel.maxisgetit.requests.DealRequest;
import com.pelvarel.maxisgetit.requests.SMEDealDeleteRequest;
import com.pelvarel.maxisgetit.response.DealResponse;
import com.pelvarel.maxisgetit.ui.activities.AdsListClickListner;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSMEPostADealActivity;
import com.pelvarel.maxisgetit.ui.adapter.FindItBusinessUserDealsAdapter;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

public class FindItBusinessUserDealsActivity extends FindItMainActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,AdsListClickListner{
    private TextView tvTitle;
    private Spinner spinnerHeader;
    private ListView dealsList;
    private FindItBusinessUserDealsAdapter adapter;
    private View header ;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Index 1 of this resource array stands for unapproved deals and every other index for
     * approved deals, both here and in the popup.
     */
    private String[] spinnerItem;
    private TextView mPostaDeal ;
    /**
     * Set only by a successful 109 reply; it is null before the first load, and a failed reload
     * leaves the earlier list in it.
     */
    DealResponse mDealResponse;
    /**
     * The row chosen by onListButtonClick, read later when delete confirmation 20 is accepted.
     */
    private int position ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		// The screen's own layout is inflated into the Frame_Layout of the shared home layout,
		// using inherited fields.
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_business_user_deals_activity, null);
		frameLayout.addView(view);
		view.findViewById(R.id.tv_header).setOnClickListener(this);
		spinnerItem = getResources().getStringArray(R.array.business_user_deals_array);
		header = view.findViewById(R.id.findit_tv_head);
		mPostaDeal = (TextView)view.findViewById(R.id.post_deal);
		mPostaDeal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mposstIntent = new Intent(FindItBusinessUserDealsActivity.this, FindItSMEPostADealActivity.class);
				// The post-deal screen receives the same CompanyID this screen was opened with;
				// getExtras() must be non-null.
				mposstIntent.putExtra("CompanyID", getIntent().getExtras().getString("CompanyID"));
				startActivity(mposstIntent);
				
			}
		});
		((TextView)view.findViewById(R.id.tv_header)).setText("My Deals");
		 tvTitle = (TextView) view.findViewById(R.id.tv_title);
		 // The title starts at item 0, which matches the spinner's initial position, so the first
		 // load asks for approved deals.
		 tvTitle.setText(spinnerItem[0]);
		spinnerHeader = (Spinner) view.findViewById(R.id.spinner_moderation);
		dealsList = (ListView) view.findViewById(R.id.business_user_deals_list);
		header.setOnClickListener(this);
		tvTitle.setOnClickListener(this);

		spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerItem);
		spinnerHeader.setAdapter(spinnerAdapter);
		// The spinner listener only shows a toast; the list is reloaded by onResume, the popup and
		// dialog 9, not by the spinner.
		spinnerHeader.setOnItemSelectedListener(FindItBusinessUserDealsActivity.this);
		dealsList.setOnItemClickListener(this);
	}
	/**
	 * Requests the first page of 10 deals for this company and user with the given status. It also
	 * moves the spinner to 1 for "unapproved" or "pending" and to 0 otherwise, which is how the
	 * chosen status is remembered. For example, picking item 1 in the popup sets position 1, so
	 * the next onResume reloads "unapproved".
	 */
	private void getDeallist(String status){
		UserDealsController controller = new UserDealsController(this, 109);
		DealRequest dealRequest = new DealRequest();
		dealRequest.setCompanyid(getIntent().getExtras().getString("CompanyID"));
		dealRequest.setStatus(status);
		if(status.equalsIgnoreCase("unapproved") || status.equalsIgnoreCase("pending"))
			spinnerHeader.setSelection(1);
		else
			spinnerHeader.setSelection(0);
		dealRequest.setUserid(mStore.getUserID());
		dealRequest.setPageNo("1");
		dealRequest.setTotalRecords("10");
		startSppiner();
		controller.requestService(dealRequest);
	}

	@Override
	public void updateUI(Message msg) {
		if(msg.arg2 == 109){
			stopSppiner();
			// arg1 == 1 means failure: the error text is shown and the list is rebuilt with no
			// data.
			if(msg.arg1==1){
				showInfoDialog((String)msg.obj);
				adapter = new FindItBusinessUserDealsAdapter(FindItBusinessUserDealsActivity.this, null,this);
				dealsList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				mDealResponse = (DealResponse)msg.obj;
				// Passing this activity as the listener routes each row's edit and delete buttons
				// to onListButtonClick.
				adapter = new FindItBusinessUserDealsAdapter(FindItBusinessUserDealsActivity.this, mDealResponse.getResults().getDeal(),this);
				dealsList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
		    	dealsList.setOnItemClickListener(this);
			}
		    }else if (msg.arg2 == 166){
		    	stopSppiner();
		    	if(msg.arg1==1){
		    		showInfoDialog((String)msg.obj);
		    	}else{
		    		// A successful delete shows the server's text, or a default message when none
		    		// came back.
		    		if(msg.obj!=null && !StringUtil.isNullOrEmpty((String) msg.obj))
		    			showSingleButtonConfirmationDialog((String) msg.obj);
		    		else
		    			showSingleButtonConfirmationDialog("Deal Deleted Successfully.");
		    		
		    	}
		      } 
		    // Every message is also passed to the base class after the screen-specific handling.
		    super.updateUI(msg);	
	}

	@Override
	public void setScreenData(Object screenData, int event, long time) {
			// Only the list (109) and delete (166) events are forwarded; all others are dropped.
			if (event == 109 || event == 166) {
				Message message = (Message) screenData;
				handler.sendMessage(message);
			}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "SmePostDealScreen");
		slidingDrawer();
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		ViewGroup mContainer = (ViewGroup) findViewById(android.R.id.content).getRootView();
		setAppFont(mContainer,mFont,true);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		// Reloading on every resume means the list is fresh after returning from posting or
		// editing a deal.
		if(spinnerHeader.getSelectedItemPosition()==1)
			getDeallist("unapproved");
		else 
			getDeallist("approved");
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
		showPopUpList();
		tvTitle.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.white_arrow_down_with_inset, 0);
			break;
		case R.id.tv_header:
			this.finish();
			break;
		default:
			break;
		}
}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	/**
	 * Row taps do nothing; edits and deletes arrive through onListButtonClick instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> viewgroup, View view, int position, long id) {
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Toast.makeText(this, "jordan", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	/**
	 * Shows the deal status choices in a dialog and reloads the deals for the chosen status.
	 */
	private void showPopUpList(){
	    final Dialog dialog = new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.findit_user_business_popup_list);
	    final ListView lv = (ListView) dialog.findViewById(R.id.lv);
	    // The popup shows the same spinnerItem array, so a popup position matches the status
	    // mapping used by the spinner.
	    lv.setAdapter(new ArrayAdapter<String>(this, R.layout.findit_popup_list_item, spinnerItem));
		// Cancelling the popup without a choice leaves the title and list unchanged.
		dialog.setCancelable(true);
	    dialog.show();
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> viewgroup, View view, int position,
				long id) {
			FindItBusinessUserDealsActivity.this.tvTitle.setText(spinnerItem[position]);
			dialog.dismiss();
		    tvTitle.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.white_arrow_down_with_inset, 0);
	
			if(position==1){
				getDeallist("unapproved");
			}else{
				getDeallist("approved");
			}
				}
	    	});
	}
	@Override
	public void onListButtonClick(int pos, String type) {
		this.position = pos;
		if(type.equals("edit")){
		Intent myInt = new Intent(FindItBusinessUserDealsActivity.this, FindItSMEPostADealActivity.class);
			myInt.putExtra("DID", mDealResponse.getResults().getDeal().get(pos).getId());
			myInt.putExtra("CatId", mDealResponse.getResults().getDeal().get(pos).getCategory_id());
			myInt.putExtra("CompanyID", mDealResponse.getResults().getDeal().get(pos).getCompany_id());
			startActivity(myInt);
			}else if(type.equals("delete")){
				showConfirmationDialog(20, "Are you sure you want to delete selected Deal?");
			}
		
	}
	@Override
	public void onPositiveDialogButton(int pDialogId) {
		switch (pDialogId) {
		case 9:
			// Dialog 9 reloads the list for the status the spinner currently shows.
			if(spinnerHeader.getSelectedItemPosition()==1)
				getDeallist("unapproved");
			else 
				getDeallist("approved");
			break;
		case 20:
			// The deal chosen earlier is read back through the saved position, so mDealResponse
			// must still hold the list that the adapter showed.
			String dealId = mDealResponse.getResults().getDeal().get(position).getId();
			String categoryId = mDealResponse.getResults().getDeal().get(position).getCategory_id();
			String companyId = mDealResponse.getResults().getDeal().get(position).getCompany_id();
			String userId = ""+mStore.getUserID();
			String dealStatus = mDealResponse.getResults().getDeal().get(position).getStatus();
			SMEDealDeleteRequest request = new SMEDealDeleteRequest(this, dealId , companyId, categoryId, userId, dealStatus);
			// 166 is the event id that setScreenData and updateUI expect for the delete reply.
			DeleteSMEDealController _controller = new DeleteSMEDealController(this, 166);
			_controller.requestService(request);
			startSppiner();
		default:
			break;
		}
		// The base class handles every dialog id as well, including 9 and 20.
		super.onPositiveDialogButton(pDialogId);
	}

}
