/*
 * Shows a list of category or subcategory names taken from the parcelable "dataList" extra. It
 * returns the tapped row's position to the caller as the string extra "CAT_INDEX" with RESULT_OK.
 * The header reads "Select " plus the "type" extra, and tapping it closes the screen without a
 * result.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.SubCategory;

import java.util.ArrayList;

public class FinditSelectCatAndSubCatActivity extends FindItMainActivity{
	
	private TextView tvHeader;
	private ListView catSubCatListView;
	private ArrayList<String> dataList;
	private ArrayList<SubCategory> catSubCatList = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findit_select_cat_and_sub_cat);
		tvHeader = (TextView)findViewById(R.id.tv_cat_header);
		tvHeader.setOnClickListener(this);
		
		catSubCatListView = (ListView)findViewById(R.id.list_view_cat_subcat);
		// getExtras() must be non-null here; if the list is missing or empty, no adapter is set
		// and the list shows nothing.
		catSubCatList = this.getIntent().getExtras().getParcelableArrayList("dataList");
		
		if(catSubCatList!=null && catSubCatList.size()>0){
		
			dataList = new ArrayList<String>();
			// Names are copied in list order, so a row position is also the index into the
			// caller's own list.
			for(SubCategory listItem : catSubCatList){
				dataList.add(listItem.getName());
			}
			
			ArrayAdapter<String > adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_view_item_cat_subcat, dataList);
			catSubCatListView.setAdapter(adapter);
		}
		
		catSubCatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The position is sent as a string, so tapping the third row returns "2".
				intent.putExtra("CAT_INDEX", ""+position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		String title = this.getIntent().getStringExtra("type") ;
		tvHeader.setText("Select "+title) ;
	}
	
	@Override
	public Intent getIntent() {
		return super.getIntent();
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing without setResult leaves the result at RESULT_CANCELED, which tells the caller
		// that nothing was chosen.
		case R.id.tv_cat_header:
			this.finish();
			break;
		default:
			break;
		}
	}
}
