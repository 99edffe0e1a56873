package com.pelvarel.maxisgetit.dao;

/**
 * The user's last known position, kept for the whole app. 0, 0 means no fix yet.
 */
public class GPS_Data {

	private static double latitude;
	private static double longitude;

	public static double getLatitude() {
		return latitude;
	}

	public static void setLatitude(double latitude) {
		GPS_Data.latitude = latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

	public static void setLongitude(double longitude) {
		GPS_Data.longitude = longitude;
	}
}
