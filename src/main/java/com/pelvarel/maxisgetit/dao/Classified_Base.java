/*
 * Holds one classified's id, title, dates, current and previous status, unique id and reject
 * reason, all as unparsed strings, plus a checked flag. Unlike the models that default to empty
 * strings, every string here starts as null and checked starts false.
 */
package com.pelvarel.maxisgetit.dao;

public class Classified_Base {

	private String ClassifiedId;
	private String Title;
	private String PostedOn;
	private String CurrentStatus;
	/**
	 * The setters never move a value between CurrentStatus and PreviousStatus, so callers must set
	 * each one themselves.
	 */
	private String PreviousStatus;
	private String UniqueId;
	private String StartDate;
	private String EndDate;
	private String RejectReason;
	/**
	 * Only setChecked changes this flag, and no other field depends on it.
	 */
	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getClassifiedId() {
		return ClassifiedId;
	}

	public void setClassifiedId(String classifiedId) {
		ClassifiedId = classifiedId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getPostedOn() {
		return PostedOn;
	}

	public void setPostedOn(String postedOn) {
		PostedOn = postedOn;
	}

	public String getCurrentStatus() {
		return CurrentStatus;
	}

	public void setCurrentStatus(String currentStatus) {
		CurrentStatus = currentStatus;
	}

	public String getPreviousStatus() {
		return PreviousStatus;
	}

	public void setPreviousStatus(String previousStatus) {
		PreviousStatus = previousStatus;
	}

	public String getUniqueId() {
		return UniqueId;
	}

	public void setUniqueId(String uniqueId) {
		UniqueId = uniqueId;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public String getRejectReason() {
		return RejectReason;
	}

	public void setRejectReason(String rejectReason) {
		RejectReason = rejectReason;
	}

}
