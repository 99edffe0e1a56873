/*
 * Holds the target of a push notification or deep link as plain fields set one by one through
 * setters, and passes it between components as a Parcel. Fields left unset stay null, or 0 for
 * landingScreen and notificationTime, and come through the Parcel unchanged.
 */
package com.pelvarel.maxisgetit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a push notification or a deep link asks the app to open: the landing screen code and the
 * ids and values that screen needs.
 */
public class NotificationData implements Parcelable {

	/**
	 * 0 when never set, the default value of an int field.
	 */
	private int landingScreen;
	private String id;
	private String catId;
	private String key;
	private String conversionId;
	private String conversionLabel;
	private String forgetPasswordToken;
	private String url;
	private String type;
	private String cityId;
	private String city;
	private String locId;
	private String loc;
	private String title;
	private String message;
	private String nId;
	/**
	 * Stored as a long and written with writeLong, so the full value survives the Parcel without
	 * being narrowed.
	 */
	private long notificationTime;

	public NotificationData() {
	}

	/**
	 * Private, so outside this class a Parcel can only be turned into an instance through CREATOR.
	 * It reads the int, then fifteen strings, then the long, in exactly the order writeToParcel
	 * writes them. Changing the order or count in one method without the other shifts every later
	 * field.
	 */
	private NotificationData(Parcel in) {
		landingScreen = in.readInt();
		id = in.readString();
		catId = in.readString();
		key = in.readString();
		conversionId = in.readString();
		conversionLabel = in.readString();
		forgetPasswordToken = in.readString();
		url = in.readString();
		type = in.readString();
		cityId = in.readString();
		city = in.readString();
		locId = in.readString();
		loc = in.readString();
		title = in.readString();
		message = in.readString();
		nId = in.readString();
		notificationTime = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(landingScreen);
		dest.writeString(id);
		dest.writeString(catId);
		dest.writeString(key);
		dest.writeString(conversionId);
		dest.writeString(conversionLabel);
		dest.writeString(forgetPasswordToken);
		dest.writeString(url);
		dest.writeString(type);
		dest.writeString(cityId);
		dest.writeString(city);
		dest.writeString(locId);
		dest.writeString(loc);
		dest.writeString(title);
		dest.writeString(message);
		dest.writeString(nId);
		// Written last, so it must also be read last in the Parcel constructor.
		dest.writeLong(notificationTime);
	}

	@Override
	public int describeContents() {
		// 0 because the Parcel holds only an int, strings and a long, and no file descriptors.
		return 0;
	}

	public static final Parcelable.Creator<NotificationData> CREATOR = new Parcelable.Creator<NotificationData>() {
		@Override
		public NotificationData createFromParcel(Parcel in) {
			// Calls the private constructor, which only code inside this class can reach.
			return new NotificationData(in);
		}

		@Override
		public NotificationData[] newArray(int size) {
			// Returns an array whose slots are all null, as Parcelable.Creator requires, ready for
			// the framework to fill.
			return new NotificationData[size];
		}
	};

	public int getLandingScreen() {
		return landingScreen;
	}

	public void setLandingScreen(int landingScreen) {
		this.landingScreen = landingScreen;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getConversionId() {
		return conversionId;
	}

	public void setConversionId(String conversionId) {
		this.conversionId = conversionId;
	}

	public String getConversionLabel() {
		return conversionLabel;
	}

	public void setConversionLabel(String conversionLabel) {
		this.conversionLabel = conversionLabel;
	}

	public String getForgetPasswordToken() {
		return forgetPasswordToken;
	}

	public void setForgetPasswordToken(String forgetPasswordToken) {
		this.forgetPasswordToken = forgetPasswordToken;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocId() {
		return locId;
	}

	public void setLocId(String locId) {
		this.locId = locId;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getnId() {
		return nId;
	}

	public void setnId(String nId) {
		this.nId = nId;
	}

	public long getNotificationTime() {
		return notificationTime;
	}

	/**
	 * Any long is accepted as given, including 0 or a negative value; no check is made.
	 */
	public void setNotificationTime(long notificationTime) {
		this.notificationTime = notificationTime;
	}

}
