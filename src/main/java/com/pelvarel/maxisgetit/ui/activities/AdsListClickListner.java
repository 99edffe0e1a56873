/*
 * Callback interface that reports a button press, passing the button's index and a number string.
 */
package com.pelvarel.maxisgetit.ui.activities;

public interface AdsListClickListner {

	public void onListButtonClick(int buttonIndex  ,String callNumber);
}
