/*
 * Carries a deal's id, title and description, and is written to a Parcel and rebuilt from one as
 * three strings in that order.
 */
package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Latest Deal Model class
 *
 */
public class LatestDealModel implements Parcelable {

	/**
	 * Android rebuilds instances through this creator, which passes the parcel to the constructor
	 * that reads the three fields.
	 */
	public static final Parcelable.Creator<LatestDealModel> CREATOR = new Creator<LatestDealModel>() {
		
		@Override
		public LatestDealModel[] newArray(int size) {
			return new LatestDealModel[size];
		}
		
		@Override
		public LatestDealModel createFromParcel(Parcel source) {
		return new LatestDealModel(source);
		}
	};

	private String dealId;

	private String dealTitle;
	private String dealDescription;

	public String getDealId() {
		return dealId;
	}

	public void setDealId(String dealId) {
		this.dealId = dealId;
	}

	public String getDealTitle() {
		return dealTitle;
	}

	public void setDealTitle(String dealTitle) {
		this.dealTitle = dealTitle;
	}

	public String getDealDescription() {
		return dealDescription;
	}

	public void setDealDescription(String dealDescription) {
		this.dealDescription = dealDescription;
	}
	
	/**
	 * Reads id, title and description in the order writeToParcel writes them; the two methods must
	 * change together.
	 */
	public LatestDealModel(Parcel  parcel) {
	
		dealId	=parcel.readString();
		dealTitle = parcel.readString();
		dealDescription = parcel.readString();
		
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(dealId);
		dest.writeString(dealTitle);
		dest.writeString(dealDescription);
		
	}

	/**
	 * Leaves all three fields null until their setters run.
	 */
	public LatestDealModel() {
		super();

	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

}
