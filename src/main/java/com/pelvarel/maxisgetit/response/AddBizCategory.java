/*
 * One selectable business category. Gson or callers fill it, and Android passes it between
 * components as a Parcelable. writeToParcel writes cat_id then name, and the Parcel constructor
 * reads them back in that same order.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

/**
 * One category a business can be listed under: {"cat_id":"...","name":"..."}.
 */
public class AddBizCategory implements Parcelable, IModel {

	/**
	 * Starting as "" means an instance built with the no-arg constructor reads as empty text, not
	 * null.
	 */
	private String cat_id = "";
	private String name = "";

	public AddBizCategory() {
	}

	/**
	 * Reads cat_id then name, matching writeToParcel. Swapping the order on one side alone would
	 * exchange id and name.
	 */
	public AddBizCategory(Parcel in) {
		cat_id = in.readString();
		name = in.readString();
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cat_id);
		dest.writeString(name);
	}

	/**
	 * The platform finds this static field by the name CREATOR to rebuild the object from a
	 * parcel.
	 */
	public static final Parcelable.Creator<AddBizCategory> CREATOR = new Parcelable.Creator<AddBizCategory>() {
		public AddBizCategory createFromParcel(Parcel in) {
			return new AddBizCategory(in);
		}

		public AddBizCategory[] newArray(int size) {
			return new AddBizCategory[size];
		}
	};
}
