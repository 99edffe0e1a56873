/*
 * Carries an image response: an error code and message, plus the image's name, image URL and icon
 * URL, all kept as strings. It is Serializable with a fixed serialVersionUID and does no checks,
 * so each getter returns null until its setter has run.
 */
package com.pelvarel.maxisgetit.model;

import java.io.Serializable;

public class ImageResults implements Serializable {
	
	private static final long serialVersionUID = 5907741617430063014L;
	private String Error_Code;
	private String Error_Message;
	private String Image_Name;
	private String Image_Url;
	private String Icon_Url;
	
	
	public String getError_Code() {
		return Error_Code;
	}
	public void setError_Code(String error_Code) {
		Error_Code = error_Code;
	}
	public String getError_Message() {
		return Error_Message;
	}
	public void setError_Message(String error_Message) {
		Error_Message = error_Message;
	}
	public String getImage_Name() {
		return Image_Name;
	}
	public void setImage_Name(String image_Name) {
		Image_Name = image_Name;
	}
	public String getImage_Url() {
		return Image_Url;
	}
	public void setImage_Url(String image_Url) {
		Image_Url = image_Url;
	}
	public String getIcon_Url() {
		return Icon_Url;
	}
	public void setIcon_Url(String icon_Url) {
		Icon_Url = icon_Url;
	}
	

}
