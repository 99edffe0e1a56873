package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.ArrayList;

/**
 * One page of a list of businesses, deals or classified ads, as the list services send it under
 * "Results" (the field names are the keys), with the total the server found and the page number.
 * The parcel holds the same JSON text.
 */
public class CompanyListResponse extends MaxisResponse implements Parcelable, IModel {

	private ArrayList<CompanyDesc> Record = new ArrayList<CompanyDesc>();
	private int Total_Records_Found;
	private int Page_Number;

	public CompanyListResponse() {
	}

	public ArrayList<CompanyDesc> getCompanyArrayList() {
		return Record;
	}

	public void setCompanyList(ArrayList<CompanyDesc> list) {
		this.Record = list;
	}

	/**
	 * Adds the rows of a further page after the rows held, in place. With skipKnown, a row whose id
	 * is already held is not added again (pages that overlap after a removal).
	 */
	public void appendCompListAtEnd(ArrayList<CompanyDesc> list, boolean skipKnown) {
		if (list == null) {
			return;
		}
		for (CompanyDesc row : list) {
			boolean known = false;
			if (skipKnown) {
				for (CompanyDesc held : Record) {
					if (held.getId().equals(row.getId())) {
						known = true;
						break;
					}
				}
			}
			if (!known) {
				Record.add(row);
			}
		}
	}

	public int getTotalrecordFound() {
		return Total_Records_Found;
	}

	public int getPageNumber() {
		return Page_Number;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(GsonUtil.toJson(this));
	}

	public static final Parcelable.Creator<CompanyListResponse> CREATOR = new Parcelable.Creator<CompanyListResponse>() {
		public CompanyListResponse createFromParcel(Parcel in) {
			return GsonUtil.mapFromJSONHanldeObject(in.readString(), CompanyListResponse.class);
		}

		public CompanyListResponse[] newArray(int size) {
			return new CompanyListResponse[size];
		}
	};
}
