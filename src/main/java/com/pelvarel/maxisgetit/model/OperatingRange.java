/*
 * Describes one selectable time range as two from/to pairs of time strings and a selection flag,
 * and is Serializable with a fixed serialVersionUID.
 */
package com.pelvarel.maxisgetit.model;

import java.io.Serializable;

public class OperatingRange implements Serializable{
	
	private static final long	serialVersionUID	= 7654596425961789456L;
	/**
	 * The four times start as empty strings rather than null and are stored without any format
	 * check.
	 */
	String firstFromTime ="";
	String firstToTime="";
	String secondFromTime = "";
	String secondToTime="";
	boolean isSelected;
	public String getFirstFromTime() {
		return firstFromTime;
	}
	public void setFirstFromTime(String firstFromTime) {
		this.firstFromTime = firstFromTime;
	}
	public String getFirstToTime() {
		return firstToTime;
	}
	public void setFirstToTime(String firstToTime) {
		this.firstToTime = firstToTime;
	}
	public String getSecondFromTime() {
		return secondFromTime;
	}
	public void setSecondFromTime(String secondFromTime) {
		this.secondFromTime = secondFromTime;
	}
	public String getSecondToTime() {
		return secondToTime;
	}
	public void setSecondToTime(String secondToTime) {
		this.secondToTime = secondToTime;
	}
	public boolean isSelected() {
		return isSelected;
	}
	/**
	 * The flag is read back through isSelected() and defaults to false.
	 */
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
