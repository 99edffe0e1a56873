package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A banner of the category and home replies: its image and the action a tap on it starts
 * (ActionType, Type, Param1, Param2). All its fields come from CatgoryBase.
 */
public class BannerModel extends CatgoryBase implements Parcelable {

	public BannerModel() {
		super();
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public BannerModel(Parcel in) {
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

	public static final Parcelable.Creator<BannerModel> CREATOR = new Parcelable.Creator<BannerModel>() {
		public BannerModel createFromParcel(Parcel in) {
			return new BannerModel(in);
		}

		public BannerModel[] newArray(int size) {
			return new BannerModel[size];
		}
	};
}
