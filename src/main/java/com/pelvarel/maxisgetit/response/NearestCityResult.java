/*
 * Carries a city id and name and a locality id and name, plus the inherited error fields. It
 * flattens them all into a Parcel, field by field.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

public class NearestCityResult extends MaxisResponse implements Parcelable, IModel {

	/**
	 * CityName and Locality start empty, while CityId and LocalityId start null. The Parcel
	 * constructor overwrites all four with whatever was written.
	 */
	private String CityName = "";
	private String CityId;
	private String LocalityId;
	private String Locality = "";

	public static final Parcelable.Creator<NearestCityResult> CREATOR = new Parcelable.Creator<NearestCityResult>() {
		@Override
		public NearestCityResult createFromParcel(Parcel source) {
			return new NearestCityResult(source);
		}

		@Override
		public NearestCityResult[] newArray(int size) {
			return new NearestCityResult[size];
		}
	};

	public NearestCityResult() {
		super();
	}

	/**
	 * Reads in the exact order writeToParcel writes: message, code, city id, city name, locality
	 * id, locality. A new field must go at the same position in both methods, or every later read
	 * shifts.
	 */
	public NearestCityResult(Parcel in) {
		this.Error_Message = in.readString();
		this.Error_Code = in.readInt();

		this.CityId = in.readString();
		this.CityName = in.readString();
		this.LocalityId = in.readString();
		this.Locality = in.readString();

	}

	public String getCityId() {
		return CityId;
	}

	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getLocalityId() {
		return LocalityId;
	}

	public void setLocalityId(String localityId) {
		LocalityId = localityId;
	}

	/**
	 * The locality name lives in the field Locality, and this getter and setter pair is the only
	 * way to reach it.
	 */
	public String getLocalityName() {
		return Locality;
	}

	public void setLocalityName(String localityName) {
		Locality = localityName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.Error_Message);
		dest.writeInt(this.Error_Code);

		dest.writeString(this.CityId);
		dest.writeString(this.CityName);
		dest.writeString(this.LocalityId);
		dest.writeString(this.Locality);

	}

}
