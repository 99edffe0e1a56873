/*
 * Wraps one RelatedCategoriesResult and carries it through a Parcel as a nested Parcelable. The
 * wrapper's CREATOR calls the Parcel constructor, which rebuilds the result through that class's
 * CREATOR.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class RelatedCategoriesResponse implements Parcelable, IModel {

	private RelatedCategoriesResult Results;

	public RelatedCategoriesResult getResults() {
		return Results;
	}

	public void setResults(RelatedCategoriesResult results) {
		Results = results;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public RelatedCategoriesResponse(Parcel in) {
		// Uses the loader of RelatedCategoriesResult to look up the CREATOR for the class name
		// written into the parcel.
		this.Results = (RelatedCategoriesResult) in.readParcelable(RelatedCategoriesResult.class.getClassLoader());
	}

	public static final Parcelable.Creator<RelatedCategoriesResponse> CREATOR = new Parcelable.Creator<RelatedCategoriesResponse>() {
		@Override
		public RelatedCategoriesResponse createFromParcel(Parcel source) {
			return new RelatedCategoriesResponse(source);
		}

		@Override
		public RelatedCategoriesResponse[] newArray(int size) {
			return new RelatedCategoriesResponse[size];
		}
	};

	public RelatedCategoriesResponse() {
		super();

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag goes on to RelatedCategoriesResult.writeToParcel, which ignores it.
		dest.writeParcelable(this.Results, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

}
