/*
 * Collects CategoryGroup items, added one at a time through addCategory, and carries them through
 * a Parcel as a typed list that CREATOR reads back.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.maxisgetit.dao.CategoryGroup;

import java.util.ArrayList;

public class HomeCategoryGroup implements Parcelable, IModel {
	/**
	 * Created at declaration because readTypedList in the Parcel constructor fills an existing
	 * list. There is no setter, so this stays the only list, and getCategories hands out that live
	 * list.
	 */
	private ArrayList<CategoryGroup> Item = new ArrayList<CategoryGroup>();

	public HomeCategoryGroup() {

	}

	public HomeCategoryGroup(Parcel in) {
		in.readTypedList(Item, CategoryGroup.CREATOR);
	}

	public static final Parcelable.Creator<HomeCategoryGroup> CREATOR = new Parcelable.Creator<HomeCategoryGroup>() {
		public HomeCategoryGroup createFromParcel(Parcel in) {
			return new HomeCategoryGroup(in);
		}

		public HomeCategoryGroup[] newArray(int size) {
			return new HomeCategoryGroup[size];
		}
	};

	public ArrayList<CategoryGroup> getCategories() {
		return Item;
	}

	public void addCategory(CategoryGroup cat) {
		Item.add(cat);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.Item);
	}
}
