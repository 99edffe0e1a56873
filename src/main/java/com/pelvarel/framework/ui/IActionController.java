package com.pelvarel.framework.ui;

import android.app.Activity;

/**
 * A screen that starts service requests and receives their replies.
 */
public interface IActionController {

	/** Delivers a controller's reply for the given event. */
	public void setScreenData(Object screenData, int eventType, long time);

	public Activity getMyActivityReference();

} // end interface IActionController
