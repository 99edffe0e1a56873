/*
 * Holds an image lookup reply: the inherited error message and code plus one
 * BusinessDetailImageObject. That object in turn holds the image list. The whole chain is written
 * and read through Parcel, with each level delegating to the next level's writeToParcel and
 * CREATOR.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

public class BusinessDetailImageResult extends MaxisResponse implements Parcelable, IModel{
	
	private BusinessDetailImageObject Images;

	public BusinessDetailImageResult(){
	}
	
	/**
	 * Reads the message, the code and then the nested object, in the order writeToParcel writes
	 * them; Images may come back null if null was written.
	 */
	public BusinessDetailImageResult(Parcel in){
		this.Error_Message = in.readString();
		this.Error_Code = in.readInt();
		Images = in.readParcelable(BusinessDetailImageObject.class.getClassLoader());
	}
	public BusinessDetailImageObject getImages() {
		return Images;
	}

	public void setImages(BusinessDetailImageObject images) {
		this.Images = images;
	}

	@Override
	public int describeContents() {
		return 0;
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		// writeParcelable stores the nested object's class name first, so the constructor can find
		// BusinessDetailImageObject.CREATOR through the supplied class loader.
		dest.writeParcelable(Images, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	public static final Parcelable.Creator<BusinessDetailImageResult> CREATOR = new Parcelable.Creator<BusinessDetailImageResult>() {
		public BusinessDetailImageResult createFromParcel(Parcel in) {
			return new BusinessDetailImageResult(in);
		}

		public BusinessDetailImageResult[] newArray(int size) {
			return new BusinessDetailImageResult[size];
		}

	};


}
