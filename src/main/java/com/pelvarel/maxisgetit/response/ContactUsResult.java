/*
 * Carries only the inherited error message and code across an Android Parcel. writeToParcel writes
 * the message and then the code, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

public class ContactUsResult extends MaxisResponse implements Parcelable,
		IModel {

	public static final Parcelable.Creator<ContactUsResult> CREATOR = new Parcelable.Creator<ContactUsResult>() {
		@Override
		public ContactUsResult createFromParcel(Parcel source) {
			return new ContactUsResult(source);
		}

		@Override
		public ContactUsResult[] newArray(int size) {
			return new ContactUsResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads must follow writeToParcel's order, because a Parcel holds values in sequence and has
	 * no field names.
	 */
	public ContactUsResult(Parcel in) {
		this.Error_Message = in.readString();
		this.Error_Code = in.readInt();

	}

	public ContactUsResult() {
		super();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.Error_Message);
		dest.writeInt(this.Error_Code);
	}

}
