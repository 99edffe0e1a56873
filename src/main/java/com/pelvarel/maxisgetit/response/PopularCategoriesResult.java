/*
 * Holds a list of PopularCategoriesRecord entries beside the inherited error fields and flattens
 * both into a Parcel: message, code, then the list as a typed list.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

import java.util.ArrayList;
import java.util.List;

public class PopularCategoriesResult extends MaxisResponse implements Parcelable, IModel {

	/**
	 * Created at declaration because the Parcel constructor fills this existing list with
	 * readTypedList. setRecord can replace it afterwards.
	 */
	private List<PopularCategoriesRecord> Record = new ArrayList<PopularCategoriesRecord>();

	public PopularCategoriesResult() {
	}

	public static final Parcelable.Creator<PopularCategoriesResult> CREATOR = new Parcelable.Creator<PopularCategoriesResult>() {
		@Override
		public PopularCategoriesResult createFromParcel(Parcel source) {
			return new PopularCategoriesResult(source);
		}

		@Override
		public PopularCategoriesResult[] newArray(int size) {
			return new PopularCategoriesResult[size];
		}
	};

	public PopularCategoriesResult(Parcel in) {
		this.Error_Message = in.readString();
		this.Error_Code = in.readInt();
		// Must come after the message and code reads to match writeToParcel, since readTypedList
		// starts by reading the element count.
		in.readTypedList(Record, PopularCategoriesRecord.CREATOR);

	}

	public List<PopularCategoriesRecord> getRecord() {
		return Record;
	}

	public void setRecord(List<PopularCategoriesRecord> record) {
		Record = record;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.Error_Message);
		dest.writeInt(this.Error_Code);
		dest.writeTypedList(this.Record);
	}
}
