package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One refine filter group: its label (DisplayName), the search key its ticked values are sent
 * under (SearchKey), how they are picked (ControlType: 2 or 4 several, others one) and the values.
 */
public class SelectorDAO implements Parcelable {

	private String DisplayName = "";
	private String SearchKey = "";
	private int ControlType;
	private ArrayList<Value> Values = new ArrayList<Value>();

	public SelectorDAO() {
	}

	public SelectorDAO(Parcel in) {
		DisplayName = in.readString();
		SearchKey = in.readString();
		ControlType = in.readInt();
		in.readTypedList(Values, Value.CREATOR);
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public String getSearchKey() {
		return SearchKey;
	}

	public int getControlType() {
		return ControlType;
	}

	/**
	 * The values of the group; a group the server sent without values has none.
	 */
	public ArrayList<Value> getSeletor() {
		if (Values == null) {
			Values = new ArrayList<Value>();
		}
		return Values;
	}

	public void setSeletor(ArrayList<Value> values) {
		Values = values;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(DisplayName);
		dest.writeString(SearchKey);
		dest.writeInt(ControlType);
		dest.writeTypedList(getSeletor());
	}

	public static final Creator<SelectorDAO> CREATOR = new Creator<SelectorDAO>() {
		@Override
		public SelectorDAO createFromParcel(Parcel in) {
			return new SelectorDAO(in);
		}

		@Override
		public SelectorDAO[] newArray(int size) {
			return new SelectorDAO[size];
		}
	};
}
