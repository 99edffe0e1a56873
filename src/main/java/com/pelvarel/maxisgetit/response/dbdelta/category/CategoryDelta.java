/*
 * Holds one list of SubCategory rows and passes it between Android components as a Parcelable:
 * writeToParcel writes the list as a typed list, and CREATOR rebuilds it through the Parcel
 * constructor, which reads the entries back in the same order.
 */
package com.pelvarel.maxisgetit.response.dbdelta.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.maxisgetit.dao.SubCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Category list (key "Category") for one delta part, the twin of GroupDelta. It starts empty.
 */
public class CategoryDelta implements Parcelable, IModel{
	
	private List<SubCategory> Category;

	public CategoryDelta() {
		Category = new ArrayList<SubCategory>();
	}

	public CategoryDelta(Parcel in) {
		// readTypedList fills the list it is given, so the list is created first.
		Category = new ArrayList<SubCategory>();
		in.readTypedList(Category, SubCategory.CREATOR);
	}

	/**
	 * Returns the held list itself, so a caller's changes show in what writeToParcel later writes.
	 */
	public List<SubCategory> getCategory() {
		return Category;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Category);
	}
	
	public static final Creator<CategoryDelta> CREATOR = new Creator<CategoryDelta>() {
		@Override
		public CategoryDelta createFromParcel(Parcel in) {
			return new CategoryDelta(in);
		}

		@Override
		public CategoryDelta[] newArray(int size) {
			return new CategoryDelta[size];
		}
	};
	
}
