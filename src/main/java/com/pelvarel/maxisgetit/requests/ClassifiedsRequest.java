/*
 * Carries one related-ads query between screens as a Parcelable. The no-argument constructor gives
 * the defaults, setters fill in the rest, and writeToParcel and the Parcel constructor copy the
 * eleven fields in one fixed order. A new field must go in at the same place in both, or every
 * later field is read shifted.
 */
package com.pelvarel.maxisgetit.requests;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page of classified ads related to the one shown (id): those of the same advertiser (companyId,
 * adType 1 business / 0 individual, uId; events 126/127) or those of the same category and place
 * (events 128/129). event is the one the list screen pages with.
 */
public class ClassifiedsRequest implements Parcelable {

	private String categoryId;
	private String companyId;
	private String city;
	private String locality;
	/**
	 * -1 means no advertiser type was set, so it can be told apart from 0.
	 */
	private int adType = -1;
	private String id;
	private String uId;
	/**
	 * Pages count from 1, so the first request asks for page 1 with 10 records.
	 */
	private int pageNumber = 1;
	private int perPageRecord = 10;
	private String sourceType;
	/**
	 * Defaults to 0, which is none of the event numbers 126 to 129.
	 */
	private int event;

	public ClassifiedsRequest() {
	}

	/**
	 * Reads strings and ints in exactly the order writeToParcel wrote them; ints come back as
	 * written, including an adType of -1.
	 */
	public ClassifiedsRequest(Parcel in) {
		categoryId = in.readString();
		companyId = in.readString();
		city = in.readString();
		locality = in.readString();
		adType = in.readInt();
		id = in.readString();
		uId = in.readString();
		pageNumber = in.readInt();
		perPageRecord = in.readInt();
		sourceType = in.readString();
		event = in.readInt();
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	/** 1 business, 0 individual, -1 not set. */
	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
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

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags to report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(categoryId);
		dest.writeString(companyId);
		dest.writeString(city);
		dest.writeString(locality);
		dest.writeInt(adType);
		dest.writeString(id);
		dest.writeString(uId);
		dest.writeInt(pageNumber);
		dest.writeInt(perPageRecord);
		dest.writeString(sourceType);
		dest.writeInt(event);
	}

	/**
	 * Android looks up this static field by name to rebuild a ClassifiedsRequest from a Parcel.
	 */
	public static final Parcelable.Creator<ClassifiedsRequest> CREATOR = new Parcelable.Creator<ClassifiedsRequest>() {
		public ClassifiedsRequest createFromParcel(Parcel in) {
			return new ClassifiedsRequest(in);
		}

		public ClassifiedsRequest[] newArray(int size) {
			return new ClassifiedsRequest[size];
		}
	};
}
