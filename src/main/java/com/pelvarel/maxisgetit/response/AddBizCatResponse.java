/*
 * Wraps one AddBizCatResult so the whole reply can travel through an Android Parcel. writeToParcel
 * writes the result as a nested parcelable, and the Parcel constructor, reached through CREATOR,
 * reads it back.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class AddBizCatResponse implements Parcelable, IModel{

	private AddBizCatResult Results;

	public AddBizCatResult getResults() {
		return Results;
	}

	public void setResults(AddBizCatResult results) {
		Results = results;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * readParcelable uses the AddBizCatResult class loader to find that class and its CREATOR; a
	 * null Results written by writeToParcel comes back as null.
	 */
	public AddBizCatResponse(Parcel in) {
		this.Results = in.readParcelable(AddBizCatResult.class.getClassLoader());
	}
	
	public AddBizCatResponse(){
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag is handed on to the nested result's writeToParcel, which does not read its
		// flags.
		dest.writeParcelable(Results, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}
	
	
	public static final Parcelable.Creator<AddBizCatResponse> CREATOR = new Parcelable.Creator<AddBizCatResponse>() {
		public AddBizCatResponse createFromParcel(Parcel in) {
			return new AddBizCatResponse(in);
		}

		public AddBizCatResponse[] newArray(int size) {
			return new AddBizCatResponse[size];
		}
	};

}
