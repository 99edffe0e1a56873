/*
 * Carries one listing image between screens, either as a Parcel written field by field or through
 * Java serialization with a fixed serialVersionUID. After creation only status can change, through
 * setStatus.
 */
package com.pelvarel.maxisgetit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One image of a company listing: {"id","name","status","cid","type"}. name is the image URL;
 * status is "Active", "Inactive" or "UnApproved" (the app marks a deleted one "deleted").
 */
public class Images implements Parcelable, Serializable {

	/**
	 * Kept fixed so that objects serialized earlier still deserialize after compatible edits to
	 * the class; changing it makes them unreadable.
	 */
	private static final long serialVersionUID = 4108513560935372741L;
	private String id = "";
	private String name = "";
	private String status = "";
	private String cid = "";
	private String type = "";

	public Images() {
	}

	/**
	 * Reads the five strings in exactly the order writeToParcel writes them; a new field must be
	 * added at the same position in both methods, or every later field shifts.
	 */
	public Images(Parcel in) {
		id = in.readString();
		name = in.readString();
		status = in.readString();
		cid = in.readString();
		type = in.readString();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCid() {
		return cid;
	}

	public String getType() {
		return type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(status);
		dest.writeString(cid);
		dest.writeString(type);
	}

	public static final Parcelable.Creator<Images> CREATOR = new Parcelable.Creator<Images>() {
		public Images createFromParcel(Parcel in) {
			return new Images(in);
		}

		public Images[] newArray(int size) {
			return new Images[size];
		}
	};
}
