/*
 * Binds a list of days, each with a checkbox and two time-range text views, to a map from day
 * label to OperatingRange. setData copies the map's entries into a list, and every listener set in
 * getView writes back through those entries with setValue or setIsSelected, so the caller's map is
 * edited in place. Tapping a range on a checked day opens a dialog with two NumberPickers filled
 * from the from and to string arrays. OK stores the chosen pair in the first or second slot,
 * picked by the text view's id. getSelectedRangeData then checks the entries in order, treating
 * element 0 of each array as no real choice.
 */
package com.pelvarel.maxisgetit.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.OperatingRange;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectOperatingRangeActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

public class OperatingRangeAdapter extends BaseAdapter implements OnCheckedChangeListener {

	/**
	 * Holds one row's views and is kept as the row view's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	class Model {
		CheckBox dayChkBox;
		TextView firstTxv, secondTxv;
	}

	private Context mContext;
	private ArrayList list;
	/**
	 * Picker labels read from resources: picker index i shows element i, and element 0 is the
	 * value getSelectedRangeData rejects for the first range.
	 */
	private String[] operatingRangeFromInterval;
	private String[] operatingRangeToInterval;
	/**
	 * Scratch values written by the picker listeners; OK resets both and reads them again from the
	 * pickers, so they carry nothing between dialogs.
	 */
	private String fromTime;
	private String toTime;
	private int count = 0;
	private boolean isFromFav = false;
	private boolean mIsCompanyType;

	public OperatingRangeAdapter(Context context, boolean isCompanyType) {
		super();
		mContext = context;
		mIsCompanyType = isCompanyType;

		operatingRangeFromInterval = mContext.getResources().getStringArray(
				R.array.operating_range_from_array);
		operatingRangeToInterval = mContext.getResources().getStringArray(
				R.array.operating_range_to_array);
	}

	/**
	 * The list holds rangeMap's own entries, so setValue on them also changes the caller's map.
	 * getCount copes with a null list before this call, but getSelectedRangeData needs it set. A
	 * null map gives an empty list.
	 */
	public void setData(LinkedHashMap<String, OperatingRange> rangeMap) {
		list = new ArrayList();
		if (rangeMap != null)
			list.addAll(rangeMap.entrySet());
	}

	@Override
	public int getCount() {
		// Zero rows until setData has run.
		return list != null ? list.size() : 0;
	}

	@Override
	public Entry<String, OperatingRange> getItem(int position) {
		// The list is raw, but setData only ever adds this map's entries, so the cast holds for
		// any valid position.
		return (Entry<String, OperatingRange>) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Model model = null;
		// A new row view is inflated and its views cached once; a recycled view brings its Model
		// back through the tag.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.findit_activity_operating_range_list_item, null);
			model = new Model();

			model.firstTxv = (TextView) convertView
					.findViewById(R.id.first_frm_to_txv);
			model.secondTxv = (TextView) convertView
					.findViewById(R.id.second_frm_to_txv);
			model.dayChkBox = (CheckBox) convertView
					.findViewById(R.id.day_checkbox);

			convertView.setTag(model);
		} else {
			model = (Model) convertView.getTag();
		}

		final Entry<String, OperatingRange> operatingRangeRow = getItem(position);

		if (operatingRangeRow != null) {

			model.firstTxv.setVisibility(View.VISIBLE);
			model.secondTxv.setVisibility(View.VISIBLE);
			model.dayChkBox.setVisibility(View.VISIBLE);
			
			// The label is the key trimmed, with one leading space to set it off from the box.
			if (!StringUtil.isNullOrEmpty(operatingRangeRow.getKey().toString())) {
				model.dayChkBox.setText(" "+operatingRangeRow.getKey().toString().trim());
			}

			// A recycled row still has the listener of its previous position; it must not hear the
			// state set for this one.
			model.dayChkBox.setOnCheckedChangeListener(null);
			// A null value stands for an unchecked day, so both slots show the placeholder string.
			if (operatingRangeRow.getValue() == null) {
				model.dayChkBox.setChecked(false);
				model.firstTxv.setText(mContext.getResources().getString(R.string.operating_range_to_frm));
				model.secondTxv.setText(mContext.getResources().getString(R.string.operating_range_to_frm));
			} else {

				model.dayChkBox.setChecked(operatingRangeRow.getValue()
						.isSelected());
				// A slot shows "from\n : \nto" only when both of its times are non-empty; with
				// from "A" and to "B" it shows A, a colon and B on three lines. Otherwise it shows
				// the placeholder.
				if (!StringUtil.isNullOrEmpty(operatingRangeRow.getValue()
						.getFirstFromTime())
						&& !StringUtil.isNullOrEmpty(operatingRangeRow
								.getValue().getFirstToTime())) {
					model.firstTxv.setText(operatingRangeRow.getValue()
							.getFirstFromTime()
							+ "\n : \n"
							+ operatingRangeRow.getValue().getFirstToTime());
				} else {
					model.firstTxv.setText(mContext.getResources().getString(
							R.string.operating_range_to_frm));
				}

				if (!StringUtil.isNullOrEmpty(operatingRangeRow.getValue()
						.getSecondFromTime())
						&& !StringUtil.isNullOrEmpty(operatingRangeRow
								.getValue().getSecondToTime())) {
					model.secondTxv.setText(operatingRangeRow.getValue()
							.getSecondFromTime()
							+ "\n : \n"
							+ operatingRangeRow.getValue().getSecondToTime());
				} else {
					model.secondTxv.setText(mContext.getResources().getString(
							R.string.operating_range_to_frm));
				}
			}
			// A final copy so the anonymous listeners below can reach this row's views.
			final Model model1 = model;
			model.firstTxv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The entry is fetched again by position when clicked, so the check sees the
					// value as it is now, after any checkbox change since binding. The picker
					// opens only for a non-null, selected value; otherwise the activity shows a
					// toast.
					if (list.get(position) != null
							&& ((Entry<String, OperatingRange>) list.get(position)).getValue() != null
							&& ((Entry<String, OperatingRange>) list.get(position)).getValue().isSelected()) {
						final Entry<String, OperatingRange> operatingRangeRow1 = (Entry<String, OperatingRange>) list.get(position);
						openOperatingRangePicker(model1.firstTxv, operatingRangeRow1, position);
					} else {
						((FindItSelectOperatingRangeActivity)mContext).showToast("Please select day first");
					}
				}
			});

			model.secondTxv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Same rule as the first slot, but the picker fills and writes the second slot
					// because the second text view is passed.
					if (list.get(position) != null
							&& ((Entry<String, OperatingRange>) list.get(position)).getValue() != null
							&& ((Entry<String, OperatingRange>) list.get(position)).getValue().isSelected()) {
						final Entry<String, OperatingRange> operatingRangeRow1 = (Entry<String, OperatingRange>) list.get(position);
						openOperatingRangePicker(model1.secondTxv, operatingRangeRow1, position);
					} else {
						((FindItSelectOperatingRangeActivity)mContext).showToast("Please select day first");
					}
				}
			});

			model.dayChkBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// Checking marks the existing value selected, or puts a new
							// OperatingRange into a null entry first. Unchecking sets the entry to
							// null, which drops both stored ranges, and resets both text views to
							// the placeholder.
							if (isChecked) {
							
								if (list.get(position) != null
										&& ((Entry<String, OperatingRange>) list.get(position)).getValue() != null) {
									((Entry<String, OperatingRange>) list.get(position))
											.getValue()
											.setIsSelected(isChecked);
								} else {

									OperatingRange newRow = new OperatingRange();
									((Entry<String, OperatingRange>) list
											.get(position)).setValue(newRow);
									((Entry<String, OperatingRange>) list.get(position))
											.getValue()
											.setIsSelected(isChecked);
								}
							} else {
								
								((Entry<String, OperatingRange>) list
										.get(position)).setValue(null);
								
								model1.firstTxv.setText(mContext.getResources().getString(R.string.operating_range_to_frm));
								model1.secondTxv.setText(mContext.getResources().getString(R.string.operating_range_to_frm));
								
							}

						}
					});

		}

		return convertView;
	}

	/**
	 * Builds and shows the picker dialog for one slot of the row at position, and returns the
	 * shown dialog. The id of tv picks which stored times pre-fill the pickers and which slot OK
	 * writes.
	 */
	public AlertDialog openOperatingRangePicker(final TextView tv,
			final Entry<String, OperatingRange> selectedRow, final int position) {

		View npView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.number_picker_dialog_layout, null);
		final NumberPicker numberPickerFirst = (NumberPicker) npView.findViewById(R.id.numberPicker1);
		final NumberPicker numberPickerSecond = (NumberPicker) npView.findViewById(R.id.numberPicker2);

		// With wrap off, the wheel stops at index 0 and at the last label instead of cycling
		// round.
		numberPickerFirst.setWrapSelectorWheel(false);
		numberPickerFirst.setMaxValue(operatingRangeFromInterval.length - 1);
		numberPickerFirst.setMinValue(0);
		numberPickerFirst.setDisplayedValues(operatingRangeFromInterval);
		
		numberPickerFirst.setOnValueChangedListener(new OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker np, int oldVal, int newVal) {
				// Only tracks scrolling; the OK handler reads the picker values itself.
				fromTime = operatingRangeFromInterval[newVal];
			}
		});

		numberPickerSecond.setWrapSelectorWheel(false);
		numberPickerSecond.setMaxValue(operatingRangeToInterval.length - 1);
		numberPickerSecond.setMinValue(0);
		numberPickerSecond.setDisplayedValues(operatingRangeToInterval);
		numberPickerSecond.setOnValueChangedListener(new OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker np, int oldVal, int newVal) {
				toTime = operatingRangeToInterval[newVal];
			}
		});

		// Pre-fill: each picker moves to the first index whose trimmed label equals the stored
		// time, ignoring case. With no stored time or no match, that picker is left where it is.
		if (tv.getId() == R.id.first_frm_to_txv) {

			if (selectedRow != null && selectedRow.getValue() != null) {
				int i = 0;
				for (i = 0; i < operatingRangeFromInterval.length; i++) {
					if (!StringUtil.isNullOrEmpty(selectedRow.getValue()
							.getFirstFromTime())
							&& operatingRangeFromInterval[i].trim()
									.equalsIgnoreCase(
											selectedRow.getValue()
													.getFirstFromTime())) {
						numberPickerFirst.setValue(i);
						break;
					}
				}

				for (i = 0; i < operatingRangeToInterval.length; i++) {
					if (!StringUtil.isNullOrEmpty(selectedRow.getValue()
							.getFirstToTime())
							&& operatingRangeToInterval[i].trim()
									.equalsIgnoreCase(
											selectedRow.getValue()
													.getFirstToTime())) {
						numberPickerSecond.setValue(i);
						break;
					}
				}
			}

		} else if (tv.getId() == R.id.second_frm_to_txv) {

			// Same search for the second slot's stored times.
			if (selectedRow != null && selectedRow.getValue() != null) {
				int i = 0;
				for (i = 0; i < operatingRangeFromInterval.length; i++) {
					if (!StringUtil.isNullOrEmpty(selectedRow.getValue()
							.getSecondFromTime())
							&& operatingRangeFromInterval[i].trim()
									.equalsIgnoreCase(
											selectedRow.getValue()
													.getSecondFromTime())) {
						numberPickerFirst.setValue(i);
						break;
					}
				}
				for (i = 0; i < operatingRangeToInterval.length; i++) {
					if (!StringUtil.isNullOrEmpty(selectedRow.getValue()
							.getSecondToTime())
							&& operatingRangeToInterval[i].trim()
									.equalsIgnoreCase(
											selectedRow.getValue()
													.getSecondToTime())) {
						numberPickerSecond.setValue(i);
						break;
					}
				}
			}
		}

		// OK reads the current index of both pickers, so a picker the user never touched still
		// gives its current label.
		return new AlertDialog.Builder(mContext).setTitle("Select Range")
				.setView(npView)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						fromTime = "";
						toTime = "";

						OperatingRange userSelectedRange = null;
				
						fromTime = operatingRangeFromInterval[numberPickerFirst.getValue()];
						toTime = operatingRangeToInterval[numberPickerSecond.getValue()];
						
						// Nothing is stored when either label is empty; the dialog just closes.
						if (!StringUtil.isNullOrEmpty(fromTime)
								&& !StringUtil.isNullOrEmpty(toTime)) {
							
							tv.setText(fromTime + "\n : \n" + toTime);
							// The tapped view gets the new text at once, and the adapter is also
							// told to rebind its rows.
							notifyDataSetChanged();
							
							// The row's existing OperatingRange is reused when present, so the
							// other slot's times and the selected flag are kept. A new object is
							// made only when the value is null, and that object is not marked
							// selected.
							if (selectedRow != null
									&& selectedRow.getValue() != null) {
								userSelectedRange = selectedRow.getValue();
							} else {
								userSelectedRange = new OperatingRange();
							}
							// Any other view id leaves the range unchanged, but it is still
							// written back below.
							if (tv.getId() == R.id.first_frm_to_txv) {
								userSelectedRange.setFirstFromTime(fromTime);
								userSelectedRange.setFirstToTime(toTime);
							} else if (tv.getId() == R.id.second_frm_to_txv) {
								userSelectedRange.setSecondFromTime(fromTime);
								userSelectedRange.setSecondToTime(toTime);
							}
							((Entry<String, OperatingRange>) list.get(position))
									.setValue(userSelectedRange);
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();
					}
				}).show();

	}

	// Collects the selected days with valid ranges; shows an error and returns null on an incomplete range.
	public LinkedHashMap<String, OperatingRange> getSelectedRangeData() {
		// Insertion order follows the list, which follows the source LinkedHashMap.
		LinkedHashMap<String, OperatingRange> selectedRangeMap = new LinkedHashMap<String, OperatingRange>();
		for (int i = 0; i < list.size(); i++) {
			// Only checked days are examined; a null or unselected value is skipped and left out
			// of the result.
			if (((Entry<String, OperatingRange>) list.get(i)).getValue() != null
					&& ((Entry<String, OperatingRange>) list.get(i)).getValue()
							.isSelected()) {
				// The first slot must have both times set, and neither may equal element 0 of its
				// array. The first day that fails gets a dialog naming it, and the method returns
				// null without checking the rest.
				if (StringUtil.isNullOrEmpty(((Entry<String, OperatingRange>) list
						.get(i)).getValue().getFirstFromTime())
						|| StringUtil
								.isNullOrEmpty(((Entry<String, OperatingRange>) list
										.get(i)).getValue().getFirstToTime())
						|| operatingRangeFromInterval[0]
								.equalsIgnoreCase(((Entry<String, OperatingRange>) list
										.get(i)).getValue().getFirstFromTime())
						|| operatingRangeToInterval[0]
								.equalsIgnoreCase(((Entry<String, OperatingRange>) list
										.get(i)).getValue().getFirstToTime())) {
					((FindItSelectOperatingRangeActivity)mContext).showInfoDialog("Please select start and end time range for "
										+ ((Entry<String, OperatingRange>) list
												.get(i)).getKey().toString());
					return null;
				} else if (StringUtil
						.isNullOrEmpty(((Entry<String, OperatingRange>) list
								.get(i)).getValue().getSecondFromTime())
						&& StringUtil
								.isNullOrEmpty(((Entry<String, OperatingRange>) list
												.get(i)).getValue()
										.getSecondToTime())) {

					// The second slot is empty at both ends, so the day is accepted with its first
					// range only.
					selectedRangeMap.put(
							((Entry<String, OperatingRange>) list.get(i))
									.getKey(), ((Entry<String, OperatingRange>) list
									.get(i)).getValue());

				} else if (!StringUtil
						.isNullOrEmpty(((Entry<String, OperatingRange>) list
								.get(i)).getValue().getSecondFromTime())
						&& !operatingRangeFromInterval[0]
								.equalsIgnoreCase(((Entry<String, OperatingRange>) list
										.get(i)).getValue()
										.getSecondFromTime())
						&& !StringUtil
								.isNullOrEmpty(((Entry<String, OperatingRange>) list
										.get(i)).getValue().getSecondToTime())
						&& !operatingRangeToInterval[0]
								.equalsIgnoreCase(((Entry<String, OperatingRange>) list
										.get(i)).getValue()
										.getSecondToTime())) {

					// Both second times are set and neither is element 0, so the day is accepted
					// with two ranges.
					selectedRangeMap.put(
							((Entry<String, OperatingRange>) list.get(i))
									.getKey(), ((Entry<String, OperatingRange>) list
									.get(i)).getValue());

				} else if (!StringUtil
						.isNullOrEmpty(((Entry<String, OperatingRange>) list
								.get(i)).getValue().getSecondFromTime())
						&& operatingRangeFromInterval[0]
								.equalsIgnoreCase(((Entry<String, OperatingRange>) list
										.get(i)).getValue()
										.getSecondFromTime())
						&& !StringUtil
								.isNullOrEmpty(((Entry<String, OperatingRange>) list
										.get(i)).getValue().getSecondToTime())
						&& operatingRangeToInterval[0]
								.equalsIgnoreCase(((Entry<String, OperatingRange>) list
										.get(i)).getValue()
										.getSecondToTime())) {
					((Entry<String, OperatingRange>) list.get(i)).getValue()
							.setSecondFromTime("");
					((Entry<String, OperatingRange>) list.get(i)).getValue()
							.setSecondToTime("");
					// Reached when both second times equal element 0 of their arrays. The lines
					// above blank them on the shared object, so the caller's map changes too, and
					// the day counts as a single range.
					selectedRangeMap.put(
							((Entry<String, OperatingRange>) list.get(i))
									.getKey(), ((Entry<String, OperatingRange>) list
									.get(i)).getValue());
				} else {
					((FindItSelectOperatingRangeActivity)mContext).showInfoDialog("Please select start and end time range for "
							+ ((Entry<String, OperatingRange>) list.get(i))
									.getKey().toString());
					// Any other second-slot mix fails the day. For example, second-from at element
					// 2 with second-to at element 0 misses the two-range branch on the to time and
					// the blanking branch on the from time.
					return null;
				}

			}
		}

		// With no checked days this is an empty map; null is returned only after an error dialog
		// was shown.
		return selectedRangeMap;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
