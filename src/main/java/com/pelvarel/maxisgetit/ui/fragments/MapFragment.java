/*
 * Shows search results as markers on a Google map, next to a marker for the user's position.
 * onCreateView adds a SupportMapFragment as a child and reads the result list and data type from
 * the arguments. It also registers a global-layout listener, which keeps calling setUpMapIfNeeded
 * until a GoogleMap is available. setUpMap adds the markers and moves the camera. It packs each
 * company's id and details into the marker snippet, and the info-window adapter and click handler
 * read them back from there. A click on an info window opens the detail activity for the current
 * list type, with the company id taken from the snippet.
 */
package com.pelvarel.maxisgetit.ui.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.MapInfoWindowAdapter;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItBusinessDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItClassifiedDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDealDetailActivity;

/**
 * @see MapFragment this class represent map view screen
 */
public class MapFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Null until the child fragment yields a map. Once set, it keeps setUpMap from running a
	 * second time.
	 */
	private GoogleMap mMap;
	/**
	 * The user's marker, which the location listener moves to each new fix.
	 */
	private Marker sourceMarker;
	private MaxisStore mStore;
	private CompanyListResponse mapInfo;
	private MapInfoWindowAdapter mMapInfoWindowAdapter;
	/**
	 * Zoom used for the first camera move onto the results.
	 */
	private float zoomLevel = 12;
	ListType listType = ListType.business;
	/**
	 * @see ListType enum which represent list type
	 */
	public enum ListType {
		business, deal, classified
	};

	private RelativeLayout view;
	/**
	 * The company id parsed from the info window that was clicked last.
	 */
	private String id;
	private String selectedListType = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_map, container,
				false);
		view = (RelativeLayout) rootView.findViewById(R.id.map_layout);
		// The map is a child fragment in the layout's map container, added here because a support
		// fragment cannot be inflated from a <fragment> tag; child fragments go with this one.
		if (getChildFragmentManager().findFragmentById(R.id.map) == null) {
			// Running the pending add at once means setUpMapIfNeeded can find the child by id on
			// the first layout pass.
			getChildFragmentManager().beginTransaction().add(R.id.map, new SupportMapFragment()).commit();
			getChildFragmentManager().executePendingTransactions();
		}
		// Removed at the end of setUpMap, so every layout pass before then tries the setup again.
		view.getViewTreeObserver().addOnGlobalLayoutListener(this);

		Bundle bundle;
		try {
			// With no arguments, mapInfo stays null and the type stays business, so only the
			// user's marker is shown.
			bundle = getArguments();
			if (bundle != null) {
				mapInfo = bundle.getParcelable("mapDetails");
				selectedListType = getArguments().getString("dataType");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (selectedListType.equals("company"))
			listType = ListType.business;
		else if (selectedListType.equals("deal"))
			listType = ListType.deal;
		else if (selectedListType.equals("classified"))
			listType = ListType.classified;
		mStore = MaxisStore.getStore(getActivity());
		return rootView;
	}

	@Override
	public void onGlobalLayout() {
		setUpMapIfNeeded();
	}

	/**
	 * While the activity is not finishing, removes the fragment at R.id.map through the activity's
	 * support fragment manager.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		if (!getActivity().isFinishing()) {
			Fragment fragment = (getFragmentManager()
					.findFragmentById(R.id.map));
			if (getActivity() != null && fragment != null) {
				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
				ft.remove(fragment);
				ft.commit();
			}
		}
	}

	/**
	 * Left empty, so nothing is written to outState for this fragment.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	/**
	 * @see method setUpMapIfNeeded for initialize map resource
	 */
	private void setUpMapIfNeeded() {
		if (mMap == null) {
			// getMap returns null while the map is not ready. In that case mMap stays null and the
			// next layout pass tries again.
			mMap = ((SupportMapFragment) getChildFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		mMap.setMyLocationEnabled(true);
		LatLng ANCHOR_POINT;
		// Uses the GPS_Data position only when both coordinates are non-zero, and a fixed fallback
		// coordinate otherwise.
		if (GPS_Data.getLatitude() != 0 && GPS_Data.getLongitude() != 0)
			ANCHOR_POINT = new LatLng(GPS_Data.getLatitude(),
					GPS_Data.getLongitude());
		else
			ANCHOR_POINT = new LatLng(3.139003, 101.6868554);
		
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		b.include(ANCHOR_POINT);
		sourceMarker = mMap
				.addMarker(new MarkerOptions()
						.position(ANCHOR_POINT)
						.title("You are here")
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_user_marker)));

		// Adds a marker only for companies whose coordinates are non-zero. For example, a latitude
		// of 0 becomes the string "0.0", so that company is skipped and its index is logged.
		if (mapInfo!=null && mapInfo.getCompanyArrayList()!=null && mapInfo.getCompanyArrayList().size()>0) {
			for (int i = 0; i < mapInfo.getCompanyArrayList().size(); i++) {
				String lat =  String.valueOf(mapInfo.getCompanyArrayList().get(i).getLatitude());
				String longt =  String.valueOf(mapInfo.getCompanyArrayList().get(i).getLongitude());
				if(!StringUtil.isNullOrEmpty(lat) && !StringUtil.isNullOrEmpty(longt) && !"0.0".equals(lat) && !"0.0".equals(longt)){
					Log.e("Lat-Long: true", "" + i);
					LatLng ANCHOR_POINT1 = new LatLng(mapInfo.getCompanyArrayList()
							.get(i).getLatitude(), mapInfo
							.getCompanyArrayList().get(i).getLongitude());
					// The snippet carries the company id, which the click handler below reads back
					// from it.
					mMap.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_company_marker))
							.position(ANCHOR_POINT1)
							.title(mapInfo.getCompanyArrayList().get(i)
									.getTitle())
							.snippet(getSnippet(mapInfo.getCompanyArrayList()
									.get(i))));
					b.include(ANCHOR_POINT1);
				}else{
					Log.e("Lat-Long: 0.0", "" + i);
				}
				
			}
		}
		// The camera goes to the first company only if that company has non-zero coordinates.
		// Otherwise it goes to the user's anchor, even when later companies have markers.
		LatLng ANCHOR_POINT1;
		if (mapInfo!=null && mapInfo.getCompanyArrayList()!=null && mapInfo.getCompanyArrayList().size()>0) {
			String lat =  String.valueOf(mapInfo.getCompanyArrayList().get(0).getLatitude());
			String longt =  String.valueOf(mapInfo.getCompanyArrayList().get(0).getLongitude());
			if(!StringUtil.isNullOrEmpty(lat) && !StringUtil.isNullOrEmpty(longt) && !"0.0".equals(lat) && !"0.0".equals(longt)){
				ANCHOR_POINT1 = new LatLng(mapInfo.getCompanyArrayList().get(0).getLatitude(),
						mapInfo.getCompanyArrayList().get(0).getLongitude());
			}else {
				ANCHOR_POINT1 = ANCHOR_POINT;
			}
			
		}else {
			ANCHOR_POINT1 = ANCHOR_POINT;
		}
		

		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(ANCHOR_POINT1,
				zoomLevel);
		mMap.animateCamera(cu);

		  // Built once from the anchor at setup, so the my-location button always returns to that
		  // point, at zoom 14 with a bearing of 90 and a tilt of 30.
		  final CameraPosition cameraPosition = new CameraPosition.Builder()
          .target(ANCHOR_POINT).zoom(14f).bearing(90).tilt(30)
          .build();

		// Receives the company list only when it is non-empty. getValue later finds a company by
		// its id.
		mMapInfoWindowAdapter = new MapInfoWindowAdapter(getActivity());
		
		if (mapInfo!=null && mapInfo.getCompanyArrayList()!=null && mapInfo.getCompanyArrayList().size()>0)
			mMapInfoWindowAdapter.setData(mapInfo.getCompanyArrayList());
		mMap.setInfoWindowAdapter(mMapInfoWindowAdapter);
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// Markers without a snippet, such as the user's own, open nothing.
				if (!StringUtil.isNullOrEmpty(marker.getSnippet())) {
					// Field 0 of the snippet is the company id. For example,
					// "42~#~addr~#~url~#~1.2~#~phone" gives "42".
					id = marker.getSnippet().split("~#~")[0];
					CompanyDesc compDesc = mMapInfoWindowAdapter.getValue(id);
					// The three branches put the same extras. Only the target activity changes,
					// and IS_DEAL_LIST is true only for deals.
					switch (listType) {
					case business:
						Intent intent = new Intent(getActivity(),
								FindItBusinessDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("COMP_ID", id);
						bundle.putBoolean("IS_DEAL_LIST", false);
						intent.putExtra("category_id_key", compDesc.getCat_id());
						intent.putExtras(bundle);
						startActivity(intent);
						
						break;
					case deal:
						Intent intent1 = new Intent(getActivity(),
								FindItDealDetailActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("COMP_ID", id);
						bundle1.putBoolean("IS_DEAL_LIST", true);
						intent1.putExtra("category_id_key", compDesc.getCat_id());
						intent1.putExtras(bundle1);
						startActivity(intent1);
						
						break;
					case classified:
						Intent intent2 = new Intent(getActivity(),
								FindItClassifiedDetailActivity.class);
						Bundle bundle2 = new Bundle();
						bundle2.putString("COMP_ID", id);
						bundle2.putBoolean("IS_DEAL_LIST", false);
						intent2.putExtra("category_id_key", compDesc.getCat_id());
						intent2.putExtras(bundle2);
						startActivity(intent2);
						
						break;
					}
				}
			}
		});
		mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

			@Override
			public void onMyLocationChange(Location location) {
				// A fix with either coordinate at zero is ignored. Otherwise the shared GPS_Data
				// is updated and the user's marker moves to it.
				if (location.getLatitude() != 0 && location.getLongitude() != 0) {
					GPS_Data.setLatitude(location.getLatitude());
					GPS_Data.setLongitude(location.getLongitude());
					sourceMarker
							.setPosition(new LatLng(GPS_Data.getLatitude(), GPS_Data.getLongitude()));
				}

			}});
		
		mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
			@Override
			public boolean onMyLocationButtonClick() {
				// Returning true replaces the map's default centering with the fixed camera
				// position.
				mMap.animateCamera(CameraUpdateFactory
		                .newCameraPosition(cameraPosition));
		        return true;
			}
		});
		// Stops the global-layout callbacks once setup has run.
		view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	/**
	 * Builds the snippet as id~#~address~#~iconUrl~#~distance~#~contactNo. The address is written
	 * as "locality, city, state pincode", for example "A, B, C 123". A null part becomes the text
	 * "null".
	 */
	private String getSnippet(CompanyDesc companyDesc) {
		String adddress = "";
		adddress += companyDesc.getLocality() + ", ";
		adddress += companyDesc.getCity() + ", ";
		adddress += companyDesc.getState() + " ";
		adddress += companyDesc.getPincode();
		String snippet = companyDesc.getId() + "~#~" + adddress + "~#~"
				+ companyDesc.getIconUrl() + "~#~" + companyDesc.getDistance()
				+ "~#~" + companyDesc.getContactNo();
		return snippet;
	}
}
