// Stand-in for the Google Maps Marker (play-services-maps), which no Maven registry serves: a marker on the map, with its info window.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

	private final GoogleMap map;
	private LatLng position;
	private String title;
	private final String snippet;
	private boolean infoWindowShown;

	public Marker(GoogleMap map, MarkerOptions options) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("latlng cannot be null - a position is required.");
		}
		this.map = map;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		if (position == null) {
			throw new IllegalArgumentException("latlng cannot be null - a position is required.");
		}
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** Opens the info window: the map's InfoWindowAdapter makes its view (which the map does not draw). */
	public void showInfoWindow() {
		map.makeInfoWindow(this);
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
