/*
 * Carries a list of SubCategory entries for the group part of a category delta and flattens it as
 * a typed list through the SubCategory creator.
 */
package com.pelvarel.maxisgetit.response.dbdelta.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.maxisgetit.dao.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class GroupDelta implements Parcelable, IModel{
	
	/**
	 * Holds a list after either constructor, though setGroup may replace it with any list,
	 * including null.
	 */
	private List<SubCategory> Group;

	public GroupDelta() {
		Group = new ArrayList<SubCategory>();
	}

	public GroupDelta(Parcel in) {
		// readTypedList fills a list it is handed rather than returning one, so a fresh empty list
		// is created first.
		Group = new ArrayList<SubCategory>();
		in.readTypedList(Group, SubCategory.CREATOR);
	}

	public List<SubCategory> getGroup() {
		return Group;
	}

	public void setGroup(List<SubCategory> group) {
		Group = group;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Group);
	}
	
	public static final Creator<GroupDelta> CREATOR = new Creator<GroupDelta>() {
		@Override
		public GroupDelta createFromParcel(Parcel in) {
			return new GroupDelta(in);
		}

		@Override
		public GroupDelta[] newArray(int size) {
			return new GroupDelta[size];
		}
	};
	
}
