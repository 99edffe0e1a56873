package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.maxisgetit.dao.CategoryRefine;

import java.util.ArrayList;

/**
 * The categories a result list can be refined to: the "Results" object of a category reply,
 * {"Categories": [{"id", "name"}], + the MaxisResponse keys}.
 */
public class RefineCategoryResponse extends MaxisResponse implements Parcelable, IModel {

	private ArrayList<CategoryRefine> Categories = new ArrayList<CategoryRefine>();

	public RefineCategoryResponse() {
		super();
	}

	/**
	 * Reads in the order writeToParcel writes: message, code, categories.
	 */
	public RefineCategoryResponse(Parcel in) {
		Error_Message = in.readString();
		Error_Code = in.readInt();
		in.readTypedList(Categories, CategoryRefine.CREATOR);
	}

	public ArrayList<CategoryRefine> getCategories() {
		if (Categories == null) {
			Categories = new ArrayList<CategoryRefine>();
		}
		return Categories;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		dest.writeTypedList(getCategories());
	}

	public static final Parcelable.Creator<RefineCategoryResponse> CREATOR = new Parcelable.Creator<RefineCategoryResponse>() {
		@Override
		public RefineCategoryResponse createFromParcel(Parcel in) {
			return new RefineCategoryResponse(in);
		}

		@Override
		public RefineCategoryResponse[] newArray(int size) {
			return new RefineCategoryResponse[size];
		}
	};
}
