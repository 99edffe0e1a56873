/*
 * Holds one form attribute's description as plain strings, plus two string lists: one for master
 * values and one for selected values. Its getters and setters store and return exactly what they
 * are given. The class is Serializable with a fixed serialVersionUID, so its state round-trips
 * through Java serialization while the set of fields stays compatible.
 */
package com.pelvarel.maxisgetit.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Attributes implements Serializable{

	private static final long serialVersionUID = 7654596425968253118L;
	private String ControlTypeId;
	private String ControlType;
	private String FieldId;
	private String ColumnId;
	/**
	 * Display order and the required and searchable flags are kept as text and never parsed here;
	 * if they are ordered as strings, "10" sorts before "9".
	 */
	private String DisplayOrder;
	private String DisplayName;
	private String Required;
	private String Searchable;					
	private String ParentId;
	/**
	 * Both lists start null, and the getters hand back the same list objects, so changes a caller
	 * makes to them show in this instance.
	 */
	private ArrayList<String> Master_attr_value; 
	private ArrayList<String> Selected_attr_value;
	
	public ArrayList<String> getSelected_attr_value() {
		return Selected_attr_value;
	}
	public void setSelected_attr_value(ArrayList<String> selected_attr_value) {
		Selected_attr_value = selected_attr_value;
	}
	public ArrayList<String> getMaster_attr_value() {
		return Master_attr_value;
	}
	public void setMaster_attr_value(ArrayList<String> master_attr_value) {
		Master_attr_value = master_attr_value;
	}
	public String getControlTypeId() {
		return ControlTypeId;
	}
	public void setControlTypeId(String controlTypeId) {
		ControlTypeId = controlTypeId;
	}
	public String getControlType() {
		return ControlType;
	}
	public void setControlType(String controlType) {
		ControlType = controlType;
	}
	public String getFieldId() {
		return FieldId;
	}
	public void setFieldId(String fieldId) {
		FieldId = fieldId;
	}
	public String getColumnId() {
		return ColumnId;
	}
	public void setColumnId(String columnId) {
		ColumnId = columnId;
	}
	public String getDisplayOrder() {
		return DisplayOrder;
	}
	public void setDisplayOrder(String displayOrder) {
		DisplayOrder = displayOrder;
	}
	public String getDisplayName() {
		return DisplayName;
	}
	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}
	public String getRequired() {
		return Required;
	}
	public void setRequired(String required) {
		Required = required;
	}
	public String getSearchable() {
		return Searchable;
	}
	public void setSearchable(String searchable) {
		Searchable = searchable;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	
	
}
