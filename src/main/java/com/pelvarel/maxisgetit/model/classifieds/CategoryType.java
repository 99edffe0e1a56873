package com.pelvarel.maxisgetit.model.classifieds;

import java.io.Serializable;

/**
 * An ad template of a category, as the server lists it (Label shown on the segment, Type the
 * template id), and the request of the post-an-ad services: the category, template and field
 * whose attributes or values are asked for, with Label as the text sent along (the parent's
 * value, or the text to check for bad words).
 */
public class CategoryType implements Serializable {

	private static final long serialVersionUID = -2204598744260358170L;
	private String Label;
	private String Type;
	private String CategoryId;
	private String TemplateId;
	private int FieldId;

	public String getLabel() {
		return Label;
	}

	public void setLabel(String label) {
		Label = label;
	}

	public String getType() {
		return Type;
	}

	public String getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}

	public String getTemplateId() {
		return TemplateId;
	}

	public void setTemplateId(String templateId) {
		TemplateId = templateId;
	}

	public int getFieldId() {
		return FieldId;
	}

	public void setFieldId(int fieldId) {
		FieldId = fieldId;
	}
}
