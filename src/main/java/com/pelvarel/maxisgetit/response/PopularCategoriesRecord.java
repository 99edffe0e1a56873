/*
 * Holds one category name and moves it between screens as a Parcelable, writing and reading that
 * single string in the same order on both sides.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

/**
 * One popular search: the category name the search screen offers (the field name is the JSON key).
 */
public class PopularCategoriesRecord implements Parcelable, IModel {

	/**
	 * Stays null when built with the no-argument constructor and never filled; a null string
	 * survives the parcel round trip as null.
	 */
	private String CategoryName;

	public PopularCategoriesRecord() {
	}

	public PopularCategoriesRecord(Parcel in) {
		this.CategoryName = in.readString();
	}

	public String getCategoryName() {
		return CategoryName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(CategoryName);
	}

	public static final Parcelable.Creator<PopularCategoriesRecord> CREATOR = new Parcelable.Creator<PopularCategoriesRecord>() {
		public PopularCategoriesRecord createFromParcel(Parcel in) {
			return new PopularCategoriesRecord(in);
		}

		public PopularCategoriesRecord[] newArray(int size) {
			return new PopularCategoriesRecord[size];
		}
	};
}
