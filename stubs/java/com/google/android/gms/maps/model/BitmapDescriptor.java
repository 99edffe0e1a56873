// Stand-in for the Google Maps BitmapDescriptor (play-services-maps), which no Maven registry serves: the image of a
// marker, which the map stand-in does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
