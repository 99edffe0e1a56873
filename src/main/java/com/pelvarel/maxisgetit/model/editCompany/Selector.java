package com.pelvarel.maxisgetit.model.editCompany;

/**
 * Every attribute, even DisplayOrder, Required and Searchable, is held as a String, so callers
 * must convert before comparing. As text, "10" sorts before "9".
 */
public class Selector {

	private String ControlTypeId;
	private String ControlType;
	private String FieldId;
	private String ColumnId;
	private String DisplayOrder;
	private String DisplayName;
	private String Required;
	private String Searchable;
	private String ParentId;
	/**
	 * MasterValues and SelectedValues are separate Values objects, and either stays null until
	 * set.
	 */
	private Values MasterValues;
	private Values SelectedValues;

	/**
	 * @return the controlTypeId
	 */
	public String getControlTypeId() {
		return ControlTypeId;
	}

	/**
	 * @param controlTypeId
	 *            the controlTypeId to set
	 */
	public void setControlTypeId(String controlTypeId) {
		ControlTypeId = controlTypeId;
	}

	/**
	 * @return the controlType
	 */
	public String getControlType() {
		return ControlType;
	}

	/**
	 * @param controlType
	 *            the controlType to set
	 */
	public void setControlType(String controlType) {
		ControlType = controlType;
	}

	/**
	 * @return the fieldId
	 */
	public String getFieldId() {
		return FieldId;
	}

	/**
	 * @param fieldId
	 *            the fieldId to set
	 */
	public void setFieldId(String fieldId) {
		FieldId = fieldId;
	}

	/**
	 * @return the columnId
	 */
	public String getColumnId() {
		return ColumnId;
	}

	/**
	 * @param columnId
	 *            the columnId to set
	 */
	public void setColumnId(String columnId) {
		ColumnId = columnId;
	}

	/**
	 * @return the displayOrder
	 */
	public String getDisplayOrder() {
		return DisplayOrder;
	}

	/**
	 * @param displayOrder
	 *            the displayOrder to set
	 */
	public void setDisplayOrder(String displayOrder) {
		DisplayOrder = displayOrder;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return DisplayName;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	/**
	 * @return the required
	 */
	public String getRequired() {
		return Required;
	}

	/**
	 * @param required
	 *            the required to set
	 */
	public void setRequired(String required) {
		Required = required;
	}

	/**
	 * @return the searchable
	 */
	public String getSearchable() {
		return Searchable;
	}

	/**
	 * @param searchable
	 *            the searchable to set
	 */
	public void setSearchable(String searchable) {
		Searchable = searchable;
	}

	/**
	 * @return the parentId
	 */
	public String getParentId() {
		return ParentId;
	}

	/**
	 * @param parentId
	 *            the parentId to set
	 */
	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	/**
	 * @return the masterValues
	 */
	public Values getMasterValues() {
		// Returns the stored instance, not a copy, so changes made through it reach this Selector.
		return MasterValues;
	}

	/**
	 * @param masterValues
	 *            the masterValues to set
	 */
	public void setMasterValues(Values masterValues) {
		// Keeps the reference as given, so later changes to the passed object show here as well.
		MasterValues = masterValues;
	}

	/**
	 * @return the selectedValues
	 */
	public Values getSelectedValues() {
		// Also returns the stored instance, shared with whoever set it.
		return SelectedValues;
	}

	/**
	 * @param selectedValues
	 *            the selectedValues to set
	 */
	public void setSelectedValues(Values selectedValues) {
		SelectedValues = selectedValues;
	}

}
