package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.ArrayList;

/**
 * The business owner's own company, in full, as the local search service sends it under "Results"
 * (the field names are the keys). The parcel holds the same JSON text.
 */
public class LocalSearchResponse extends MaxisResponse implements Parcelable, IModel {

	private ArrayList<CompanyDetail> Company = new ArrayList<CompanyDetail>();

	public ArrayList<CompanyDetail> getCompaniesDetails() {
		return Company;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(GsonUtil.toJson(this));
	}

	public static final Parcelable.Creator<LocalSearchResponse> CREATOR = new Parcelable.Creator<LocalSearchResponse>() {
		public LocalSearchResponse createFromParcel(Parcel in) {
			return GsonUtil.mapFromJSONHanldeObject(in.readString(), LocalSearchResponse.class);
		}

		public LocalSearchResponse[] newArray(int size) {
			return new LocalSearchResponse[size];
		}
	};
}
