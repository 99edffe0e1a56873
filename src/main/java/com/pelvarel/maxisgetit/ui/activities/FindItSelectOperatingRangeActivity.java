/*
 * Lets the user set opening hours for each day and returns them as an OperatingRangeModel under
 * "SELECTED_RANGE". onCreate builds an ordered map from each day in the "ATTRIBUTES" master list
 * to an OperatingRange. The values come first from an earlier "SELECTED_RANGE" model, otherwise
 * from parsing the selected attribute strings, otherwise they are null. OperatingRangeAdapter
 * displays and edits the map, and Done wraps the adapter's selected ranges into a new model for
 * the caller.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.OperatingRangeAdapter;
import com.pelvarel.maxisgetit.model.Attributes;
import com.pelvarel.maxisgetit.model.OperatingRange;
import com.pelvarel.maxisgetit.model.OperatingRangeModel;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class FindItSelectOperatingRangeActivity extends FindItMainActivity {

	/**
	 * TextView for doneBtn.
	 */
	private TextView doneBtn;
	private ImageView backImage;

	/**
	 * Widget to show the list of operating ranges.
	 */
	private ListView operatingRangeListView;

	/**
	 * Adapter to display operating Range list.
	 */

	private OperatingRangeAdapter adapter;
	private Attributes attributes;

	/**
	 * Insertion-ordered, so days appear in the order of the master attribute list.
	 */
	private LinkedHashMap<String, OperatingRange> operatingRangeMap;
	private OperatingRangeModel operatingRangeModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_select_operating_range);
		operatingRangeListView = (ListView) findViewById(R.id.operating_range_list_view);

		attributes = (Attributes) getIntent().getSerializableExtra("ATTRIBUTES");
		operatingRangeModel = (OperatingRangeModel) getIntent()
				.getSerializableExtra("SELECTED_RANGE");

		// Without attributes or a master day list, the map stays null and the adapter is given
		// null, which shows no days.
		if (attributes != null && attributes.getMaster_attr_value() != null) {
			operatingRangeMap = new LinkedHashMap<String, OperatingRange>();

			// An earlier saved model takes priority over the selected attribute strings, which
			// take priority over a blank map.
			if (operatingRangeModel != null
					&& operatingRangeModel.getOperatingRange() != null
					&& operatingRangeModel.getOperatingRange().size() > 0) {
				for (int i = 0; i < attributes.getMaster_attr_value().size(); i++) {
					OperatingRange opRange = null;
					// opRange is recreated on each key, so a day with no matching key still ends
					// up holding a fresh empty OperatingRange, not null.
					for (Iterator<String> iterator = operatingRangeModel
							.getOperatingRange().keySet().iterator(); iterator.hasNext();) {
						opRange = new OperatingRange();
						String key = iterator.next();
						// Day names are compared trimmed and ignoring case.
						if (attributes.getMaster_attr_value().get(i).trim()
								.equalsIgnoreCase(key.toString().trim())) {
							opRange.setIsSelected(operatingRangeModel
									.getOperatingRange().get(key).isSelected());

							opRange.setFirstFromTime(operatingRangeModel
									.getOperatingRange().get(key)
									.getFirstFromTime());
							opRange.setFirstToTime(operatingRangeModel
									.getOperatingRange().get(key)
									.getFirstToTime());
							opRange.setSecondFromTime(operatingRangeModel
									.getOperatingRange().get(key)
									.getSecondFromTime());
							opRange.setSecondToTime(operatingRangeModel
									.getOperatingRange().get(key)
									.getSecondToTime());
							break;
						}
					}
					operatingRangeMap.put(attributes.getMaster_attr_value()
							.get(i).toString().trim(), opRange);
				}
			} else if (attributes.getSelected_attr_value() != null
					&& attributes.getSelected_attr_value().size() > 0) {
				for (int i = 0; i < attributes.getMaster_attr_value().size(); i++) {
					OperatingRange opRange = null;
					for (int j = 0; j < attributes.getSelected_attr_value()
							.size(); j++) {
						opRange = new OperatingRange();
						// Each entry is split on single spaces: token 0 is the day, tokens 1 and 3
						// are the first from and to times, and tokens 5 and 7 are the second pair.
						// For example "Monday 9:00 - 17:00" gives four tokens, so only the first
						// pair is set, to 9:00 and 17:00.
						String getDay[] = attributes.getSelected_attr_value()
								.get(j).split("\\ ");
						if (attributes.getMaster_attr_value().get(i).trim()
								.equalsIgnoreCase(getDay[0].toString().trim())) {
							opRange.setIsSelected(true);
							if (getDay.length > 3) {
								opRange.setFirstFromTime(getDay[1].toString().trim());
								opRange.setFirstToTime(getDay[3].toString().trim());
							}
							if(getDay.length > 7){
								opRange.setSecondFromTime(getDay[5].toString()
									.trim());
								opRange.setSecondToTime(getDay[7].toString()
										.trim());
							}
							break;
						}
					}
					operatingRangeMap.put(
							attributes.getMaster_attr_value().get(i).toString()
									.trim(), opRange);
				}
			} else {
				// Here each day maps to null, while the two branches above give an unmatched day
				// an empty OperatingRange.
				for (String day : attributes.getMaster_attr_value()) {
					operatingRangeMap.put(day, null);
				}
			}
		}

		adapter = new OperatingRangeAdapter(this, true);
		adapter.setData(operatingRangeMap);
		operatingRangeListView.setAdapter(adapter);

		doneBtn = (TextView) findViewById(R.id.done);
		backImage = (ImageView) findViewById(R.id.close_button);

		// Back closes without setting a result.
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		doneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				LinkedHashMap<String, OperatingRange> selectedRangeMap = adapter
						.getSelectedRangeData();
				operatingRangeModel = new OperatingRangeModel();
				operatingRangeModel.setOperatingRange(selectedRangeMap);
				Intent returnIntent = new Intent();
				// If the adapter reports no selected days, Done does nothing and the screen stays
				// open.
				if (selectedRangeMap != null && selectedRangeMap.size() > 0) {
					returnIntent.putExtra("SELECTED_RANGE", operatingRangeModel);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		});

	}
	
	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View v) {
		
	}

}
