/*
 * Builds what goes inside a marker's info window on a Google Map from fields packed into the
 * marker's snippet, and keeps the list of listings so one can be found again by id.
 * getInfoContents splits the snippet and fills the name and address rows. It shows the distance
 * and contact rows only when they have a value. It then loads the icon with Picasso, and when the
 * image arrives later it reopens the window so the map redraws it with the picture.
 */
package com.pelvarel.maxisgetit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Info window of a listing's marker on the result map. The marker's snippet carries
 * "id~#~address~#~iconUrl~#~distance~#~contact"; the user's own marker has no snippet and keeps the
 * map's default window.
 */
public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private Context mContext;
	private ArrayList<CompanyDesc> mList = new ArrayList<CompanyDesc>();

	public MapInfoWindowAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<CompanyDesc> list) {
		mList = list;
	}

	/** The listing with the id, or null when it is not among those handed over. */
	public CompanyDesc getValue(String id) {
		for (CompanyDesc companyDesc : mList) {
			if (companyDesc.getId().equals(id)) {
				return companyDesc;
			}
		}
		return null;
	}

	/**
	 * Returning null here makes the map draw its default frame and ask getInfoContents for what
	 * goes inside it.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(final Marker marker) {
		if (StringUtil.isNullOrEmpty(marker.getSnippet())) {
			return null;
		}
		// The limit -1 keeps trailing empty fields, so "7~#~Main St~#~~#~~#~" yields five parts
		// with parts[2] to parts[4] empty, and the index checks below still guard shorter
		// snippets.
		String[] parts = marker.getSnippet().split("~#~", -1);
		View view = LayoutInflater.from(mContext).inflate(R.layout.findit_map_info_window, null);
		((TextView) view.findViewById(R.id.company_name)).setText(marker.getTitle());
		((TextView) view.findViewById(R.id.company_address)).setText(parts.length > 1 ? parts[1] : "");
		TextView distance = (TextView) view.findViewById(R.id.distance_btn);
		// A field that is empty or the literal text "null" counts as absent and hides its row.
		if (parts.length > 3 && !StringUtil.isNullOrEmpty(parts[3]) && !"null".equals(parts[3])) {
			distance.setText(parts[3]);
			distance.setVisibility(View.VISIBLE);
		} else {
			distance.setVisibility(View.GONE);
		}
		TextView contact = (TextView) view.findViewById(R.id.company_contact);
		if (parts.length > 4 && !StringUtil.isNullOrEmpty(parts[4]) && !"null".equals(parts[4])) {
			contact.setText(parts[4]);
			contact.setVisibility(View.VISIBLE);
		} else {
			contact.setVisibility(View.GONE);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.contact_avatar);
		if (parts.length > 2 && !StringUtil.isNullOrEmpty(parts[2]) && !"null".equals(parts[2])) {
			// Picasso may call onSuccess during into() when the image is already cached; the flag
			// is still false then, so the window is not reopened from inside this call, and only a
			// later download triggers showInfoWindow to redraw.
			final boolean[] returned = {false};
			Picasso.with(mContext).load(parts[2]).placeholder(R.drawable.default_businesses_listing)
					.into(icon, new Callback() {
						@Override
						public void onSuccess() {
							if (returned[0] && marker.isInfoWindowShown()) {
								marker.showInfoWindow();
							}
						}

						@Override
						public void onError() {
						}
					});
			returned[0] = true;
		} else {
			icon.setImageResource(R.drawable.default_businesses_listing);
		}
		return view;
	}
}
