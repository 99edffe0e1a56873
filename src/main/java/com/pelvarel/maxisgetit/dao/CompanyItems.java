package com.pelvarel.maxisgetit.dao;

import com.pelvarel.framework.model.IModel;

/**
 * A cross link of a listing to another item (the field names are the JSON keys): Type names the
 * item ("Deal", "Video", ...), ActionType how to open it ("D" one deal, "L" a list of deals of
 * ItemCId in ItemCatId).
 */
public class CompanyItems implements IModel {

	private String Type = "";
	private String ActionType = "";
	private String ItemId = "";
	private String ItemCId = "";
	private String ItemCatId = "";
	private String Source = "";

	public String getType() {
		return Type;
	}

	public String getActionType() {
		return ActionType;
	}

	public String getItemId() {
		return ItemId;
	}

	public String getItemCId() {
		return ItemCId;
	}

	public String getItemCatId() {
		return ItemCatId;
	}

	public String getSource() {
		return Source;
	}
}
