/*
 * Carries a category lookup reply: the inherited error message and code, a record count and a list
 * of AddBizCategory items. writeToParcel and the Parcel constructor handle these four values in
 * the same order, and CREATOR routes unparcelling through that constructor.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

import java.util.ArrayList;
import java.util.List;

public class AddBizCatResult extends MaxisResponse implements Parcelable, IModel{
	
	
	/**
	 * Stays -1 until a count is set or read from a parcel.
	 */
	private int Total_Records_Found = -1;
	private List<AddBizCategory> Category = new ArrayList<AddBizCategory>();
	
	public AddBizCatResult(){
	}
	
	/**
	 * Reads must follow writeToParcel's order: string, int, int, typed list. Swapping the two int
	 * reads would put the error code into the record count. readTypedList fills the list made by
	 * the field initializer, which already exists when this body runs.
	 */
	public AddBizCatResult(Parcel in){
		this.Error_Message = in.readString();
		this.Error_Code = in.readInt();
		this.Total_Records_Found = in.readInt();
		in.readTypedList(Category, AddBizCategory.CREATOR);
	}
	
	public List<AddBizCategory> getCategory() {
		return Category;
	}

	public void setCategory(List<AddBizCategory> banner) {
		this.Category = banner;
	}
	  
	public int getTotal_Records_Found() {
		return Total_Records_Found;
	}

	public void setTotal_Records_Found(int total_Records_Found) {
		Total_Records_Found = total_Records_Found;
	}

	
	@Override
	public int describeContents() {
		return 0;
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		dest.writeInt(Total_Records_Found);
		// The typed list goes last, after the fixed-size fields, so the read side can take the
		// message and both ints before it.
		dest.writeTypedList(Category);
	}

	public static final Parcelable.Creator<AddBizCatResult> CREATOR = new Parcelable.Creator<AddBizCatResult>() {
		public AddBizCatResult createFromParcel(Parcel in) {
			return new AddBizCatResult(in);
		}

		public AddBizCatResult[] newArray(int size) {
			return new AddBizCatResult[size];
		}

	};


}
