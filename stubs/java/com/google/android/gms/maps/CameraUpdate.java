// Stand-in for the Google Maps CameraUpdate (play-services-maps), which no Maven registry serves: a move of the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	private final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}

	CameraPosition getPosition() {
		return position;
	}
}
