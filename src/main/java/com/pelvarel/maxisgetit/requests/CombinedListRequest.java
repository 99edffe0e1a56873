/*
 * Built with a Context, a request starts in the user's current city and locality as MaxisStore
 * gives them, on page 1 with 10 records. Screens then set its type, keyword or category, filters
 * and sort, send it, and pass it on as a Parcelable. The next screen can then change pageNumber or
 * the filters and send it again. writeToParcel and the Parcel constructor copy all 26 fields in
 * the same order, with each boolean written as the int 1 or 0.
 */
package com.pelvarel.maxisgetit.requests;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.maxisgetit.dao.MaxisStore;

/**
 * One list request: a keyword search (bySearch) or a browse of a category, of businesses, deals or
 * classified ads (type), in a city and locality, refined by attribute selectors (postJsonPayload),
 * one page at a time. Also asks for the images of a business, and for the deals of a business or
 * category. It travels with the results, so the result screens can page and refine it.
 */
public class CombinedListRequest implements Parcelable {

	private String type;
	private boolean bySearch;
	private String keywordOrCategoryId;
	/**
	 * searchCriteria, stampId and attCondition have getters but no setters. A request made with a
	 * Context keeps them null, and only the Parcel constructor assigns them.
	 */
	private String searchCriteria;
	private String stampId;
	private String searchIn;
	private String attCondition;
	private boolean isFrompopular;
	private String categoryId;
	/**
	 * Set together with selectedCategoryName, only through setSelectedCategoryBySearch. Neither
	 * has a getter here, so both travel only through the parcel.
	 */
	private String selectedCategoryId;
	private String selectedCategoryName;
	private String companyId;
	private String dealId;
	private String city;
	private String locality;
	private String locationJson;
	/**
	 * Kept as JSON text so it parcels as a single string.
	 */
	private String postJsonPayload;
	private boolean searchRefined;
	private String search_distance;
	private boolean bySameCompany;
	private boolean related;
	private String listType;
	private String sortOrder;
	private String sortType;
	/**
	 * Starts at 1. The Context constructor keeps that default, while the Parcel constructor
	 * replaces it with the sent value.
	 */
	private int pageNumber = 1;
	private int perPageRecord = 10;

	/** A request in the user's current city and locality. */
	public CombinedListRequest(Context context) {
		// The city and locality are copied once, so a later change of the current city does not
		// reach a request that already exists.
		MaxisStore store = MaxisStore.getStore(context);
		city = store.getCurrentCityName();
		locality = store.getCurrentLocalityName();
	}

	/**
	 * Skips MaxisStore, so a rebuilt request keeps the city and locality it was sent with, not the
	 * current ones.
	 */
	public CombinedListRequest(Parcel in) {
		type = in.readString();
		// Any value other than 1 reads as false; this pairs with the 1 or 0 that writeToParcel
		// writes.
		bySearch = in.readInt() == 1;
		keywordOrCategoryId = in.readString();
		searchCriteria = in.readString();
		stampId = in.readString();
		searchIn = in.readString();
		attCondition = in.readString();
		isFrompopular = in.readInt() == 1;
		categoryId = in.readString();
		selectedCategoryId = in.readString();
		selectedCategoryName = in.readString();
		companyId = in.readString();
		dealId = in.readString();
		city = in.readString();
		locality = in.readString();
		locationJson = in.readString();
		postJsonPayload = in.readString();
		searchRefined = in.readInt() == 1;
		search_distance = in.readString();
		bySameCompany = in.readInt() == 1;
		related = in.readInt() == 1;
		listType = in.readString();
		sortOrder = in.readString();
		sortType = in.readString();
		pageNumber = in.readInt();
		perPageRecord = in.readInt();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isBySearch() {
		return bySearch;
	}

	public void setBySearch(boolean bySearch) {
		this.bySearch = bySearch;
	}

	public String getKeywordOrCategoryId() {
		return keywordOrCategoryId;
	}

	public void setKeywordOrCategoryId(String keywordOrCategoryId) {
		this.keywordOrCategoryId = keywordOrCategoryId;
	}

	public String getSearchCriteria() {
		return searchCriteria;
	}

	public String getStampId() {
		return stampId;
	}

	public String getSearchIn() {
		return searchIn;
	}

	public void setSearchIn(String searchIn) {
		this.searchIn = searchIn;
	}

	public String getAttCondition() {
		return attCondition;
	}

	public boolean getIsFrompopular() {
		return isFrompopular;
	}

	public void setIsFrompopular(boolean isFrompopular) {
		this.isFrompopular = isFrompopular;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getDealId() {
		return dealId;
	}

	public void setDealId(String dealId) {
		this.dealId = dealId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getLocationJson() {
		return locationJson;
	}

	public void setLocationJson(String locationJson) {
		this.locationJson = locationJson;
	}

	public String getPostJsonPayload() {
		return postJsonPayload;
	}

	public void setPostJsonPayload(String postJsonPayload) {
		this.postJsonPayload = postJsonPayload;
	}

	public boolean isSearchRefined() {
		return searchRefined;
	}

	public void setSearchRefined(boolean searchRefined) {
		this.searchRefined = searchRefined;
	}

	public String getSearch_distance() {
		return search_distance;
	}

	public void setSearch_distance(String search_distance) {
		this.search_distance = search_distance;
	}

	public boolean isBySameCompany() {
		return bySameCompany;
	}

	public void setBySameCompany(boolean bySameCompany) {
		this.bySameCompany = bySameCompany;
	}

	public boolean isRelated() {
		return related;
	}

	public void setRelated(boolean related) {
		this.related = related;
	}

	public String getListType() {
		return listType;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPerPageRecord() {
		return perPageRecord;
	}

	public void setPerPageRecord(int perPageRecord) {
		this.perPageRecord = perPageRecord;
	}

	/** The category the user picked in the refine screen, by id and name. */
	public void setSelectedCategoryBySearch(String id, String name) {
		// Both values are replaced in one call, so the id and the name stay a matching pair.
		this.selectedCategoryId = id;
		this.selectedCategoryName = name;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags to report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		// Booleans go out as ints because the constructor reads them back with readInt() == 1.
		dest.writeInt(bySearch ? 1 : 0);
		dest.writeString(keywordOrCategoryId);
		dest.writeString(searchCriteria);
		dest.writeString(stampId);
		dest.writeString(searchIn);
		dest.writeString(attCondition);
		dest.writeInt(isFrompopular ? 1 : 0);
		dest.writeString(categoryId);
		dest.writeString(selectedCategoryId);
		dest.writeString(selectedCategoryName);
		dest.writeString(companyId);
		dest.writeString(dealId);
		dest.writeString(city);
		dest.writeString(locality);
		dest.writeString(locationJson);
		dest.writeString(postJsonPayload);
		dest.writeInt(searchRefined ? 1 : 0);
		dest.writeString(search_distance);
		dest.writeInt(bySameCompany ? 1 : 0);
		dest.writeInt(related ? 1 : 0);
		dest.writeString(listType);
		dest.writeString(sortOrder);
		dest.writeString(sortType);
		dest.writeInt(pageNumber);
		// perPageRecord is written last, matching the last read in the Parcel constructor.
		dest.writeInt(perPageRecord);
	}

	/**
	 * Android looks up this static field by name to rebuild a CombinedListRequest from a Parcel.
	 */
	public static final Parcelable.Creator<CombinedListRequest> CREATOR = new Parcelable.Creator<CombinedListRequest>() {
		public CombinedListRequest createFromParcel(Parcel in) {
			return new CombinedListRequest(in);
		}

		public CombinedListRequest[] newArray(int size) {
			return new CombinedListRequest[size];
		}
	};
}
