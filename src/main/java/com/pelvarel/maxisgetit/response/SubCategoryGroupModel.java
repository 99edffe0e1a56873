/*
 * Wraps a list of SubCategory items for passage through an Android Parcel. writeToParcel writes
 * them as a typed list, and the Parcel constructor reads them back using SubCategory.CREATOR.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.maxisgetit.dao.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryGroupModel implements Parcelable,IModel{

	/**
	 * Must be non-null before readTypedList runs. The field initializer guarantees this because it
	 * runs before the constructor body.
	 */
	private List<SubCategory> Item = new ArrayList<SubCategory>();

	public SubCategoryGroupModel() {}

	public SubCategoryGroupModel(Parcel in) {
		in.readTypedList(Item, SubCategory.CREATOR);
	}

	public List<SubCategory> getItem() {
		return Item;
	}

	public void setItem(List<SubCategory> item) {
		Item = item;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Item);
	}

	public static final Parcelable.Creator<SubCategoryGroupModel> CREATOR = new Parcelable.Creator<SubCategoryGroupModel>() {

		public SubCategoryGroupModel createFromParcel(Parcel source) {
			return new SubCategoryGroupModel(source);
		}

		public SubCategoryGroupModel[] newArray(int size) {
			return new SubCategoryGroupModel[size];
		}
	};
}
