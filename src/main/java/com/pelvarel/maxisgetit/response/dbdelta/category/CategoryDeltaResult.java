/*
 * Holds one category delta: the inherited error message and code, a last-changed string, and three
 * group-and-category change sets for modified, deleted and new entries. writeToParcel flattens it
 * into a Parcel and the Parcel constructor rebuilds it through CREATOR, so both must keep the same
 * field order.
 */
package com.pelvarel.maxisgetit.response.dbdelta.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

public class CategoryDeltaResult extends MaxisResponse implements Parcelable, IModel{

	/**
	 * Starts as an empty string rather than null, so a result built with the no-argument
	 * constructor carries a non-null value until it is set.
	 */
	private String lastChanged = "";
	private GroupCategoryDelta Modified;
	private GroupCategoryDelta Deleted;
	private GroupCategoryDelta New ;
	
	public CategoryDeltaResult() {
		super();
	}

	/**
	 * Reads in the order written: error message, error code, lastChanged, then Modified, Deleted
	 * and New; swapping any two would misread every field after them.
	 */
	public CategoryDeltaResult(Parcel in) {
		Error_Message=in.readString();
		Error_Code=in.readInt();
		lastChanged = in.readString();
		Modified = in.readParcelable(GroupCategoryDelta.class.getClassLoader()); 
		Deleted = in.readParcelable(GroupCategoryDelta.class.getClassLoader()); 
		New = in.readParcelable(GroupCategoryDelta.class.getClassLoader());
	}

	public GroupCategoryDelta getModified() {
		return Modified;
	}

	public void setModified(GroupCategoryDelta modified) {
		Modified = modified;
	}

	public GroupCategoryDelta getDeleted() {
		return Deleted;
	}

	public void setDeleted(GroupCategoryDelta deleted) {
		Deleted = deleted;
	}

	public GroupCategoryDelta getNew() {
		return New;
	}

	public void setNew(GroupCategoryDelta newDelta) {
		this.New = newDelta;
	}

	public String getLastChanged() {
		return lastChanged;
	}

	public void setLastChanged(String lastChanged) {
		this.lastChanged = lastChanged;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		dest.writeString(lastChanged);
		dest.writeParcelable(Modified, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(Deleted, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(New, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		
	}
	
	
	public static final Creator<CategoryDeltaResult> CREATOR = new Creator<CategoryDeltaResult>() {
		@Override
		public CategoryDeltaResult createFromParcel(Parcel in) {
			return new CategoryDeltaResult(in);
		}

		@Override
		public CategoryDeltaResult[] newArray(int size) {
			return new CategoryDeltaResult[size];
		}
	};

}
