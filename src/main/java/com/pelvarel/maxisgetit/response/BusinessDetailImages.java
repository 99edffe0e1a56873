/*
 * Holds two URL strings for one business image, an icon URL and a detail URL. Both are written to
 * and read from a Parcel as plain strings, in a fixed order, so lists of these can be parcelled by
 * their owners.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class BusinessDetailImages implements Parcelable, IModel{
	
	/**
	 * Starts null, unlike Detail_Url, which starts as an empty string; writeString and readString
	 * carry a null through, so a null icon URL comes back null.
	 */
	private String Icon_Url;
	private String Detail_Url = "";
	
	public BusinessDetailImages(){
		
	}
	
	/**
	 * Icon first, then detail, matching writeToParcel; reversing either side would swap the two
	 * URLs.
	 */
	public BusinessDetailImages(Parcel in) {
		this.Icon_Url = in.readString();
		this.Detail_Url = in.readString();
	}
	
	public String getDetail_Url() {
		return Detail_Url;
	}

	public void setDetail_Url(String detail_Url) {
		this.Detail_Url = detail_Url;
	}
	
	public String getIcon_Url() {
		return Icon_Url;
	}

	public void setIcon_Url(String icon_Url) {
		this.Icon_Url = icon_Url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Icon_Url);		
		dest.writeString(Detail_Url);
	}

	public static final Parcelable.Creator<BusinessDetailImages> CREATOR = new Parcelable.Creator<BusinessDetailImages>() {
		public BusinessDetailImages createFromParcel(Parcel in) {
			return new BusinessDetailImages(in);
		}

		public BusinessDetailImages[] newArray(int size) {
			return new BusinessDetailImages[size];
		}
	};

}
