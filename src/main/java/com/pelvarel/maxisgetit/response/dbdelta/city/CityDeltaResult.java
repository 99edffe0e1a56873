/*
 * Holds one city delta: the inherited error message and code, a last-changed string, and three
 * city record batches for modified, deleted and new cities. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, with CREATOR tying that constructor to the
 * platform's unparceling.
 */
package com.pelvarel.maxisgetit.response.dbdelta.city;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

public class CityDeltaResult extends MaxisResponse implements Parcelable, IModel {

	/**
	 * Defaults to an empty string so the no-argument constructor never leaves it null.
	 */
	private String lastChanged = "";
	private CityDeltaRecord Modified;
	private CityDeltaRecord Deleted;
	private CityDeltaRecord New ;
	
	public CityDeltaResult() {
		super();
	}

	/**
	 * Mirrors writeToParcel field by field; Error_Message and Error_Code belong to the superclass
	 * and are read first because they are written first.
	 */
	public CityDeltaResult(Parcel in) {
		Error_Message=in.readString();
		Error_Code=in.readInt();
		lastChanged = in.readString();
		Modified = in.readParcelable(CityDeltaRecord.class.getClassLoader()); 
		Deleted = in.readParcelable(CityDeltaRecord.class.getClassLoader()); 
		New = in.readParcelable(CityDeltaRecord.class.getClassLoader());
	}

	public CityDeltaRecord getModified() {
		return Modified;
	}

	public void setModified(CityDeltaRecord modified) {
		Modified = modified;
	}

	public CityDeltaRecord getDeleted() {
		return Deleted;
	}

	public void setDeleted(CityDeltaRecord deleted) {
		Deleted = deleted;
	}

	public CityDeltaRecord getNew() {
		return New;
	}

	public void setNew(CityDeltaRecord newRecord) {
		this.New = newRecord;
	}

	public String getLastChanged() {
		return lastChanged;
	}

	public void setLastChanged(String lastChanged) {
		this.lastChanged = lastChanged;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each record batch may be null; a null written here is read back as null by the Parcel
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		dest.writeString(lastChanged);
		dest.writeParcelable(Modified, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(Deleted, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(New, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}
	
	public static final Creator<CityDeltaResult> CREATOR = new Creator<CityDeltaResult>() {
		@Override
		public CityDeltaResult createFromParcel(Parcel in) {
			return new CityDeltaResult(in);
		}

		@Override
		public CityDeltaResult[] newArray(int size) {
			return new CityDeltaResult[size];
		}
	};

}
