// Stand-in for the Google Maps BitmapDescriptorFactory (play-services-maps), which no Maven registry serves.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
