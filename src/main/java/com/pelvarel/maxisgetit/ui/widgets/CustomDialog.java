package com.pelvarel.maxisgetit.ui.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;

/**
 * A message dialog with an OK button. On a FindItMainActivity, OK is reported to the screen as
 * onPositiveDialogButton(dialogId).
 */
public class CustomDialog {

	private final int dialogId;
	private final Activity activity;

	public CustomDialog(int dialogId, Activity activity) {
		this.dialogId = dialogId;
		this.activity = activity;
	}

	/** Shows the message and returns the dialog. */
	public Dialog createCustomDialog(String message) {
		return new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (activity instanceof FindItMainActivity) {
							((FindItMainActivity) activity).onPositiveDialogButton(dialogId);
						}
					}
				}).show();
	}
}
