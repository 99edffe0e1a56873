package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category the results of a search can be narrowed to: a CatgoryBase whose id and name (keys
 * id, name) are all the refine screen uses; its text is the name.
 */
public class CategoryRefine extends CatgoryBase implements Parcelable {

	public CategoryRefine() {
		super();
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public CategoryRefine(Parcel in) {
		id = in.readString();
		name = in.readString();
	}

	public String getCategoryId() {
		return id;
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
		dest.writeString(id);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<CategoryRefine> CREATOR = new Parcelable.Creator<CategoryRefine>() {
		public CategoryRefine createFromParcel(Parcel in) {
			return new CategoryRefine(in);
		}

		public CategoryRefine[] newArray(int size) {
			return new CategoryRefine[size];
		}
	};
}
