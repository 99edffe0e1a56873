/*
 * Wraps a list of BannerModel items so it can cross an Android Parcel as a typed list.
 * BannerModel.CREATOR rebuilds each element on the way back.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.maxisgetit.dao.BannerModel;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryBannerModel implements Parcelable,IModel{

	/**
	 * Initialised here so the list already exists when the Parcel constructor body fills it with
	 * readTypedList. setBanner replaces this reference without copying the list.
	 */
	private List<BannerModel> Banner = new ArrayList<BannerModel>();

	public SubCategoryBannerModel() {}

	public SubCategoryBannerModel(Parcel in) {
		in.readTypedList(Banner, BannerModel.CREATOR);
	}

	public List<BannerModel> getBanner() {
		return Banner;
	}

	public void setBanner(List<BannerModel> banner) {
		Banner = banner;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Banner);

	}

	public static final Parcelable.Creator<SubCategoryBannerModel> CREATOR = new Parcelable.Creator<SubCategoryBannerModel>() {

		public SubCategoryBannerModel createFromParcel(Parcel source) {
			return new SubCategoryBannerModel(source);
		}

		public SubCategoryBannerModel[] newArray(int size) {
			return new SubCategoryBannerModel[size];
		}
	};
}
