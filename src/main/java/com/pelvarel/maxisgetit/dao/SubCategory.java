package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A classified group or category: the rows of ClassifiedTable, the items of the category lists
 * and of the category delta. All its fields come from CatgoryBase.
 */
public class SubCategory extends ParcelableCategory {

	public SubCategory() {
		super();
	}

	public SubCategory(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<SubCategory> CREATOR = new Parcelable.Creator<SubCategory>() {
		public SubCategory createFromParcel(Parcel in) {
			return new SubCategory(in);
		}

		public SubCategory[] newArray(int size) {
			return new SubCategory[size];
		}
	};
}
