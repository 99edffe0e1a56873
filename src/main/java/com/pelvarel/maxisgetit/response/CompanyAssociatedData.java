/*
 * One id and value pair of a company's associated data. Gson or callers fill it, and Android
 * passes it between components as a Parcelable. writeToParcel writes id then value, and the Parcel
 * constructor reads them back in that same order.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

/**
 * One value of a company's associated data (a designation, a business type or a business level):
 * {"id":"...","value":"..."}.
 */
public class CompanyAssociatedData implements Parcelable, IModel {

	/**
	 * Both start as "", so an instance built with the no-arg constructor gives empty text rather
	 * than null.
	 */
	private String id = "";
	private String value = "";

	public CompanyAssociatedData() {
	}

	/**
	 * Reads id then value, matching writeToParcel. Both are strings, so swapping the order on one
	 * side alone would silently exchange them.
	 */
	public CompanyAssociatedData(Parcel in) {
		id = in.readString();
		value = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(value);
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild instances and
	 * arrays from a parcel.
	 */
	public static final Parcelable.Creator<CompanyAssociatedData> CREATOR = new Parcelable.Creator<CompanyAssociatedData>() {
		public CompanyAssociatedData createFromParcel(Parcel in) {
			return new CompanyAssociatedData(in);
		}

		public CompanyAssociatedData[] newArray(int size) {
			return new CompanyAssociatedData[size];
		}
	};
}
