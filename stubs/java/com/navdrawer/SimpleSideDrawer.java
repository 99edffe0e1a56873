// Stand-in for the SimpleSideDrawer library (com.navdrawer), which no Maven registry serves: a small working side
// drawer with only the members the app calls. It puts the activity's content and a menu view side by side in one
// frame, and toggling shows or hides the menu over the content.
package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {

	private final Activity activity;
	private View rightMenu;
	private View leftMenu;

	public SimpleSideDrawer(Activity activity) {
		this.activity = activity;
	}

	/** Inflates the layout as the right-hand menu; it starts closed. */
	public View setRightBehindContentView(int layoutId) {
		rightMenu = addMenu(layoutId, Gravity.RIGHT);
		return rightMenu;
	}

	public View getRightBehindView() {
		return rightMenu;
	}

	private View addMenu(int layoutId, int gravity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View menu = LayoutInflater.from(activity).inflate(layoutId, content, false);
		int width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity);
		menu.setVisibility(View.GONE);
		content.addView(menu, params);
		return menu;
	}

	public void toggleRightDrawer() {
		toggle(rightMenu);
	}

	public void toggleLeftDrawer() {
		toggle(leftMenu);
	}

	private void toggle(View menu) {
		if (menu == null) {
			return;
		}
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
		} else {
			menu.bringToFront();
			menu.setVisibility(View.VISIBLE);
		}
	}
}
