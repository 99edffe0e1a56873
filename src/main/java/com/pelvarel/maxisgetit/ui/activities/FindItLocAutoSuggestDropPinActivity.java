/*
 * Lets the user pick an area on a map and returns that area's name to the caller. onCreate
 * geocodes the optional "selected_locality" and "city_name" extras through
 * FetchAddressIntentService, and each answer arrives in a LocationResultRecevier. setUpMap then
 * places one draggable marker and registers the map listeners. A tap or a marker drag moves that
 * marker and reverse-geocodes the new point, and the resolved name replaces the text in search.
 * The my-location button jumps back to the city. Done returns the current search text as a
 * one-item "SELECTED_LOCALITIES" list with RESULT_OK. The callbacks share location,
 * selectedAreaLatLng, cityLatLng and sourceMarker.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelvarel.framework.ui.BaseMainActivity;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.service.FetchAddressIntentService;
import com.pelvarel.maxisgetit.ui.widgets.CustomDialog;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

public class FindItLocAutoSuggestDropPinActivity extends BaseMainActivity
        implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener {

    private GoogleMap mMap;
    /**
     * Request code passed to the Play Services error dialog shown in onResume.
     */
    final int RQS_GooglePlayServices = 1;
    /**
     * Zoom used when the map is first centred and for the city jump; extraZoom below is used after
     * a tap or a drag.
     */
    private float normalZoom = 14.0f;
    private float extraZoom = 15.0f;
    private TextView search;
    private TextView doneBtn;
    private ImageView backImage;
    /**
     * The single marker. It is created only in setUpMap and is moved afterwards, never re-added.
     */
    private Marker sourceMarker;
    LatLngBounds.Builder builder;
    /**
     * Name of the last resolved place; the reverse-geocode callbacks set it to null when a lookup
     * fails.
     */
    String location;
    private String cityName;
    /**
     * Set by the city lookup even when it fails (null then); the my-location button acts only on a
     * non-zero value.
     */
    private LatLng cityLatLng;
    private LatLng selectedAreaLatLng;
    private String preSelectedItem;
    private LatLng localityLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findit_activity_loc_autosuggest_drop_pin);
        cityName = getIntent().getStringExtra("city_name");
        preSelectedItem = getIntent().getStringExtra("selected_locality");
        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Two geocoding requests may run at once. The preselected locality wins: the city callback
        // below only sets up the map when no locality was passed. setUpMap therefore runs at most
        // once: from these callbacks, or below when neither name was passed.
        if (!StringUtil.isNullOrEmpty(preSelectedItem)) {
            FetchAddressIntentService.startFetchLatLong(this, preSelectedItem, new LocationResultRecevier(new Handler()).setOnLatLngFetchedListener(new OnLatLngFetchedListener() {

                @Override
                public void onLatLngFetched(boolean isSuccess, LatLng latLng, String errorMsg) {
                    if (isSuccess) {
                        localityLatLng = latLng;
                        setUpMap(latLng, preSelectedItem);
                    } else {
                        Toast.makeText(FindItLocAutoSuggestDropPinActivity.this, "Unable to fetch GeoCoordinates for " + preSelectedItem, Toast.LENGTH_SHORT).show();
                        setUpMap(null, "Kuala Lumpur");
                    }
                }
            }));
        }
        if (!StringUtil.isNullOrEmpty(cityName)) {
            FetchAddressIntentService.startFetchLatLong(this, cityName, new LocationResultRecevier(new Handler()).setOnLatLngFetchedListener(new OnLatLngFetchedListener() {

                @Override
                public void onLatLngFetched(boolean isSuccess, LatLng latLng, String errorMsg) {
                    // Stored before the preselected-locality check, so the my-location button can
                    // jump to the city even when the map was centred on a locality.
                    cityLatLng = latLng;
                    if (StringUtil.isNullOrEmpty(preSelectedItem)) {
                        if (isSuccess) {
                            setUpMap(latLng, cityName);
                        } else {
                            Toast.makeText(FindItLocAutoSuggestDropPinActivity.this, "Unable to fetch GeoCoordinates for " + cityName, Toast.LENGTH_SHORT).show();
                            setUpMap(null, "Kuala Lumpur");
                        }
                    }
                }
            }));
        }
        doneBtn = (TextView) findViewById(R.id.done);
        backImage = (ImageView) findViewById(R.id.close_button);
        search = (TextView) findViewById(R.id.drop_pin_location_txv);
        // Prefilling with the locality lets Done succeed before the lookup returns; with only a
        // city, the text stays empty until setUpMap writes the city name.
        search.setText(StringUtil.isNullOrEmpty(preSelectedItem) ? "" : preSelectedItem);
        // With neither an area nor a city to look up, the map opens on the fallback place.
        if (StringUtil.isNullOrEmpty(preSelectedItem) && StringUtil.isNullOrEmpty(cityName)) {
            setUpMap(null, "Kuala Lumpur");
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArrayList<String> selectedLocalitiesNames = new ArrayList<String>();
                Intent returnIntent = new Intent();
                // The returned name is whatever search shows. With no extras it is "Kuala Lumpur"
                // from the fallback setup, and an empty text raises an alert instead of a result.
                if (!search.getText().toString().equals("")) {
                    selectedLocalitiesNames.add(search.getText().toString());
                    ArrayList<String> selectedLocalitiesIds = new ArrayList<String>();
                    selectedLocalitiesIds.add("0");
                    returnIntent.putStringArrayListExtra("SELECTED_LOCALITIES", selectedLocalitiesNames);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    showAlertDialog("Please select area.");
                }
            }
        });
    }

    /**
     * The dialog is kept in the inherited mDialog field.
     */
    public void showAlertDialog(String info) {
        CustomDialog dialog = new CustomDialog(1, this);
        this.mDialog = dialog.createCustomDialog(info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.trackSession(this, "DropPinScreen");

        // Availability is checked on every resume; any code other than SUCCESS shows the library's
        // resolution dialog.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode == ConnectionResult.SUCCESS) {
            Log.e("Drop Pin Activity", "isGooglePlayServicesAvailable SUCCESS");

        } else {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices).show();
        }
    }

    /**
     * Callback for forward geocoding, from a place name to coordinates.
     */
    interface OnLatLngFetchedListener {
        void onLatLngFetched(boolean isSuccess, LatLng latLng, String errorMsg);
    }

    /**
     * Callback for reverse geocoding, from coordinates to a place name.
     */
    interface OnLocationFetchedListener {
        void onLocationFetched(boolean isSuccess, String location);
    }

    /**
     * Receives the service's reply and hands it to exactly one of two listeners; each setter
     * throws if the other kind is already set, and both return this so they can be chained at
     * construction.
     */
    class LocationResultRecevier extends ResultReceiver {
        private OnLocationFetchedListener locationFetchedListener;
        private OnLatLngFetchedListener latLngFetchedListener;

        public LocationResultRecevier(Handler handler) {
            super(handler);
        }

        /**
         * Each receiver is built with new Handler() on the main thread, so these callbacks run
         * there and may touch views and the map.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // 101 = fetch failed, 102 = fetch succeeded
            if (locationFetchedListener != null) {
                if (resultCode == 101) {
                    locationFetchedListener.onLocationFetched(false, resultData.getString("com.pelvarel.maxisgetit.service.extra.data.loc"));
                } else if (resultCode == 102) {
                    locationFetchedListener.onLocationFetched(true, resultData.getString("com.pelvarel.maxisgetit.service.extra.data.loc"));
                }
            } else if (latLngFetchedListener != null) {
                if (resultCode == 101) {
                    latLngFetchedListener.onLatLngFetched(false, null, resultData.getString("com.pelvarel.maxisgetit.service.extra.data.loc"));
                } else if (resultCode == 102) {
                    latLngFetchedListener.onLatLngFetched(true, resultData.<LatLng> getParcelable("com.pelvarel.maxisgetit.service.extra.data.lat_lng"), "");
                }
            }
        }

        public LocationResultRecevier setOnLocationFetchedListener(OnLocationFetchedListener locationFetchedListener) {
            if (latLngFetchedListener != null) {
                throw new IllegalArgumentException("You can listen either location or lat long per listener. \n\n You are already listening to LatLng");
            }
            this.locationFetchedListener = locationFetchedListener;
            return this;
        }

        public LocationResultRecevier setOnLatLngFetchedListener(OnLatLngFetchedListener latLngFetchedListener) {
            if (locationFetchedListener != null) {
                throw new IllegalArgumentException("You can listen either location or lat long per listener. \n\n You are already listening to Location");
            }
            this.latLngFetchedListener = latLngFetchedListener;
            return this;
        }
    }
    
    /**
     * The map listeners are registered here, after sourceMarker exists, so onMapClick and the drag
     * callbacks never run before the marker is created.
     */
    private void setUpMap(LatLng latLng, String location) {
        mMap.setMyLocationEnabled(true);
        mMap.setOnMapClickListener(FindItLocAutoSuggestDropPinActivity.this);
        mMap.setOnMarkerDragListener(this);
        // A zero latitude or longitude counts as missing. Without a usable position the device's
        // last known one (GPS_Data) is used, or the fixed fallback coordinates when that is unknown.
        if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0) {
            if (GPS_Data.getLatitude() == 0 || GPS_Data.getLongitude() == 0) {
                selectedAreaLatLng = new LatLng(3.139003, 101.6868554);
            } else {
                selectedAreaLatLng = new LatLng(GPS_Data.getLatitude(), GPS_Data.getLongitude());
            }
        } else {
            selectedAreaLatLng = latLng;
        }
        search.setText(location);
        builder = new LatLngBounds.Builder();
        builder.include(selectedAreaLatLng);
        // Title example: a location of "X" gives "You are at X"; a null or empty location gives
        // "You are here".
        sourceMarker = mMap.addMarker(new MarkerOptions().position(selectedAreaLatLng).draggable(true)
                .title(!StringUtil.isNullOrEmpty(location) ? "You are at " + location : "You are here")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_user_marker)));
        builder.include(sourceMarker.getPosition());
        this.location = location;
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedAreaLatLng, normalZoom));

        // Returning true consumes the click, so the map never does its default move to the device
        // position; if cityLatLng is unusable, the button does nothing.
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (cityLatLng != null && cityLatLng.latitude != 0 && cityLatLng.longitude != 0) {
                    sourceMarker.setPosition(cityLatLng);
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cityLatLng, normalZoom));
                    sourceMarker.setTitle(!StringUtil.isNullOrEmpty(cityName) ? "You are at " + cityName : "You are here");
                    if (sourceMarker.isInfoWindowShown()) {
                        sourceMarker.hideInfoWindow();
                    }
                    // A non-zero cityLatLng exists only after a successful lookup of a non-empty
                    // cityName, so this never shows "null".
                    search.setText("" + cityName);
                    selectedAreaLatLng = cityLatLng;
                }

                return true;
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The marker and selectedAreaLatLng change at once, while the name arrives later. With
        // rapid taps, the callback that arrives last sets the text.
        sourceMarker.setPosition(latLng);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, extraZoom));
        FetchAddressIntentService.startFetchLocation(FindItLocAutoSuggestDropPinActivity.this, latLng, new LocationResultRecevier(new Handler()).setOnLocationFetchedListener(new OnLocationFetchedListener() {

            @Override
            public void onLocationFetched(boolean isSuccess, String location) {
                // On a failed lookup, location becomes null and the title falls back to "You are
                // here", but search keeps its previous text, which is what Done would return.
                if (isSuccess) {
                    FindItLocAutoSuggestDropPinActivity.this.location = location;
                } else {
                    FindItLocAutoSuggestDropPinActivity.this.location = null;
                }
                sourceMarker.setTitle(!StringUtil.isNullOrEmpty(FindItLocAutoSuggestDropPinActivity.this.location) ? "You are at " + FindItLocAutoSuggestDropPinActivity.this.location : "You are here");
                if (!StringUtil.isNullOrEmpty(FindItLocAutoSuggestDropPinActivity.this.location)) {
                    search.setText("" + FindItLocAutoSuggestDropPinActivity.this.location);
                }
            }
        }));
        selectedAreaLatLng = latLng;
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * Same reverse-geocode path as onMapClick, started from the dropped marker's position.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        FetchAddressIntentService.startFetchLocation(FindItLocAutoSuggestDropPinActivity.this, marker.getPosition(), new LocationResultRecevier(new Handler()).setOnLocationFetchedListener(new OnLocationFetchedListener() {

            @Override
            public void onLocationFetched(boolean isSuccess, String location) {
                if (isSuccess) {
                    FindItLocAutoSuggestDropPinActivity.this.location = location;
                } else {
                    FindItLocAutoSuggestDropPinActivity.this.location = null;
                }
                sourceMarker.setTitle(!StringUtil.isNullOrEmpty(FindItLocAutoSuggestDropPinActivity.this.location) ? "You are at " + FindItLocAutoSuggestDropPinActivity.this.location : "You are here");
                if (!StringUtil.isNullOrEmpty(FindItLocAutoSuggestDropPinActivity.this.location)) {
                    search.setText("" + FindItLocAutoSuggestDropPinActivity.this.location);
                }
            }
        }));
        selectedAreaLatLng = marker.getPosition();
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), extraZoom));
        // The shown title may describe the old position until the new name arrives, so its window
        // is closed.
        if (sourceMarker.isInfoWindowShown()) {
            sourceMarker.hideInfoWindow();
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setScreenData(Object screenData, int requestType, long responseTime) {

    }

    @Override
    public Activity getMyActivityReference() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // The fragment is removed only when the activity is destroyed without finishing, such as
        // on a configuration change; commitAllowingStateLoss is used because the state may already
        // have been saved at this point.
        if (!isFinishing()) {
            Fragment fragment = (getSupportFragmentManager().findFragmentById(R.id.map));
            if (this != null && fragment != null) {
                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
            }
        }
        super.onDestroy();
    }
}
