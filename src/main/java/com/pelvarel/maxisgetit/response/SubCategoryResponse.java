/*
 * Parcelable envelope around one SubCategoryResult. Writing stores only that nested object, and
 * the Parcel constructor restores it with SubCategoryResult's class loader so its CREATOR can be
 * found.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class SubCategoryResponse implements Parcelable,IModel{

	private SubCategoryResult Results;

	public SubCategoryResult getResults() {
		return Results;
	}

	public void setResults(SubCategoryResult results) {
		Results = results;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Results comes back null if null was written. No other fields are read.
	 */
	public SubCategoryResponse(Parcel in) {
		Results = in.readParcelable(SubCategoryResult.class.getClassLoader());
	}

	public SubCategoryResponse() {}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(Results, 1);
	}

	public static final Parcelable.Creator<SubCategoryResponse> CREATOR = new Parcelable.Creator<SubCategoryResponse>() {

		public SubCategoryResponse createFromParcel(Parcel source) {
			return new SubCategoryResponse(source);
		}

		public SubCategoryResponse[] newArray(int size) {
			return new SubCategoryResponse[size];
		}
	};
}
