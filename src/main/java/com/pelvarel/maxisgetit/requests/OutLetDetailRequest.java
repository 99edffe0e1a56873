/*
 * Carries one outlet page query between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must write and read the fields in the same order, and CREATOR is what the
 * framework calls to rebuild the object.
 */
package com.pelvarel.maxisgetit.requests;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks for one page of the outlets of a deal (deal_id) of a business (comp_id) in a category
 * (l3cat_id).
 */
public class OutLetDetailRequest implements Parcelable {

	private String comp_id;
	private String deal_id;
	private String l3cat_id;
	/**
	 * Starts at 1, so a new request asks for the first page without any call to setPageNumber.
	 */
	private int pageNumber = 1;

	public OutLetDetailRequest() {
	}

	/**
	 * Reads three strings, then the int, in the order writeToParcel writes them. Changing either
	 * side alone would put values into the wrong fields.
	 */
	public OutLetDetailRequest(Parcel in) {
		comp_id = in.readString();
		deal_id = in.readString();
		l3cat_id = in.readString();
		pageNumber = in.readInt();
	}

	public String getComp_id() {
		return comp_id;
	}

	public void setComp_id(String comp_id) {
		this.comp_id = comp_id;
	}

	public String getDeal_id() {
		return deal_id;
	}

	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}

	public String getL3cat_id() {
		return l3cat_id;
	}

	public void setL3cat_id(String l3cat_id) {
		this.l3cat_id = l3cat_id;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(comp_id);
		dest.writeString(deal_id);
		dest.writeString(l3cat_id);
		dest.writeInt(pageNumber);
	}

	/**
	 * The platform finds this static field by name to unparcel the class, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Parcelable.Creator<OutLetDetailRequest> CREATOR = new Parcelable.Creator<OutLetDetailRequest>() {
		public OutLetDetailRequest createFromParcel(Parcel in) {
			return new OutLetDetailRequest(in);
		}

		public OutLetDetailRequest[] newArray(int size) {
			return new OutLetDetailRequest[size];
		}
	};
}
