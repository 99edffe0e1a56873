/*
 * Holds a related category's id and name and passes them through a Parcel; writeToParcel writes Id
 * then Name, and the parcel constructor reads them back in that order.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

/**
 * One deal category related to a deal: its id and name (the field names are the JSON keys).
 */
public class RelatedCategories implements Parcelable, IModel {

	private String Id;
	private String Name;

	public RelatedCategories() {
	}

	public RelatedCategories(Parcel in) {
		// Swapping these two reads would put the name in Id and the id in Name.
		this.Id = in.readString();
		this.Name = in.readString();
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Id);
		dest.writeString(Name);
	}

	public static final Parcelable.Creator<RelatedCategories> CREATOR = new Parcelable.Creator<RelatedCategories>() {
		public RelatedCategories createFromParcel(Parcel in) {
			return new RelatedCategories(in);
		}

		public RelatedCategories[] newArray(int size) {
			return new RelatedCategories[size];
		}
	};
}
