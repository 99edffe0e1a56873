/*
 * Carries a category's attribute filters along with the inherited error message and code, and
 * passes them between components as a Parcelable. The parcel constructor must read message, code,
 * then the selector list in the order writeToParcel writes them, or every later value shifts.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.maxisgetit.dao.SelectorDAO;

import java.util.ArrayList;

/**
 * The attribute filters of a category: the "Results" object of the refine attribute reply,
 * {"Selectors": [SelectorDAO], + the MaxisResponse keys}.
 */
public class RefineSelectorResponse extends MaxisResponse implements Parcelable, IModel {

	/**
	 * Starts empty so the parcel constructor can hand it straight to readTypedList, which fills an
	 * existing list.
	 */
	private ArrayList<SelectorDAO> Selectors = new ArrayList<SelectorDAO>();

	public RefineSelectorResponse() {
		super();
	}

	/**
	 * Reads in the order writeToParcel writes: message, code, selectors.
	 */
	public RefineSelectorResponse(Parcel in) {
		Error_Message = in.readString();
		Error_Code = in.readInt();
		in.readTypedList(Selectors, SelectorDAO.CREATOR);
	}

	/**
	 * A null field is replaced by an empty list, so callers and writeToParcel never receive null.
	 */
	public ArrayList<SelectorDAO> getSelectors() {
		if (Selectors == null) {
			Selectors = new ArrayList<SelectorDAO>();
		}
		return Selectors;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		dest.writeTypedList(getSelectors());
	}

	public static final Parcelable.Creator<RefineSelectorResponse> CREATOR = new Parcelable.Creator<RefineSelectorResponse>() {
		@Override
		public RefineSelectorResponse createFromParcel(Parcel in) {
			return new RefineSelectorResponse(in);
		}

		@Override
		public RefineSelectorResponse[] newArray(int size) {
			return new RefineSelectorResponse[size];
		}
	};
}
