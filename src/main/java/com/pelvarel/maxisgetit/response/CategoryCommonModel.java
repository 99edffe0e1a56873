/*
 * Collects a category reply: the inherited error message and code, a list of SubCategory items and
 * a list of BannerModel items. Items are added one at a time through the add methods rather than
 * by replacing lists. The Parcel constructor reads the four values in the order writeToParcel
 * writes them.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.maxisgetit.dao.BannerModel;
import com.pelvarel.maxisgetit.dao.SubCategory;

import java.util.ArrayList;

public class CategoryCommonModel extends MaxisResponse implements Parcelable,
		IModel {
	/**
	 * Both lists start empty and are never replaced, so the getters always return the same live
	 * list objects that the add methods extend.
	 */
	private ArrayList<SubCategory> categories = new ArrayList<SubCategory>();
	private ArrayList<BannerModel> bannerList = new ArrayList<BannerModel>();

	public CategoryCommonModel() {
	}

	/**
	 * Order is message, code, categories, banners; each typed list is filled in place using that
	 * element type's CREATOR.
	 */
	public CategoryCommonModel(Parcel in) {
		this.Error_Message = in.readString();
		this.Error_Code = in.readInt();
		in.readTypedList(categories, SubCategory.CREATOR);
		in.readTypedList(bannerList, BannerModel.CREATOR);
	}

	public ArrayList<SubCategory> getCategories() {
		return categories;
	}

	/**
	 * Appends without checking for duplicates or null, so the same SubCategory added twice appears
	 * twice.
	 */
	public void addSubCategory(SubCategory cat) {
		this.categories.add(cat);
	}

	public ArrayList<BannerModel> getBannerList() {
		return bannerList;
	}

	public void addBanner(BannerModel banner) {
		this.bannerList.add(banner);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		// Categories must be written before banners, because the constructor reads them in that
		// order.
		dest.writeTypedList(categories);
		dest.writeTypedList(bannerList);
	}

	public static final Parcelable.Creator<CategoryCommonModel> CREATOR = new Parcelable.Creator<CategoryCommonModel>() {
		public CategoryCommonModel createFromParcel(Parcel in) {
			return new CategoryCommonModel(in);
		}

		public CategoryCommonModel[] newArray(int size) {
			return new CategoryCommonModel[size];
		}
	};

}
