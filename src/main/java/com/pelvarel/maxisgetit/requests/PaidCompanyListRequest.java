/*
 * Carries one page of a related-business query between Android components as a Parcelable. The
 * fields travel in a fixed order: three strings, then the page number, then the page size.
 * writeToParcel and the Parcel constructor must keep that order in step, and CREATOR rebuilds the
 * object.
 */
package com.pelvarel.maxisgetit.requests;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks for one page of the businesses related to a business: those of its category in its city,
 * the business itself (cId) left out.
 */
public class PaidCompanyListRequest implements Parcelable {

	private String categoryId;
	private String cId;
	private String city;
	/**
	 * Defaults give the first page of 10 rows for a request built with the no-arg constructor.
	 */
	private int pageNumber = 1;
	private int perPageRecord = 10;

	public PaidCompanyListRequest() {
	}

	/**
	 * pageNumber is read before perPageRecord, as written. Both are ints, so swapping them on one
	 * side alone would silently swap page and page size, for example asking for page 10 of 1.
	 */
	public PaidCompanyListRequest(Parcel in) {
		categoryId = in.readString();
		cId = in.readString();
		city = in.readString();
		pageNumber = in.readInt();
		perPageRecord = in.readInt();
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPerPageRecord() {
		return perPageRecord;
	}

	public void setPerPageRecord(int perPageRecord) {
		this.perPageRecord = perPageRecord;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(categoryId);
		dest.writeString(cId);
		dest.writeString(city);
		dest.writeInt(pageNumber);
		dest.writeInt(perPageRecord);
	}

	/**
	 * The platform looks up this public static field by the name CREATOR to unparcel the class.
	 */
	public static final Parcelable.Creator<PaidCompanyListRequest> CREATOR = new Parcelable.Creator<PaidCompanyListRequest>() {
		public PaidCompanyListRequest createFromParcel(Parcel in) {
			return new PaidCompanyListRequest(in);
		}

		public PaidCompanyListRequest[] newArray(int size) {
			return new PaidCompanyListRequest[size];
		}
	};
}
