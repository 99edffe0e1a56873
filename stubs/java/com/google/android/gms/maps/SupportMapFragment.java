// Stand-in for the Google Maps SupportMapFragment (play-services-maps), which no Maven registry serves: a support-v4
// Fragment that shows an empty surface and holds the GoogleMap stand-in (see GoogleMap).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/** The map of this fragment. */
	public final GoogleMap getMap() {
		return map;
	}
}
