/*
 * Holds one page of home categories and banners plus paging counters, on top of the error message
 * and code inherited from MaxisResponse, and can be passed through an Android Parcel. The Parcel
 * constructor and writeToParcel must keep the same field order, and CREATOR connects them for the
 * platform. getPagesCount turns the total and page size into a page count.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

public class RootCategoryResult extends MaxisResponse implements
		Parcelable,IModel {

	/**
	 * The three paging counters start at -1 until a setter or the Parcel constructor assigns them.
	 */
	private int Total_Records_Found = -1;
	private int Records_Per_Page = -1;
	private int Page_Number = -1;
	private HomeCategoryGroup Items;
	private HomeBannerGroup Banners;
	public RootCategoryResult() {
		super();
	}

	/**
	 * Reads in the same order writeToParcel writes: message, code, total, page number, then
	 * records per page. Page number comes before page size here, unlike the field declarations.
	 * Items and Banners follow, and either comes back null if null was written.
	 */
	public RootCategoryResult(Parcel in) {
		super();
		Error_Message = in.readString();
		Error_Code = in.readInt();
		Total_Records_Found = in.readInt();
		Page_Number = in.readInt();
		Records_Per_Page = in.readInt();
		Items = in.readParcelable(HomeCategoryGroup.class.getClassLoader());
		Banners = in.readParcelable(HomeBannerGroup.class.getClassLoader());
	}

	public int getTotal_Records_Found() {
		return Total_Records_Found;
	}

	public void setTotal_Records_Found(int total_Records_Found) {
		Total_Records_Found = total_Records_Found;
	}

	public int getRecords_Per_Page() {
		return Records_Per_Page;
	}

	public void setRecords_Per_Page(int records_Per_Page) {
		Records_Per_Page = records_Per_Page;
	}

	public int getPage_Number() {
		return Page_Number;
	}

	public void setPage_Number(int page_Number) {
		Page_Number = page_Number;
	}

	/**
	 * Rounds the division up. For 45 records at 10 per page, 45/10 = 4 and the remainder 5 > 0, so
	 * the result is 5. A page size of 0 throws ArithmeticException, which the catch swallows, so 0
	 * is returned.
	 */
	public int getPagesCount() {
		int pages = 0;
		try {
			pages = Total_Records_Found/Records_Per_Page;
			if(Total_Records_Found%Records_Per_Page > 0) pages++;
		} catch(Exception e) {}
		return pages;
	}
	
	public HomeCategoryGroup getItems() {
		return Items;
	}

	public void setItems(HomeCategoryGroup items) {
		Items = items;
	}
	
	public HomeBannerGroup getBanners() {
		return Banners;
	}

	public void setBanners(HomeBannerGroup banners) {
		Banners = banners;
	}

	public int describeContents() {

		return 0;
	}

	/**
	 * Any change to this order or to the set of fields must be mirrored in the Parcel constructor,
	 * or every later value is read into the wrong field.
	 */
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		dest.writeInt(Total_Records_Found);
		dest.writeInt(Page_Number);
		dest.writeInt(Records_Per_Page);
		dest.writeParcelable(Items, 1);
		dest.writeParcelable(Banners, 1);
	}

	public static final Parcelable.Creator<RootCategoryResult> CREATOR = new Parcelable.Creator<RootCategoryResult>() {

		public RootCategoryResult createFromParcel(Parcel source) {

			return new RootCategoryResult(source);
		}

		public RootCategoryResult[] newArray(int size) {

			return new RootCategoryResult[size];
		}
	};
}
