/*
 * Holds one deal as a plain mutable bean: an id, a beacon id, a business name, a list of image
 * strings and three notification texts. BeaconsNotificationTable writes Id into its deal_id
 * primary key and reads rows back into new instances. The notification values can be read or
 * written either through the getters and setters or directly through the public fields, since both
 * reach the same storage.
 */
package com.pelvarel.maxisgetit.dao;

import java.util.ArrayList;
import java.util.List;

public class Record{

	private String Id;
	private String Beacon_Id;
	private String Business;
    /**
     * Starts as an empty list, not null. setImgs stores whatever list it is given, null included,
     * and getImgs hands out that same list, so callers share and can change it.
     */
    private List<String> Imgs = new ArrayList<String>();
	
	public String notificationTitle ;
	public String notificationImage;
	
	public String notificationDetail;

	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}

	public void setNotificationImage(String notificationImage) {
		this.notificationImage = notificationImage;
	}

	public void setNotificationDetail(String notificationDetail) {
		this.notificationDetail = notificationDetail;
	}

	
	public String getNotificationTitle() {
		return notificationTitle;
	}

	public String getNotificationImage() {
		return notificationImage;
	}

	public String getNotificationDetail() {
		return notificationDetail;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getBeacon_Id() {
		return Beacon_Id;
	}

	public void setBeacon_Id(String beaconId) {
		Beacon_Id = beaconId;
	}

	public String getBusiness() {
		return Business;
	}

	public void setBusiness(String business) {
		Business = business;
	}

	public List<String> getImgs() {
		return Imgs;
	}

	public void setImgs(List<String> imgs) {
		Imgs = imgs;
	}

	
}
