/*
 * Base screen that leaves setScreenData and getMyActivityReference to each subclass and gives an
 * empty onClick for subclasses to override.
 */
package com.pelvarel.framework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of every screen: a FragmentActivity that takes service replies.
 */
public abstract class BaseMainActivity extends FragmentActivity implements IActionController, View.OnClickListener {

	protected Dialog mDialog;

	@Override
	public abstract void setScreenData(Object screenData, int eventType, long time);

	@Override
	public abstract Activity getMyActivityReference();

	@Override
	public void onClick(View v) {
	}
}
