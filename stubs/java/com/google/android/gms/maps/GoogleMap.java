// Stand-in for the Google Maps GoogleMap (play-services-maps), which no Maven registry serves. A map is a renderer: this one
// draws nothing. It keeps the markers and the camera the app sets and calls the app's listeners, and it has entry points
// (clickMap, dragMarker, clickInfoWindow, clickMyLocationButton, setMyLocation) that play the user's touches and the
// device's position.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private boolean myLocationEnabled;
	private Location myLocation;
	private OnMapClickListener mapClickListener;
	private OnMarkerDragListener markerDragListener;
	private OnMyLocationButtonClickListener myLocationButtonClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMyLocationChangeListener myLocationChangeListener;
	private InfoWindowAdapter infoWindowAdapter;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.getPosition();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** The view of a marker's info window, from the adapter (its whole window, else its contents). */
	public View makeInfoWindow(Marker marker) {
		if (infoWindowAdapter == null) {
			return null;
		}
		View window = infoWindowAdapter.getInfoWindow(marker);
		return window != null ? window : infoWindowAdapter.getInfoContents(marker);
	}

	// ---- the user's touches and the device's position ----

	/** A tap on the map at the point. */
	public void clickMap(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** A drag of a (draggable) marker to the point. */
	public void dragMarker(Marker marker, LatLng point) {
		if (!marker.isDraggable()) {
			return;
		}
		if (markerDragListener != null) {
			markerDragListener.onMarkerDragStart(marker);
		}
		marker.setPosition(point);
		if (markerDragListener != null) {
			markerDragListener.onMarkerDrag(marker);
			markerDragListener.onMarkerDragEnd(marker);
		}
	}

	/** A tap on a marker's info window; the window opens first if it is closed. */
	public void clickInfoWindow(Marker marker) {
		if (!marker.isInfoWindowShown()) {
			marker.showInfoWindow();
		}
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/** A tap on the my-location button: the listener's, or else the camera moves to the device's position. */
	public void clickMyLocationButton() {
		if (!myLocationEnabled) {
			return;
		}
		boolean consumed = myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick();
		if (!consumed && myLocation != null) {
			cameraPosition = new CameraPosition(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()),
					cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
		}
	}

	/** A new position of the device, reported while my-location is on. */
	public void setMyLocation(Location location) {
		myLocation = location;
		if (myLocationEnabled && myLocationChangeListener != null) {
			myLocationChangeListener.onMyLocationChange(location);
		}
	}
}
