/*
 * Holds a list of BannerModel entries and sends it through a Parcel as a typed list. CREATOR and
 * the Parcel constructor read that list back into a fresh instance.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.maxisgetit.dao.BannerModel;

import java.util.ArrayList;

public class HomeBannerGroup implements Parcelable, IModel {

	public static final Parcelable.Creator<HomeBannerGroup> CREATOR = new Parcelable.Creator<HomeBannerGroup>() {
		public HomeBannerGroup createFromParcel(Parcel in) {
			return new HomeBannerGroup(in);
		}

		public HomeBannerGroup[] newArray(int size) {
			return new HomeBannerGroup[size];
		}
	};
	/**
	 * Initialised at declaration because the Parcel constructor fills this existing list in place
	 * with readTypedList. Field initialisers run before the constructor body, so the list is never
	 * null there.
	 */
	private ArrayList<BannerModel> Banner = new ArrayList<BannerModel>();

	public ArrayList<BannerModel> getBanner() {
		return Banner;
	}

	public void setBanner(ArrayList<BannerModel> banner) {
		this.Banner = banner;
	}

	public HomeBannerGroup(Parcel in) {
		in.readTypedList(Banner, BannerModel.CREATOR);
	}

	public HomeBannerGroup() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Banner);
	}

}
