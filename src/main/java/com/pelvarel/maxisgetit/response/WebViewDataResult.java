/*
 * Carries a text payload with the inherited error message and code. It copies all three through an
 * Android Parcel in a fixed order that the Parcel constructor and writeToParcel share.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

public class WebViewDataResult extends MaxisResponse implements Parcelable,IModel {

	/**
	 * Empty rather than null on a fresh instance, and getTextData returns it as is.
	 */
	private String Text_Data = "";

	public WebViewDataResult() {
		super();
	}

	public WebViewDataResult(Parcel in) {
		super();
		Error_Message = in.readString();
		Error_Code = in.readInt();
		Text_Data = in.readString();
	}

	public String getTextData() {
		return Text_Data;
	}

	public void setTextData(String textData) {
		Text_Data = textData;
	}

	public int describeContents() {

		return 0;
	}

	/**
	 * Writes the message, the code, then the text. Reordering these without changing the Parcel
	 * constructor would assign values to the wrong fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		dest.writeString(Text_Data);

	}

	public static final Parcelable.Creator<WebViewDataResult> CREATOR = new Parcelable.Creator<WebViewDataResult>() {

		public WebViewDataResult createFromParcel(Parcel source) {

			return new WebViewDataResult(source);
		}

		public WebViewDataResult[] newArray(int size) {

			return new WebViewDataResult[size];
		}
	};
}
