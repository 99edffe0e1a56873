/*
 * Wraps one CompanyAssociatedDataResult so the reply can be passed through an Android Parcel.
 * writeToParcel writes the result as a nested parcelable, and the Parcel constructor, used by
 * CREATOR, reads it back with that class's loader.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class CompanyAssociatedDataResponse implements Parcelable, IModel {

	private CompanyAssociatedDataResult Results;

	public CompanyAssociatedDataResult getResults() {
		return Results;
	}

	public void setResults(CompanyAssociatedDataResult results) {
		Results = results;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	public CompanyAssociatedDataResponse(Parcel in) {
		// The class loader resolves the class name stored in the parcel to
		// CompanyAssociatedDataResult and its CREATOR; a null result round-trips as null.
		this.Results = in.readParcelable(CompanyAssociatedDataResult.class.getClassLoader());
	}
	
	public CompanyAssociatedDataResponse(){
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag is forwarded to the nested result's writeToParcel, which ignores it.
		dest.writeParcelable(Results, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}
	
	
	public static final Parcelable.Creator<CompanyAssociatedDataResponse> CREATOR = new Parcelable.Creator<CompanyAssociatedDataResponse>() {
		public CompanyAssociatedDataResponse createFromParcel(Parcel in) {
			return new CompanyAssociatedDataResponse(in);
		}

		public CompanyAssociatedDataResponse[] newArray(int size) {
			return new CompanyAssociatedDataResponse[size];
		}
	};

}
