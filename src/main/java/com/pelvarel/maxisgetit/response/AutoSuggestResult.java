/*
 * Holds a list of suggestion strings together with the inherited error message and code. All three
 * move through a Parcel in one fixed order: message, code, then the list.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestResult extends MaxisResponse implements Parcelable, IModel {

	private List<String> Options = new ArrayList<String>();

	public AutoSuggestResult (){
		
	}
	
	/**
	 * Reads the message, then the code, then the strings, the same order writeToParcel uses.
	 * readStringList fills the Options list already created by the field initializer.
	 */
	public AutoSuggestResult (Parcel in){
		this.Error_Message = in.readString();
		this.Error_Code = in.readInt();
		in.readStringList(Options);
	}
	
	public List<String> getOptions() {
		return Options;
	}

	/**
	 * Replaces the list object itself, so later writes to the passed list show up here.
	 */
	public void setOptions(List<String> options) {
		Options = options;
	}

	
	@Override
	public int describeContents() {
		return 0;
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		dest.writeStringList(Options);
	}

	public static final Parcelable.Creator<AutoSuggestResult> CREATOR = new Parcelable.Creator<AutoSuggestResult>() {
		public AutoSuggestResult createFromParcel(Parcel in) {
			return new AutoSuggestResult(in);
		}

		public AutoSuggestResult[] newArray(int size) {
			return new AutoSuggestResult[size];
		}

	};

}
