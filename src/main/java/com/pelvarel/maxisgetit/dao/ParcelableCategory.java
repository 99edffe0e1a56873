package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A CatgoryBase that goes into a Parcel with every field: the base of SubCategory, CategoryGroup
 * and BannerModel, which differ only in their names and CREATORs.
 */
public abstract class ParcelableCategory extends CatgoryBase implements Parcelable {

	protected ParcelableCategory() {
		super();
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected ParcelableCategory(Parcel in) {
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
}
