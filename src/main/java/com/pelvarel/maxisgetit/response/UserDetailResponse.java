/*
 * Keeps the user's profile and its flags, and is handed between screens as a Parcelable.
 * writeToParcel writes the seven inherited fields first and then the twelve profile fields, and
 * the parcel constructor reads the same nineteen values in the same order and with the same types,
 * so a field added to one must be added at the same place in the other. isSeller and isOTP turn
 * the int flags into booleans, counting only the value 1 as true.
 */
package com.pelvarel.maxisgetit.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

/**
 * The signed-in user's profile as the login and user-detail services give it, on top of the
 * inherited code, message, user id and popup fields. The mobile number carries the country code
 * 60. Strings default to empty rather than null.
 */
public class UserDetailResponse extends MaxisResponse implements Parcelable, IModel {

	/**
	 * The parcel constructor overwrites these defaults with whatever was written, including null.
	 */
	private String title = "";
	private String name = "";
	private String email = "";
	private String mobile = "";
	private String designation = "";
	private String address = "";
	private String cityId = "";
	private String cityName = "";
	private String localityId = "";
	private String localityName = "";
	/** 1 when the mobile number was confirmed with a one-time password; -1 unset. */
	private int otp = -1;
	/** 1 for a sales agent, who adds businesses for their owners; -1 unset. */
	private int seller = -1;

	public UserDetailResponse() {
		super();
	}

	/**
	 * Reads in the order writeToParcel writes: the inherited fields, then the profile.
	 */
	public UserDetailResponse(Parcel in) {
		// Inherited fields come first, mirroring writeToParcel; each int and string must be read
		// with the matching call or the parcel position drifts for everything after it.
		this.Error_Message = in.readString();
		this.Error_Code = in.readInt();
		this.userId = in.readString();
		this.newUser = in.readInt();
		this.emailId = in.readString();
		this.popupAvailable = in.readInt();
		this.popupLink = in.readString();
		this.title = in.readString();
		this.name = in.readString();
		this.email = in.readString();
		this.mobile = in.readString();
		this.designation = in.readString();
		this.address = in.readString();
		this.cityId = in.readString();
		this.cityName = in.readString();
		this.localityId = in.readString();
		this.localityName = in.readString();
		// Two ints close the parcel, otp before seller, as written.
		this.otp = in.readInt();
		this.seller = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order and types here define the layout the parcel constructor expects: seven
		// inherited values, then the profile.
		dest.writeString(this.Error_Message);
		dest.writeInt(this.Error_Code);
		dest.writeString(this.userId);
		dest.writeInt(this.newUser);
		dest.writeString(this.emailId);
		dest.writeInt(this.popupAvailable);
		dest.writeString(this.popupLink);
		dest.writeString(this.title);
		dest.writeString(this.name);
		dest.writeString(this.email);
		dest.writeString(this.mobile);
		dest.writeString(this.designation);
		dest.writeString(this.address);
		dest.writeString(this.cityId);
		dest.writeString(this.cityName);
		dest.writeString(this.localityId);
		dest.writeString(this.localityName);
		dest.writeInt(this.otp);
		dest.writeInt(this.seller);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Rebuilds a profile through the parcel constructor, so it depends on that constructor's read
	 * order.
	 */
	public static final Parcelable.Creator<UserDetailResponse> CREATOR = new Parcelable.Creator<UserDetailResponse>() {
		public UserDetailResponse createFromParcel(Parcel in) {
			return new UserDetailResponse(in);
		}

		public UserDetailResponse[] newArray(int size) {
			return new UserDetailResponse[size];
		}
	};

	/**
	 * Only 1 counts; the unset default -1 and any other value, such as 0, read as not a seller.
	 */
	public boolean isSeller() {
		return seller == 1;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLocalityId() {
		return localityId;
	}

	public void setLocalityId(String localityId) {
		this.localityId = localityId;
	}

	public String getLocalityName() {
		return localityName;
	}

	public void setLocalityName(String localityName) {
		this.localityName = localityName;
	}

	public boolean isOTP() {
		// Only 1 means confirmed; -1 (unset) or 0 both give false.
		return otp == 1;
	}
}
