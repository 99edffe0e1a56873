/*
 * Wraps a WebViewDataResult as Results alongside the error fields inherited from MaxisResponse. It
 * moves all of them through an Android Parcel via the Parcel constructor, writeToParcel and
 * CREATOR.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

public class SMEDealDeleteResponse extends MaxisResponse implements Parcelable,IModel {

	private WebViewDataResult Results;

	public WebViewDataResult getResults() {
		return Results;
	}

	public void setResults(WebViewDataResult results) {
		Results = results;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Reads the error message, the error code and then Results, matching writeToParcel's order. A
	 * Results written as null comes back null.
	 */
	public SMEDealDeleteResponse(Parcel in) {
		this.Error_Message = in.readString();
		this.Error_Code = in.readInt();
		Results = in.readParcelable(SMEDealDeleteResponse.class.getClassLoader());
	}

	/**
	 * Leaves Results null until setResults is called.
	 */
	public SMEDealDeleteResponse() {
	}
	
	public static final Parcelable.Creator<SMEDealDeleteResponse> CREATOR = new Parcelable.Creator<SMEDealDeleteResponse>() {

		public SMEDealDeleteResponse createFromParcel(Parcel source) {

			return new SMEDealDeleteResponse(source);
		}

		public SMEDealDeleteResponse[] newArray(int size) {

			return new SMEDealDeleteResponse[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		dest.writeParcelable(Results, 1);
		
	}
}
