/*
 * Models a template response: one FindItPostAdsDetailResult holds the template details and an
 * ordered list of field descriptors, each with a PostAdsDetailValues of option strings. Unlike the
 * plain setters, PostAdsDetailValues.setValue merges into the list it already owns and drops
 * entries that StringUtil.isNullOrEmpty flags, while removeValue deletes by position. The nested
 * types are inner classes, so they are created through an outer instance and serialize it along
 * with themselves.
 */
package com.pelvarel.maxisgetit.model.classifieds;

import com.pelvarel.framework.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindItPostAdsDetailSelectorModel implements Serializable {
	
	private static final long	serialVersionUID	= 5471510083769341184L;
	private FindItPostAdsDetailResult Results;
	
	
	public FindItPostAdsDetailResult getResults() {
		return Results;
	}
	public void setResults(FindItPostAdsDetailResult results) {
		Results = results;
	}
	
	public class PostAdsDetailValues implements Serializable {

		private static final long	serialVersionUID	= -423302330028512662L;
		private ArrayList<String> Value;

		public PostAdsDetailValues(){
			
		}
		public ArrayList<String> getValue() {
			return Value;
		}

		// Appends only the non-empty entries
		public void setValue(ArrayList<String> value) {
			// The list is created on the first call and kept afterwards, so a second call adds to
			// the first: setValue(["a",""]) then setValue(["b"]) leaves ["a","b"].
			if(Value == null){
				Value = new ArrayList<String>();
			}
			// A null argument throws NullPointerException here, after the list has already been
			// created.
			for(String itemValue : value){
				if(!StringUtil.isNullOrEmpty(itemValue)){
					Value.add(itemValue);
				}
			}
		}
		
		/**
		 * Uses the int overload of ArrayList.remove, so it drops the element at that position and
		 * shifts later ones down. An index outside 0..size-1, or a call before any setValue,
		 * throws.
		 */
		public void removeValue(int index){
			Value.remove(index);
			
		}

	}
	
	public class FindItPostAdsDetailValues implements Serializable {

		private static final long	serialVersionUID	= -8189904874397626262L;
		private String ControlTypeId;
		private String ControlType;
		private String FieldId;
		private String ColumnId;
		private String DisplayOrder;
		private String DisplayName;
		private String Required;
		private String Searchable;					
		private String ParentId;
		private PostAdsDetailValues Values;
		
		public FindItPostAdsDetailValues(){
			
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
		public PostAdsDetailValues getValue() {
			return Values;
		}
		/**
		 * Stores the caller's wrapper object itself, so later merges or removals on it show
		 * through this descriptor.
		 */
		public void setValue(PostAdsDetailValues values) {
			Values = values;
		}

		
	}
	
	public class FindItPostAdsDetailResult implements Serializable{
		
		private static final long	serialVersionUID	= 7136299930169068068L;
		private String Error_Code;
		private String TemplateId;
		private String TemplateName;
		private String TemplateDescription;
		/**
		 * Starts as an empty ArrayList, so a fresh result returns an empty list rather than null
		 * until setSelector replaces it.
		 */
		private List<FindItPostAdsDetailValues> Selector = new ArrayList<FindItPostAdsDetailValues>();
		
		public FindItPostAdsDetailResult(){
			
		}
		
		public String getError_Code() {
			return Error_Code;
		}
		public void setError_Code(String error_Code) {
			Error_Code = error_Code;
		}
		public String getTemplateId() {
			return TemplateId;
		}
		public void setTemplateId(String templateId) {
			TemplateId = templateId;
		}
		public String getTemplateName() {
			return TemplateName;
		}
		public void setTemplateName(String templateName) {
			TemplateName = templateName;
		}
		public String getTemplateDescription() {
			return TemplateDescription;
		}
		public void setTemplateDescription(String templateDescription) {
			TemplateDescription = templateDescription;
		}
		public List<FindItPostAdsDetailValues> getSelector() {
			return Selector;
		}
		public void setSelector(List<FindItPostAdsDetailValues> selector) {
			Selector = selector;
		}

		
	}
	

}
