/*
 * Holds a single image URL and carries it through an Android Parcel: writeToParcel writes the one
 * string, and CREATOR rebuilds an instance through the Parcel constructor, so lists of these can
 * travel between screens.
 */
package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

/**
 * The URL of one image of a listing (the field name is the JSON key).
 */
public class IconUrl implements Parcelable, IModel {

	private String DealIconUrl;

	public IconUrl() {
	}

	/**
	 * Reads the one string that writeToParcel wrote; a null URL is written as null and read back
	 * as null.
	 */
	public IconUrl(Parcel in) {
		this.DealIconUrl = in.readString();
	}

	public String getDealIconUrl() {
		return DealIconUrl;
	}

	public void setDealIconUrl(String dealIconUrl) {
		this.DealIconUrl = dealIconUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(DealIconUrl);
	}

	public static final Parcelable.Creator<IconUrl> CREATOR = new Parcelable.Creator<IconUrl>() {
		public IconUrl createFromParcel(Parcel in) {
			return new IconUrl(in);
		}

		public IconUrl[] newArray(int size) {
			return new IconUrl[size];
		}
	};
}
