/*
 * Holds one contact's five strings and lets the contact travel in a Parcel. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them (UserId, Name, ContactNo, City,
 * Locality), and CREATOR builds instances through that constructor. Adding a field therefore means
 * adding it at the same position in both methods, or every later field is read into the wrong
 * slot.
 */
package com.pelvarel.maxisgetit.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One advertiser contact of a classified ad (inside CompanyDetail and CompanyDesc): the
 * advertiser's user id, name, phone number and place.
 */
public class ClassifiedContacts implements Parcelable {

	private String UserId;
	private String Name;
	private String ContactNo;
	private String City;
	private String Locality;

	public ClassifiedContacts() {
	}

	/**
	 * Any of the strings may come back null, because writeToParcel passes nulls through as they
	 * are and the object has no defaults.
	 */
	public ClassifiedContacts(Parcel in) {
		UserId = in.readString();
		Name = in.readString();
		ContactNo = in.readString();
		City = in.readString();
		Locality = in.readString();
	}

	public String getUserId() {
		return UserId;
	}

	public String getName() {
		return Name;
	}

	public String getContactNo() {
		return ContactNo;
	}

	public String getCity() {
		return City;
	}

	public String getLocality() {
		return Locality;
	}

	/**
	 * Nothing written holds a file descriptor, so the flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(UserId);
		dest.writeString(Name);
		dest.writeString(ContactNo);
		dest.writeString(City);
		dest.writeString(Locality);
	}

	public static final Parcelable.Creator<ClassifiedContacts> CREATOR = new Parcelable.Creator<ClassifiedContacts>() {
		public ClassifiedContacts createFromParcel(Parcel in) {
			return new ClassifiedContacts(in);
		}

		public ClassifiedContacts[] newArray(int size) {
			return new ClassifiedContacts[size];
		}
	};
}
