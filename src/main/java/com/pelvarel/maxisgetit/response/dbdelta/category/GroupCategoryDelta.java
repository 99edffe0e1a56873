/*
 * Pairs a category change set with a group change set as one unit, used by the category delta
 * result for each of its modified, deleted and new slots. Both parts are nested Parcelables,
 * written and read back in the same order.
 */
package com.pelvarel.maxisgetit.response.dbdelta.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

public class GroupCategoryDelta implements Parcelable, IModel{

	private CategoryDelta Categories;
	private GroupDelta Groups;
	
	public CategoryDelta getCategories() {
		return Categories;
	}

	public void setCategories(CategoryDelta categories) {
		Categories = categories;
	}

	public GroupDelta getGroups() {
		return Groups;
	}

	public void setGroups(GroupDelta groups) {
		Groups = groups;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Categories is read before Groups because writeToParcel writes them in that order; either may
	 * be null if it was null when written.
	 */
	public GroupCategoryDelta(Parcel in) {
		Categories = in.readParcelable(CategoryDelta.class.getClassLoader());
		Groups = in.readParcelable(GroupDelta.class.getClassLoader());
	}

	public GroupCategoryDelta() {
		super();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(Categories, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(Groups, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		
	}
	
	
	public static final Creator<GroupCategoryDelta> CREATOR = new Creator<GroupCategoryDelta>() {
		@Override
		public GroupCategoryDelta createFromParcel(Parcel in) {
			return new GroupCategoryDelta(in);
		}

		@Override
		public GroupCategoryDelta[] newArray(int size) {
			return new GroupCategoryDelta[size];
		}
	};

}
