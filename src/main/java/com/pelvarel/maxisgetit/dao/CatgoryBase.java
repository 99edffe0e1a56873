/*
 * Holds one category's id, name, parent id, image URLs, action and type strings, alias, source and
 * two spare parameters. Every field starts as an empty string, so a getter returns "" rather than
 * null until its setter runs.
 */
package com.pelvarel.maxisgetit.dao;

import com.pelvarel.framework.model.IModel;

public class CatgoryBase implements IModel {
	protected String id = "";
	protected String name = "";
	/**
	 * Kept as a string like id and compared by nothing in this class.
	 */
	protected String parent_id = "";
	protected String ImageUrl = "";
	protected String SecondaryImageUrl = "";
	protected String ActionType = "";
	protected String Type = "";
	protected String AliasName = "";
	protected String Source = "";
	
	/**
	 * Param1 and Param2 are untyped extra values with no meaning given here.
	 */
	protected String Param1 = "";
	protected String Param2 = "";

	public String getId() {
		return id;
	}

	/**
	 * Setters store the argument as is, so passing null replaces the empty default with null.
	 */
	public void setId(String Id) {
		this.id = Id;
	}

	public String getName() {
		return name;
	}

	public void setName(String Name) {
		this.name = Name;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String ImageUrl) {
		this.ImageUrl = ImageUrl;
	}
	
	public String getSecondaryImageUrl() {
		return SecondaryImageUrl;
	}

	public void setSecondaryImageUrl(String SecondaryImageUrl) {
		this.SecondaryImageUrl = SecondaryImageUrl;
	}
	

	public String getType() {
		return Type;
	}

	public void setType(String Type) {
		this.Type = Type;
	}
	

	public String getActionType() {
		return ActionType;
	}

	public void setActionType(String ActionType) {
		this.ActionType = ActionType;
	}

	public String getAliasName() {
		return AliasName;
	}

	public void setAliasName(String aliasName) {
		AliasName = aliasName;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	public String getParam1() {
		return Param1;
	}

	public void setParam1(String param1) {
		Param1 = param1;
	}

	public String getParam2() {
		return Param2;
	}

	public void setParam2(String param2) {
		Param2 = param2;
	}
	
	
	
}
