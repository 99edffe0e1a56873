package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.ArrayList;

/**
 * A page of the outlets of a deal, with the total number of outlets as a decimal string (the field
 * names are the JSON keys). The parcel holds the same JSON text.
 */
public class OutLetDetails extends MaxisResponse implements Parcelable, IModel {

	private ArrayList<OutLet> Outlet = new ArrayList<OutLet>();
	private String Total_records = "0";

	public ArrayList<OutLet> getOutlet() {
		return Outlet;
	}

	public String getTotal_records() {
		return Total_records;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(GsonUtil.toJson(this));
	}

	public static final Parcelable.Creator<OutLetDetails> CREATOR = new Parcelable.Creator<OutLetDetails>() {
		public OutLetDetails createFromParcel(Parcel in) {
			return GsonUtil.mapFromJSONHanldeObject(in.readString(), OutLetDetails.class);
		}

		public OutLetDetails[] newArray(int size) {
			return new OutLetDetails[size];
		}
	};
}
