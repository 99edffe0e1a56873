package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

/**
 * A city or a locality: a row of the city and locality tables and an item of the city lists the
 * server sends (keys id, name, status).
 */
public class BaseDbModel implements Parcelable, IModel {

	private int id;
	private String name = "";
	/**
	 * 1 for an active row, 0 for one the server deleted.
	 */
	private int status = 1;

	public BaseDbModel() {
	}

	public BaseDbModel(Parcel in) {
		id = in.readInt();
		name = in.readString();
		status = in.readInt();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(status);
	}

	public static final Creator<BaseDbModel> CREATOR = new Creator<BaseDbModel>() {
		@Override
		public BaseDbModel createFromParcel(Parcel in) {
			return new BaseDbModel(in);
		}

		@Override
		public BaseDbModel[] newArray(int size) {
			return new BaseDbModel[size];
		}
	};
}
