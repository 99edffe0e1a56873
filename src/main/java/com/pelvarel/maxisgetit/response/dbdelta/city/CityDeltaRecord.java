/*
 * Holds one batch of city rows as BaseDbModel entries for a city delta, written to and read from a
 * Parcel as a typed list through the BaseDbModel creator.
 */
package com.pelvarel.maxisgetit.response.dbdelta.city;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.maxisgetit.dao.BaseDbModel;

import java.util.ArrayList;
import java.util.List;

public class CityDeltaRecord implements Parcelable, IModel {
	
	/**
	 * Starts as an empty list in both constructors, so callers can add to it without a null check
	 * unless setCity has stored null.
	 */
	private List<BaseDbModel> City;
	
	public CityDeltaRecord() {
		City = new ArrayList<BaseDbModel>();
	}

	public CityDeltaRecord(Parcel in) {
		City = new ArrayList<BaseDbModel>();
		in.readTypedList(City, BaseDbModel.CREATOR);
	}

	public List<BaseDbModel> getCity() {
		return City;
	}

	public void setCity(List<BaseDbModel> city) {
		City = city;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(City);
	}
	
	public static final Creator<CityDeltaRecord> CREATOR = new Creator<CityDeltaRecord>() {
		@Override
		public CityDeltaRecord createFromParcel(Parcel in) {
			return new CityDeltaRecord(in);
		}

		@Override
		public CityDeltaRecord[] newArray(int size) {
			return new CityDeltaRecord[size];
		}
	};

}
