/*
 * Wraps one AutoSuggestResult for passing through an Android Parcel. CREATOR rebuilds it through
 * the Parcel constructor, which reads back the single nested parcelable that writeToParcel wrote.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class AutoSuggestResponse implements Parcelable, IModel {

	private AutoSuggestResult Results;

	public AutoSuggestResult getResults() {
		return Results;
	}

	public void setResults(AutoSuggestResult results) {
		Results = results;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	public AutoSuggestResponse(Parcel in) {
		// The given class loader is used to look up the class named in the parcel and its CREATOR;
		// a null Results comes back as null.
		this.Results = in.readParcelable(AutoSuggestResponse.class.getClassLoader());
	}
	
	public AutoSuggestResponse(){
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the result's class name before its contents, which lets the
		// reading side find the right CREATOR.
		dest.writeParcelable(Results, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}
	
	
	public static final Parcelable.Creator<AutoSuggestResponse> CREATOR = new Parcelable.Creator<AutoSuggestResponse>() {
		public AutoSuggestResponse createFromParcel(Parcel in) {
			return new AutoSuggestResponse(in);
		}

		public AutoSuggestResponse[] newArray(int size) {
			return new AutoSuggestResponse[size];
		}
	};

}
