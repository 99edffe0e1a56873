/*
 * Wraps one NearestCityResult and sends it through a Parcel as a nested Parcelable. The result's
 * own writeToParcel and CREATOR do the field-level work.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class NearestCityResponse implements Parcelable, IModel {

	public static final Parcelable.Creator<NearestCityResponse> CREATOR = new Parcelable.Creator<NearestCityResponse>() {
		@Override
		public NearestCityResponse createFromParcel(Parcel source) {
			return new NearestCityResponse(source);
		}

		@Override
		public NearestCityResponse[] newArray(int size) {
			return new NearestCityResponse[size];
		}
	};

	private NearestCityResult Results;

	public NearestCityResult getResults() {
		return Results;
	}

	public void setResults(NearestCityResult results) {
		Results = results;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public NearestCityResponse(Parcel in) {
		// readParcelable uses the given class loader to find the CREATOR of the class named in the
		// parcel, here NearestCityResult.
		this.Results = (NearestCityResult) in
				.readParcelable(NearestCityResponse.class.getClassLoader());
	}

	public NearestCityResponse() {
		super();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag is handed on to NearestCityResult.writeToParcel, which ignores its flags
		// argument.
		dest.writeParcelable(this.Results, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

}
