package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A banner of the category and home replies: its image and the action a tap on it starts
 * (ActionType, Type, Param1, Param2). All its fields come from CatgoryBase.
 */
public class BannerModel extends ParcelableCategory {

	public BannerModel() {
		super();
	}

	public BannerModel(Parcel in) {
		super(in);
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
