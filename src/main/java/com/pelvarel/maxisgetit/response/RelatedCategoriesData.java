/*
 * Holds a list of RelatedCategories and parcels it as a typed list only, with no error fields.
 * RelatedCategoriesRecords and RelatedCategoriesResult each carry a list of these objects.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class RelatedCategoriesData implements Parcelable, IModel {

	/**
	 * Created at declaration so that readTypedList in the Parcel constructor has a list to fill.
	 * Each element is rebuilt through RelatedCategories.CREATOR.
	 */
	private List<RelatedCategories> Category = new ArrayList<RelatedCategories>();

	public RelatedCategoriesData() {
	}

	public static final Parcelable.Creator<RelatedCategoriesData> CREATOR = new Parcelable.Creator<RelatedCategoriesData>() {
		@Override
		public RelatedCategoriesData createFromParcel(Parcel source) {
			return new RelatedCategoriesData(source);
		}

		@Override
		public RelatedCategoriesData[] newArray(int size) {
			return new RelatedCategoriesData[size];
		}
	};

	public RelatedCategoriesData(Parcel in) {
		in.readTypedList(Category, RelatedCategories.CREATOR);

	}

	public List<RelatedCategories> getCategory() {
		return Category;
	}

	public void setCategory(List<RelatedCategories> category) {
		Category = category;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeTypedList(this.Category);
	}
}
