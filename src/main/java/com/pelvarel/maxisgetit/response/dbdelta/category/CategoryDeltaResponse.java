/*
 * Wraps a single category delta result so it can travel between Android components as a Parcel;
 * the Parcel constructor and writeToParcel move only that one nested result, and CREATOR lets the
 * platform rebuild instances.
 */
package com.pelvarel.maxisgetit.response.dbdelta.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class CategoryDeltaResponse implements Parcelable, IModel {

	private CategoryDeltaResult Results;

	public CategoryDeltaResult getResults() {
		return Results;
	}

	public void setResults(CategoryDeltaResult results) {
		Results = results;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must read exactly what writeToParcel wrote, the single nested result, which comes back null
	 * if none was set before writing.
	 */
	public CategoryDeltaResponse(Parcel in) {
		Results = in.readParcelable(CategoryDeltaResponse.class.getClassLoader());
	}

	public CategoryDeltaResponse() {
		super();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(Results, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public static final Creator<CategoryDeltaResponse> CREATOR = new Creator<CategoryDeltaResponse>() {
		@Override
		public CategoryDeltaResponse createFromParcel(Parcel in) {
			return new CategoryDeltaResponse(in);
		}

		@Override
		public CategoryDeltaResponse[] newArray(int size) {
			return new CategoryDeltaResponse[size];
		}
	};

}
