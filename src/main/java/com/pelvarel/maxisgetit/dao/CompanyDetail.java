/*
 * Carries every field that the detail screens show or edit for one listing, with nested lists for
 * attributes, reviews, items, icons, images, videos and classified contacts. The JSON mapper fills
 * the fields by their key names, and other code reaches them through the getters and a handful of
 * setters. Parcelling goes through GsonUtil: writeToParcel writes one JSON string and CREATOR maps
 * it back. There is therefore no per-field write order to keep in step, unlike ClassifiedContacts.
 */
package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.maxisgetit.model.Images;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.ArrayList;

/**
 * The detail of one listing: a business, a deal or a classified ad, as the detail service sends it
 * under "Results" (the field names are the keys), and as the owner's company screens edit it.
 * It travels between screens as COMP_DETAIL_DATA; the parcel holds the same JSON text. Strings
 * default to empty rather than null, as in MaxisResponse.
 */
public class CompanyDetail extends MaxisResponse implements Parcelable, IModel {

	private String Id = "";
	private String Cid = "";
	private String CatId = "";
	private String L2CatId = "";
	private String L3Cat = "";
	private String Title = "";
	private String CompanyName = "";
	private String Description = "";
	private String Building = "";
	private String Landmark = "";
	private String Street = "";
	private String SubLocality = "";
	private String Locality = "";
	private String City = "";
	private String State = "";
	private String Pincode = "";
	private String ServeCity = "";
	private String Distance = "";
	private String VideoUrl = "";
	private String LogoURL = "";
	private String Icon_Url = "";
	private String ShareDetailMsg = "";
	private String MailId = "";
	private String Source = "";
	private String SourceType = "";
	private String DetailURL = "";
	private String DealType = "";
	private String DealDetailUrl = "";
	private String DealLogoUrl = "";
	private String DealBrand = "";
	private String DealPrice = "";
	private String Price = "";
	private String SpecialPrice = "";
	private String Discount = "";
	private String CouponCode = "";
	private String StartDate = "";
	private String ValidDate = "";
	private String ValidIn = "";
	private String TermsNdCondition = "";
	private String HappyHrsDesc = "";
	private String HappyHrsStart = "";
	private String HappyHrsEnd = "";
	private String HappyHrsValidOn = "";
	private String Name = "";
	private String Phone = "";
	private String Mobile = "";
	private String Email = "";
	private String Fax = "";
	private String DesignationId = "";
	private String ContactId = "";
	/**
	 * These default to 0.0 until a reply sets them, so an object built without a location reports
	 * 0,0.
	 */
	private double Latitude;
	private double Longitude;
	private float Rating;
	private float ItmAvgRat;
	/**
	 * A field of its own; nothing here derives it from the size of CompanyReviewList.
	 */
	private int TotalReviewCount;
	/**
	 * Unlike the other counts, VisitorCount has a setter, so the shown figure can be changed on
	 * this object without fetching the detail again.
	 */
	private int VisitorCount;
	/** 1 for a paid (premium) listing. */
	private int Paid;
	/** 1 when the listing is among the user's favourites. */
	private int Favourite;
	/** 1 when a classified ad was posted by a business. */
	private int Business;
	/**
	 * Each list is created empty, so the getters of a freshly built object return an empty list
	 * rather than null.
	 */
	private ArrayList<String> Contacts = new ArrayList<String>();
	private ArrayList<AttributeGroup> AttrGroups = new ArrayList<AttributeGroup>();
	private ArrayList<CompanyReview> CompanyReviewList = new ArrayList<CompanyReview>();
	private ArrayList<CompanyItems> Items = new ArrayList<CompanyItems>();
	/**
	 * The field has the same name as its element type. Inside this class, a plain IconUrl in an
	 * expression means the field, while IconUrl inside the generic brackets means the type.
	 */
	private ArrayList<IconUrl> IconUrl = new ArrayList<IconUrl>();
	private ArrayList<Images> Images = new ArrayList<Images>();
	private ArrayList<Video> Videos = new ArrayList<Video>();
	private ArrayList<ClassifiedContacts> ClassifiedContacts = new ArrayList<ClassifiedContacts>();

	public CompanyDetail() {
	}

	public String getId() {
		return Id;
	}

	public String getCid() {
		return Cid;
	}

	public String getCatId() {
		return CatId;
	}

	public String getL2CatId() {
		return L2CatId;
	}

	public String getL3Cat() {
		return L3Cat;
	}

	public String getTitle() {
		return Title;
	}

	/**
	 * Title, Description, Locality, City, Price, Name and the contact fields have setters for the
	 * owner's edit screens. Fields without a setter can only change through the mapper.
	 */
	public void setTitle(String title) {
		this.Title = title;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public String getBuilding() {
		return Building;
	}

	public String getLandmark() {
		return Landmark;
	}

	public String getStreet() {
		return Street;
	}

	public String getSubLocality() {
		return SubLocality;
	}

	public String getLocality() {
		return Locality;
	}

	public void setLocality(String locality) {
		this.Locality = locality;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		this.City = city;
	}

	public String getState() {
		return State;
	}

	public String getPincode() {
		return Pincode;
	}

	public String getServeCity() {
		return ServeCity;
	}

	public String getDistance() {
		return Distance;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public String getLogoURL() {
		return LogoURL;
	}

	public String getIcon_Url() {
		return Icon_Url;
	}

	public String getShareDetailMsg() {
		return ShareDetailMsg;
	}

	public String getMailId() {
		return MailId;
	}

	public String getSource() {
		return Source;
	}

	public String getSourceType() {
		return SourceType;
	}

	public String getDetailURL() {
		return DetailURL;
	}

	public String getDealType() {
		return DealType;
	}

	public String getDealDetailUrl() {
		return DealDetailUrl;
	}

	public String getDealLogoUrl() {
		return DealLogoUrl;
	}

	public String getDealBrand() {
		return DealBrand;
	}

	public String getDealPrice() {
		return DealPrice;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		this.Price = price;
	}

	public String getSpecialPrice() {
		return SpecialPrice;
	}

	public String getDiscount() {
		return Discount;
	}

	public String getCouponCode() {
		return CouponCode;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getValidDate() {
		return ValidDate;
	}

	public String getValidIn() {
		return ValidIn;
	}

	public String getTermsNdCondition() {
		return TermsNdCondition;
	}

	public String getHappyHrsDesc() {
		return HappyHrsDesc;
	}

	public String getHappyHrsStart() {
		return HappyHrsStart;
	}

	public String getHappyHrsEnd() {
		return HappyHrsEnd;
	}

	public String getHappyHrsValidOn() {
		return HappyHrsValidOn;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		this.Phone = phone;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		this.Mobile = mobile;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		this.Email = email;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		this.Fax = fax;
	}

	public String getDesignationId() {
		return DesignationId;
	}

	public String getContactId() {
		return ContactId;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public float getRating() {
		return Rating;
	}

	public float getItmAvgRat() {
		return ItmAvgRat;
	}

	public int getTotalReviewCount() {
		return TotalReviewCount;
	}

	public int getVisitorCount() {
		return VisitorCount;
	}

	public void setVisitorCount(int visitorCount) {
		this.VisitorCount = visitorCount;
	}

	/**
	 * All three flag getters test for exactly 1. A value of 0, a key missing from the reply (left
	 * at 0) or another number such as 2 reads as false.
	 */
	public boolean isPaid() {
		return Paid == 1;
	}

	public boolean isFavourite() {
		return Favourite == 1;
	}

	/**
	 * Takes the int form of the flag: pass 1 or 0. A 2 would make isFavourite return false.
	 */
	public void setFavourite(int favourite) {
		this.Favourite = favourite;
	}

	public boolean isBusiness() {
		return Business == 1;
	}

	public void setBusiness(int business) {
		this.Business = business;
	}

	/**
	 * Returns the list itself, not a copy. Changes made by a caller show up in this object and in
	 * what writeToParcel writes.
	 */
	public ArrayList<String> getContacts() {
		return Contacts;
	}

	public ArrayList<AttributeGroup> getAttrGroups() {
		return AttrGroups;
	}

	public ArrayList<CompanyReview> getCompanyReviewList() {
		return CompanyReviewList;
	}

	public ArrayList<CompanyItems> getItems() {
		return Items;
	}

	public ArrayList<IconUrl> getIconUrl() {
		return IconUrl;
	}

	public ArrayList<Images> getImages() {
		return Images;
	}

	public ArrayList<Video> getVideos() {
		return Videos;
	}

	public ArrayList<ClassifiedContacts> getmClassifiedContacts() {
		return ClassifiedContacts;
	}

	/**
	 * Replaces the list outright. Passing null makes getAttrGroups return null, and later code
	 * that loops over it would throw.
	 */
	public void setAttrGroups(ArrayList<AttributeGroup> attrGroups) {
		this.AttrGroups = attrGroups;
	}

	/**
	 * Same as setAttrGroups: the list is replaced outright, and a null here makes getIconUrl
	 * return null.
	 */
	public void setIconUrl(ArrayList<IconUrl> iconUrl) {
		this.IconUrl = iconUrl;
	}

	/**
	 * One video of the owner's company: its id, its video category and its (YouTube embed) URL.
	 */
	public static class Video {

		/**
		 * Video has no setters or constructor of its own, so these fields start null and only the
		 * mapper fills them.
		 */
		private String Id;
		private String VideoCatId;
		private String Url;

		public String getId() {
			return Id;
		}

		public String getVideoCatId() {
			return VideoCatId;
		}

		public String getUrl() {
			return Url;
		}
	}

	@Override
	public int describeContents() {
		// Nothing written holds a file descriptor, so the flags are 0.
		return 0;
	}

	/**
	 * flags is not used. Only CREATOR below can read this back, because the parcel holds a single
	 * string and not separate fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// the whole detail, nested lists included, as its JSON text
		dest.writeString(GsonUtil.toJson(this));
	}

	public static final Parcelable.Creator<CompanyDetail> CREATOR = new Parcelable.Creator<CompanyDetail>() {
		public CompanyDetail createFromParcel(Parcel in) {
			// The object is rebuilt from the JSON text rather than from a Parcel constructor,
			// which is why the class has none. The nested lists come back through the same
			// mapping.
			return GsonUtil.mapFromJSONHanldeObject(in.readString(), CompanyDetail.class);
		}

		public CompanyDetail[] newArray(int size) {
			return new CompanyDetail[size];
		}
	};
}
