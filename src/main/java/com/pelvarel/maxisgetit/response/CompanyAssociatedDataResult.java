/*
 * Holds a reply listing data tied to a company: the inherited error message and code, a record
 * count, a list of CompanyAssociatedData items and a type string. The count and the list have
 * plain getters and setters and go through the Parcel methods together with the error fields.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

import java.util.ArrayList;
import java.util.List;

public class CompanyAssociatedDataResult extends MaxisResponse implements Parcelable, IModel{
	
	/**
	 * -1 remains until a count is set or read from a parcel.
	 */
	private int Total_Records_Found = -1;
	private List<CompanyAssociatedData> AssociatedData = new ArrayList<CompanyAssociatedData>();
	/**
	 * Starts as an empty string and changes only through setAssociatedDataType.
	 */
	private String AssociatedDataType = "";
	public CompanyAssociatedDataResult(){
	}
	
	/**
	 * Reads string, int, int, typed list, the order writeToParcel writes them. The first int is
	 * the error code and the second the record count. readTypedList fills the list created by the
	 * field initializer.
	 */
	public CompanyAssociatedDataResult(Parcel in){
		this.Error_Message = in.readString();
		this.Error_Code = in.readInt();
		this.Total_Records_Found = in.readInt();
		in.readTypedList(AssociatedData, CompanyAssociatedData.CREATOR);
	}
	
	public List<CompanyAssociatedData> getAssociatedData() {
		return AssociatedData;
	}

	public void setAssociatedData(List<CompanyAssociatedData> associatedData) {
		// Replaces the list object itself, so the caller's list becomes this object's list.
		this.AssociatedData = associatedData;
	}

	

	
	public String getAssociatedDataType() {
		return AssociatedDataType;
	}

	public void setAssociatedDataType(String associatedDataType) {
		AssociatedDataType = associatedDataType;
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
		// The list is written last; the constructor reads it only after both ints.
		dest.writeTypedList(AssociatedData);
	}

	public static final Parcelable.Creator<CompanyAssociatedDataResult> CREATOR = new Parcelable.Creator<CompanyAssociatedDataResult>() {
		public CompanyAssociatedDataResult createFromParcel(Parcel in) {
			return new CompanyAssociatedDataResult(in);
		}

		public CompanyAssociatedDataResult[] newArray(int size) {
			return new CompanyAssociatedDataResult[size];
		}

	};


}
