package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

/**
 * The template data a screen hands on through an Intent (TEMPLET_RESPONSE_DATA); it carries no
 * fields of its own.
 */
public class ControlDetailResponse implements Parcelable, IModel {

	public ControlDetailResponse() {
	}

	public ControlDetailResponse(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<ControlDetailResponse> CREATOR = new Parcelable.Creator<ControlDetailResponse>() {
		public ControlDetailResponse createFromParcel(Parcel in) {
			return new ControlDetailResponse(in);
		}

		public ControlDetailResponse[] newArray(int size) {
			return new ControlDetailResponse[size];
		}
	};
}
