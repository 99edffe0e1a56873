/*
 * Response type whose Data is a list of upload models; it can be written to a Parcel and rebuilt
 * from one with the inherited error message and error code.
 */
package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

import java.util.ArrayList;
import java.util.List;

public class FindItManageBusainessUIploadMenuResponse extends MaxisResponse implements Parcelable,IModel{

	private List<FindItManageBusinessUploadModel> Data;
		
	public FindItManageBusainessUIploadMenuResponse(){
		super();
		// Data starts as an empty list, so getData returns null only after setData(null).
		Data = new ArrayList<FindItManageBusinessUploadModel>();
	}
	
	public List<FindItManageBusinessUploadModel> getData() {
		return Data;
	}

	public void setData(List<FindItManageBusinessUploadModel> data) {
		this.Data = data;
	}

	/**
	 * Reads the message, the code and then the list, the same order writeToParcel writes them;
	 * changing one order without the other misreads the parcel.
	 */
	public FindItManageBusainessUIploadMenuResponse(Parcel p){
		Error_Message = p.readString();
		Error_Code = p.readInt();
		Data=new ArrayList<FindItManageBusinessUploadModel>();
		p.readTypedList(Data, FindItManageBusinessUploadModel.CREATOR);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		// Each element is written by its own writeToParcel, and the list is rebuilt through that
		// model's CREATOR.
		dest.writeTypedList(Data);
		
	}

	 /**
	  * Android uses CREATOR to rebuild instances and arrays of this type from a Parcel.
	  */
	 public static final Creator<FindItManageBusainessUIploadMenuResponse> CREATOR = new Creator<FindItManageBusainessUIploadMenuResponse>() {
	        
		

			@Override
            public FindItManageBusainessUIploadMenuResponse createFromParcel(Parcel source) {
                return new FindItManageBusainessUIploadMenuResponse(source);
            }

            @Override
            public FindItManageBusainessUIploadMenuResponse[] newArray(int size) {
                return new FindItManageBusainessUIploadMenuResponse[size];
            }

            
        };
    

		
}
