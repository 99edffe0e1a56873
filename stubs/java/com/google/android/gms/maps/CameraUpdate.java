// Stand-in for the Google Maps CameraUpdate (play-services-maps), which no Maven registry serves: a move of the camera,
// which the map stand-in does not draw.
package com.google.android.gms.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
