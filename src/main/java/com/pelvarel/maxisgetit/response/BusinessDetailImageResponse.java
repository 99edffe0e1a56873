/*
 * Wraps one BusinessDetailImageResult so an image lookup reply can be passed through an Android
 * Parcel. writeToParcel writes the result as a nested parcelable, and the Parcel constructor,
 * called from CREATOR, reads it back.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class BusinessDetailImageResponse implements Parcelable, IModel {

	private BusinessDetailImageResult Results;

	public BusinessDetailImageResult getResults() {
		return Results;
	}

	public void setResults(BusinessDetailImageResult results) {
		Results = results;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	public BusinessDetailImageResponse(Parcel in) {
		// The BusinessDetailImageResult class loader resolves the class name stored by
		// writeParcelable; a null Results round-trips as null.
		this.Results = in.readParcelable(BusinessDetailImageResult.class.getClassLoader());
	}
	
	public BusinessDetailImageResponse(){
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag is passed on to the nested result's writeToParcel, which does not use it.
		dest.writeParcelable(Results, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}
	
	
	public static final Parcelable.Creator<BusinessDetailImageResponse> CREATOR = new Parcelable.Creator<BusinessDetailImageResponse>() {
		public BusinessDetailImageResponse createFromParcel(Parcel in) {
			return new BusinessDetailImageResponse(in);
		}

		public BusinessDetailImageResponse[] newArray(int size) {
			return new BusinessDetailImageResponse[size];
		}
	};

}
