/*
 * Wraps one ContactUsResult so the reply can be passed through an Android Parcel. writeToParcel
 * writes the result as a nested parcelable, and the Parcel constructor, called through CREATOR,
 * reads it back.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class ContactUsResponse implements Parcelable, IModel {

	private ContactUsResult Results;

	public ContactUsResult getResults() {
		return Results;
	}

	public void setResults(ContactUsResult results) {
		Results = results;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	public ContactUsResponse(Parcel in) {
		// readParcelable uses the given class loader to find the class named in the parcel and its
		// CREATOR; a null Results comes back null.
		this.Results = in.readParcelable(AutoSuggestResponse.class.getClassLoader());
	}
	
	public ContactUsResponse(){
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable stores the class name before the contents, so the reading side can
		// rebuild the right type.
		dest.writeParcelable(Results, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}
	
	
	public static final Parcelable.Creator<ContactUsResponse> CREATOR = new Parcelable.Creator<ContactUsResponse>() {
		public ContactUsResponse createFromParcel(Parcel in) {
			return new ContactUsResponse(in);
		}

		public ContactUsResponse[] newArray(int size) {
			return new ContactUsResponse[size];
		}
	};

}
