/*
 * Wraps one RootCategoryResult and carries it through a Parcel as a nested Parcelable, using
 * RootCategoryResult's class loader when reading it back.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class RootCategoryResponse implements Parcelable, IModel {

	private RootCategoryResult Results;

	public RootCategoryResult getResults() {
		return Results;
	}

	public void setResults(RootCategoryResult results) {
		Results = results;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public RootCategoryResponse(Parcel in) {
		// readParcelable looks up the CREATOR of the class named in the parcel, and the result is
		// cast to RootCategoryResult. Results is the only field written or read.
		this.Results = (RootCategoryResult) in
				.readParcelable(RootCategoryResult.class.getClassLoader());
	}

	public static final Parcelable.Creator<RootCategoryResponse> CREATOR = new Parcelable.Creator<RootCategoryResponse>() {
		@Override
		public RootCategoryResponse createFromParcel(Parcel source) {
			return new RootCategoryResponse(source);
		}

		@Override
		public RootCategoryResponse[] newArray(int size) {
			return new RootCategoryResponse[size];
		}
	};

	public RootCategoryResponse() {
		super();

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Passes the flag on to RootCategoryResult's own writeToParcel.
		dest.writeParcelable(this.Results,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

}
