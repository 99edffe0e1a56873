/*
 * Wraps one city delta result for passing through Android Parcels; the Parcel constructor and
 * writeToParcel move only that nested result, and CREATOR rebuilds instances from a Parcel.
 */
package com.pelvarel.maxisgetit.response.dbdelta.city;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class CityDeltaResponse implements Parcelable, IModel {

	private CityDeltaResult Results;

	public CityDeltaResult getResults() {
		return Results;
	}

	public void setResults(CityDeltaResult results) {
		Results = results;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads back the single result written by writeToParcel; it is null if no result was set
	 * before writing.
	 */
	public CityDeltaResponse(Parcel in) {
		Results = in.readParcelable(CityDeltaResponse.class.getClassLoader());
	}

	public CityDeltaResponse() {
		super();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(Results, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public static final Creator<CityDeltaResponse> CREATOR = new Creator<CityDeltaResponse>() {
		@Override
		public CityDeltaResponse createFromParcel(Parcel in) {
			return new CityDeltaResponse(in);
		}

		@Override
		public CityDeltaResponse[] newArray(int size) {
			return new CityDeltaResponse[size];
		}
	};

}
