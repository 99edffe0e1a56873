package com.pelvarel.maxisgetit.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * A Spinner that lets the user tick several of its items in a dialog. It shows the ticked items
 * joined with ", " and reports them, parallel to the items, when the dialog closes.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
		DialogInterface.OnCancelListener {

	private ArrayList<String> items = new ArrayList<String>();
	private boolean[] selected = new boolean[0];
	private MultiSpinnerListener listener;

	public MultiSpinner(Context context) {
		super(context);
	}

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		selected[which] = isChecked;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		showSelection();
		if (listener != null) {
			listener.onItemsSelected(selected);
		}
	}

	@Override
	public boolean performClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setOnCancelListener(this);
		builder.show();
		return true;
	}

	/**
	 * Sets the items to choose from, the ones ticked at first, and who hears of a new choice.
	 */
	public void setItems(ArrayList<String> allItems, ArrayList<String> selectedItems, MultiSpinnerListener listener) {
		this.items = allItems != null ? allItems : new ArrayList<String>();
		this.listener = listener;
		selected = new boolean[items.size()];
		for (int i = 0; i < items.size(); i++) {
			selected[i] = selectedItems != null && selectedItems.contains(items.get(i));
		}
		showSelection();
	}

	private void showSelection() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (selected[i]) {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(items.get(i));
			}
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
				new String[] { text.toString() }));
	}

	/** Hears the ticked items, parallel to the items given to setItems. */
	public interface MultiSpinnerListener {
		void onItemsSelected(boolean[] selected);
	}
}
