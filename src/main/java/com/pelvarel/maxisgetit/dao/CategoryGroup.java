package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of the home category group (HomeCategoryGroup, SubCategoryResult.parentCat).
 * All its fields come from CatgoryBase.
 */
public class CategoryGroup extends ParcelableCategory {

	public CategoryGroup() {
		super();
	}

	public CategoryGroup(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<CategoryGroup> CREATOR = new Parcelable.Creator<CategoryGroup>() {
		public CategoryGroup createFromParcel(Parcel in) {
			return new CategoryGroup(in);
		}

		public CategoryGroup[] newArray(int size) {
			return new CategoryGroup[size];
		}
	};
}
