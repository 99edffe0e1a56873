package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A classified group or category: the rows of ClassifiedTable, the items of the category lists
 * and of the category delta. All its fields come from CatgoryBase.
 */
public class SubCategory extends CatgoryBase implements Parcelable {

	public SubCategory() {
		super();
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public SubCategory(Parcel in) {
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

	public static final Parcelable.Creator<SubCategory> CREATOR = new Parcelable.Creator<SubCategory>() {
		public SubCategory createFromParcel(Parcel in) {
			return new SubCategory(in);
		}

		public SubCategory[] newArray(int size) {
			return new SubCategory[size];
		}
	};
}
