/*
 * Holds one page of subcategories with header and footer banner lists, paging counters and an
 * optional parent category, on top of the error fields inherited from MaxisResponse. The Parcel
 * constructor and writeToParcel share one field order, and CREATOR lets the platform rebuild
 * instances. getPagesCount derives the page count from the total and page size.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.maxisgetit.dao.CategoryGroup;

public class SubCategoryResult extends MaxisResponse implements Parcelable,IModel {

	private SubCategoryGroupModel Items;
	
	private SubCategoryBannerModel Banners;
	
	/**
	 * Has the same type as Banners but is read and written separately, directly after it.
	 */
	private SubCategoryBannerModel FooterBanners;
	
	private int Total_Records_Found = -1;
	private int Records_Per_Page = -1;
	private int Page_Number = -1;
	/**
	 * Set only through setParentCat. It is not written to the Parcel, so an instance rebuilt from
	 * a Parcel has it null.
	 */
	private CategoryGroup parentCat; 

	public SubCategoryResult() {
		super();
	}

	/**
	 * The order is message, code, Items, Banners, FooterBanners, then total, page number and page
	 * size. Any nested object written as null reads back null.
	 */
	public SubCategoryResult(Parcel in) {
		super();
		Error_Message = in.readString();
		Error_Code = in.readInt();
		Items = in.readParcelable(SubCategoryGroupModel.class.getClassLoader());
		Banners = in.readParcelable(SubCategoryBannerModel.class.getClassLoader());
		FooterBanners = in.readParcelable(SubCategoryBannerModel.class.getClassLoader());
		Total_Records_Found = in.readInt();
		Page_Number = in.readInt();
		Records_Per_Page = in.readInt();
	}

	public CategoryGroup getParentCat() {
		return parentCat;
	}

	public void setParentCat(CategoryGroup parentCat) {
		this.parentCat = parentCat;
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
	 * Rounds up. For 21 records at 20 per page, 21/20 = 1 and the remainder 1 > 0, so the result
	 * is 2; exactly 40 records gives 2 with no extra page. A page size of 0 makes the division
	 * throw, and the catch leaves the result at 0.
	 */
	public int getPagesCount() {
		int pages = 0;
		try {
			pages = Total_Records_Found/Records_Per_Page;
			if(Total_Records_Found%Records_Per_Page > 0) pages++;
		} catch(Exception e) {}
		return pages;
	}
	
	public SubCategoryGroupModel getItems() {
		return Items;
	}

	public void setItems(SubCategoryGroupModel items) {
		Items = items;
	}
	
	public SubCategoryBannerModel getBanners() {
		return Banners;
	}

	public void setBanners(SubCategoryBannerModel banners) {
		Banners = banners;
	}
	
	public SubCategoryBannerModel getFooterBanners() {
		return FooterBanners;
	}

	public void setFooterBanners(SubCategoryBannerModel footerBanners) {
		FooterBanners = footerBanners;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Error_Message);
		dest.writeInt(Error_Code);
		dest.writeParcelable(Items, 1);
		dest.writeParcelable(Banners, 1);
		dest.writeParcelable(FooterBanners, 1);
		dest.writeInt(Total_Records_Found);
		dest.writeInt(Page_Number);
		dest.writeInt(Records_Per_Page);

	}

	public static final Parcelable.Creator<SubCategoryResult> CREATOR = new Parcelable.Creator<SubCategoryResult>() {

		public SubCategoryResult createFromParcel(Parcel source) {
			return new SubCategoryResult(source);
		}

		public SubCategoryResult[] newArray(int size) {
			return new SubCategoryResult[size];
		}
	};
}
