/*
 * Holds a list of RelatedCategoriesData, reached through getRecord and setRecord. It parcels that
 * list as one typed list whose elements are rebuilt by RelatedCategoriesData.CREATOR.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class RelatedCategoriesRecords implements Parcelable, IModel {

	/**
	 * Created at declaration because the Parcel constructor fills this list in place. It has the
	 * same list shape as RelatedCategoriesResult but no error fields.
	 */
	private List<RelatedCategoriesData> Categories = new ArrayList<RelatedCategoriesData>();

	public RelatedCategoriesRecords() {
	}

	public static final Parcelable.Creator<RelatedCategoriesRecords> CREATOR = new Parcelable.Creator<RelatedCategoriesRecords>() {
		@Override
		public RelatedCategoriesRecords createFromParcel(Parcel source) {
			return new RelatedCategoriesRecords(source);
		}

		@Override
		public RelatedCategoriesRecords[] newArray(int size) {
			return new RelatedCategoriesRecords[size];
		}
	};

	public RelatedCategoriesRecords(Parcel in) {
		in.readTypedList(Categories, RelatedCategoriesData.CREATOR);

	}

	public List<RelatedCategoriesData> getRecord() {
		return Categories;
	}

	public void setRecord(List<RelatedCategoriesData> record) {
		Categories = record;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeTypedList(this.Categories);
	}
}
