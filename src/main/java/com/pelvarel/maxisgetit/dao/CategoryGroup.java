package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of the home category group (HomeCategoryGroup, SubCategoryResult.parentCat).
 * All its fields come from CatgoryBase.
 */
public class CategoryGroup extends CatgoryBase implements Parcelable {

	public CategoryGroup() {
		super();
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public CategoryGroup(Parcel in) {
		id = in.readString();
		name = in.readString();
		parent_id = in.readString();
		ImageUrl = in.readString();
		SecondaryImageUrl = in.readString();
		ActionType = in.readString();
		Type = in.readString();
		AliasName = in.readString();
		Source = in.readString();
		Param1 = in.readString();
		Param2 = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(parent_id);
		dest.writeString(ImageUrl);
		dest.writeString(SecondaryImageUrl);
		dest.writeString(ActionType);
		dest.writeString(Type);
		dest.writeString(AliasName);
		dest.writeString(Source);
		dest.writeString(Param1);
		dest.writeString(Param2);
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
