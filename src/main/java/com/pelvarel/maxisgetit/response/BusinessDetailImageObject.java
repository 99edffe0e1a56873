/*
 * Wraps a list of BusinessDetailImages so it can be parcelled as one value. The list is the only
 * state: it is written with writeTypedList and read back with readTypedList using the element
 * type's CREATOR.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;

import java.util.ArrayList;
import java.util.List;

public class BusinessDetailImageObject implements Parcelable, IModel{

	/**
	 * Starts as an empty list, so the Parcel constructor has a list to fill and getImage returns a
	 * list until setImage replaces it.
	 */
	private List<BusinessDetailImages> Image = new ArrayList<BusinessDetailImages>();

	public BusinessDetailImageObject (){

	}
	
	/**
	 * Each element is rebuilt through BusinessDetailImages.CREATOR in the order it was written.
	 */
	public BusinessDetailImageObject(Parcel in) {
		in.readTypedList(Image, BusinessDetailImages.CREATOR);
	}
	
	public List<BusinessDetailImages> getImage() {
		return Image;
	}

	public void setImage(List<BusinessDetailImages> image) {
		Image = image;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(Image);
	}

	public static final Parcelable.Creator<BusinessDetailImageObject> CREATOR = new Parcelable.Creator<BusinessDetailImageObject>() {
		public BusinessDetailImageObject createFromParcel(Parcel in) {
			return new BusinessDetailImageObject(in);
		}

		public BusinessDetailImageObject[] newArray(int size) {
			return new BusinessDetailImageObject[size];
		}
	};

}
