package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One value of a refine filter group (keys Id, Value); isSelected is the user's tick, kept while
 * the filter state travels between the result and refine screens.
 */
public class Value implements Parcelable {

	private String Id = "";
	private String Value = "";
	private boolean isSelected;

	public Value() {
	}

	public Value(Parcel in) {
		Id = in.readString();
		Value = in.readString();
		isSelected = in.readInt() == 1;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	@Override
	public String toString() {
		return Value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Id);
		dest.writeString(Value);
		dest.writeInt(isSelected ? 1 : 0);
	}

	public static final Creator<Value> CREATOR = new Creator<Value>() {
		@Override
		public Value createFromParcel(Parcel in) {
			return new Value(in);
		}

		@Override
		public Value[] newArray(int size) {
			return new Value[size];
		}
	};
}
