/*
 * Carries a single text payload next to the inherited error message and code, and copies all three
 * through an Android Parcel in one fixed order.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

public class SMEDealDeleteResult extends MaxisResponse implements Parcelable,IModel {
	
	/**
	 * Starts as an empty string rather than null. The Parcel constructor overwrites it with
	 * whatever was written.
	 */
	private String Text_Data = "";

	public SMEDealDeleteResult() {
		super();
	}

	/**
	 * The field order here must match writeToParcel: message, code, then text.
	 */
	public SMEDealDeleteResult(Parcel in) {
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

	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		dest.writeString(Text_Data);

	}

	public static final Parcelable.Creator<SMEDealDeleteResult> CREATOR = new Parcelable.Creator<SMEDealDeleteResult>() {

		public SMEDealDeleteResult createFromParcel(Parcel source) {

			return new SMEDealDeleteResult(source);
		}

		public SMEDealDeleteResult[] newArray(int size) {

			return new SMEDealDeleteResult[size];
		}
	};
}
