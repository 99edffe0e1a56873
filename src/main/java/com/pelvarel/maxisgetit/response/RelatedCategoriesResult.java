/*
 * Holds a list of RelatedCategoriesData beside the inherited error fields and flattens them into a
 * Parcel as message, code, then a typed list. RelatedCategoriesResponse nests this result inside
 * itself.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

import java.util.ArrayList;
import java.util.List;

public class RelatedCategoriesResult extends MaxisResponse implements Parcelable, IModel {
	/**
	 * Created at declaration so that the Parcel constructor's readTypedList has a list to fill.
	 * setCategories can replace it later.
	 */
	private List<RelatedCategoriesData> Categories = new ArrayList<RelatedCategoriesData>();

	public RelatedCategoriesResult() {
	}

	public static final Parcelable.Creator<RelatedCategoriesResult> CREATOR = new Parcelable.Creator<RelatedCategoriesResult>() {
		@Override
		public RelatedCategoriesResult createFromParcel(Parcel source) {
			return new RelatedCategoriesResult(source);
		}

		@Override
		public RelatedCategoriesResult[] newArray(int size) {
			return new RelatedCategoriesResult[size];
		}
	};

	public RelatedCategoriesResult(Parcel in) {
		this.Error_Message = in.readString();
		this.Error_Code = in.readInt();
		// Comes last to match writeToParcel, because reading the list before the message or code
		// would consume the wrong values.
		in.readTypedList(Categories, RelatedCategoriesData.CREATOR);

	}

	public List<RelatedCategoriesData> getCategories() {
		return Categories;
	}

	public void setCategories(List<RelatedCategoriesData> categories) {
		Categories = categories;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.Error_Message);
		dest.writeInt(this.Error_Code);
		dest.writeTypedList(this.Categories);
	}
}
