/*
 * Wraps one PopularCategoriesResult and carries it through a Parcel as a nested Parcelable.
 * CREATOR rebuilds the wrapper, and readParcelable rebuilds the result through that class's own
 * CREATOR.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class PopularCategoriesResponse implements Parcelable, IModel {
	private PopularCategoriesResult Results;

	public PopularCategoriesResult getResults() {
		return Results;
	}

	public void setResults(PopularCategoriesResult results) {
		Results = results;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PopularCategoriesResponse(Parcel in) {
		// readParcelable uses this class's loader to look up the CREATOR of the class named in the
		// parcel.
		this.Results = (PopularCategoriesResult) in
				.readParcelable(PopularCategoriesResponse.class
						.getClassLoader());
	}

	public static final Parcelable.Creator<PopularCategoriesResponse> CREATOR = new Parcelable.Creator<PopularCategoriesResponse>() {
		@Override
		public PopularCategoriesResponse createFromParcel(Parcel source) {
			return new PopularCategoriesResponse(source);
		}

		@Override
		public PopularCategoriesResponse[] newArray(int size) {
			return new PopularCategoriesResponse[size];
		}
	};

	public PopularCategoriesResponse() {
		super();

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// PopularCategoriesResult.writeToParcel ignores the flag passed here.
		dest.writeParcelable(this.Results, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

}
