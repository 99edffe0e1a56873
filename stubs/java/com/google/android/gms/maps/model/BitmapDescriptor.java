// Stand-in for the Google Maps BitmapDescriptor (play-services-maps), which no Maven registry serves: the image of a marker, as a drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
