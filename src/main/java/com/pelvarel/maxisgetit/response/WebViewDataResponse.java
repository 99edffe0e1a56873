/*
 * Parcelable envelope holding one WebViewDataResult as Results, with no fields of its own beyond
 * that.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class WebViewDataResponse implements Parcelable,IModel{

	private WebViewDataResult Results;

	public WebViewDataResult getResults() {
		return Results;
	}

	public void setResults(WebViewDataResult results) {
		Results = results;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Restores Results from the single slot writeToParcel fills. A Results written as null comes
	 * back null.
	 */
	public WebViewDataResponse(Parcel in) {
		Results = in.readParcelable(WebViewDataResponse.class.getClassLoader());
	}

	/**
	 * Leaves Results null until setResults is called.
	 */
	public WebViewDataResponse() {}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(Results, 1);
	}

	public static final Parcelable.Creator<WebViewDataResponse> CREATOR = new Parcelable.Creator<WebViewDataResponse>() {

		public WebViewDataResponse createFromParcel(Parcel source) {
			return new WebViewDataResponse(source);
		}

		public WebViewDataResponse[] newArray(int size) {
			return new WebViewDataResponse[size];
		}
	};
}
