/*
 * Its two fields are package-visible, so same-package code can set them without the setters; a new
 * instance starts with null and false.
 */
package com.pelvarel.maxisgetit.dao;

/**
 * 
 * Locality name with its selection state
 */
public class AdvanceLocality {

	String localityName;
	boolean isSeleceted;
	public String getLocalityName() {
		return localityName;
	}
	public void setLocalityName(String localityName) {
		this.localityName = localityName;
	}
	public boolean isSeleceted() {
		return isSeleceted;
	}
	public void setSeleceted(boolean isSeleceted) {
		this.isSeleceted = isSeleceted;
	}
	
}
