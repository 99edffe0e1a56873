package com.pelvarel.maxisgetit.dao;

import com.pelvarel.framework.model.IModel;

import java.util.ArrayList;

/**
 * One row of a list reply: a business, a deal or a classified ad (the field names are the JSON
 * keys). Strings default to empty rather than null.
 */
public class CompanyDesc implements IModel {

	private String Id = "";
	private String Cat_id = "";
	private String Title = "";
	private String Desc = "";
	private String Business_Name = "";
	private String IconUrl = "";
	private String DealSource = "";
	private String Distance = "";
	private String Discount = "";
	private String Price = "";
	private String SpecialPrice = "";
	private String End_date = "";
	private String Locality = "";
	private String City = "";
	private String State = "";
	private String Pincode = "";
	private String ContactNo = "";
	private String ShareDetailMsg = "";
	private String PostedTime = "";
	private float Rating;
	private float ItmAvgRat;
	private double Latitude;
	private double Longitude;
	/** 1 for a paid (premium) listing. */
	private int Paid;
	/** 1 when the business serves the whole city rather than one address. */
	private int HasServedCity;
	/** 1 when the listing is among the user's favourites. */
	private int Favourite;
	private ArrayList<CompanyItems> Items = new ArrayList<CompanyItems>();
	private ArrayList<ClassifiedContacts> ClassifiedContacts = new ArrayList<ClassifiedContacts>();
	/** Ticked in the favourites list for removal; a state of the screen, not of the server. */
	private boolean checked;

	public CompanyDesc() {
	}

	public String getId() {
		return Id;
	}

	public String getCat_id() {
		return Cat_id;
	}

	public String getTitle() {
		return Title;
	}

	public String getDesc() {
		return Desc;
	}

	public String getBusiness_Name() {
		return Business_Name;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public String getDealSource() {
		return DealSource;
	}

	public String getDistance() {
		return Distance;
	}

	public String getDiscount() {
		return Discount;
	}

	public String getPrice() {
		return Price;
	}

	public String getSpecialPrice() {
		return SpecialPrice;
	}

	public String getEnd_date() {
		return End_date;
	}

	public String getLocality() {
		return Locality;
	}

	public String getCity() {
		return City;
	}

	public String getState() {
		return State;
	}

	public String getPincode() {
		return Pincode;
	}

	public String getContactNo() {
		return ContactNo;
	}

	public String getShareDetailMsg() {
		return ShareDetailMsg;
	}

	public String getPostedTime() {
		return PostedTime;
	}

	public float getRating() {
		return Rating;
	}

	public float getItmAvgRat() {
		return ItmAvgRat;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public boolean isPaid() {
		return Paid == 1;
	}

	public boolean isHasServedCity() {
		return HasServedCity == 1;
	}

	public boolean isFavourite() {
		return Favourite == 1;
	}

	public void setFavourite(int favourite) {
		this.Favourite = favourite;
	}

	public ArrayList<CompanyItems> getItems() {
		return Items;
	}

	public ArrayList<ClassifiedContacts> getmClassifiedContacts() {
		return ClassifiedContacts;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
