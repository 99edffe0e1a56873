/*
 * Carries the result of posting a classified: an error code and message, plus the classified's
 * title, id and unique id, all as strings. It is Serializable with a fixed serialVersionUID, and
 * each getter returns null until its setter has run.
 */
package com.pelvarel.maxisgetit.model.classifieds;

import java.io.Serializable;

public class AdPostResultValue implements Serializable {
	
	private static final long serialVersionUID = -1334551503361607265L;
	private String Error_Code;
	private String Error_Message;
	private String Classified_Title;
	/**
	 * The id and the unique id are two separate fields; nothing here links or checks one against
	 * the other.
	 */
	private String Classified_Id;
	private String Classified_Unique_Id;
	
	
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

	public String getClassified_Title() {
		return Classified_Title;
	}
	public void setClassified_Title(String classified_Title) {
		Classified_Title = classified_Title;
	}
	public String getClassified_Id() {
		return Classified_Id;
	}
	public void setClassified_Id(String classified_Id) {
		Classified_Id = classified_Id;
	}
	public String getClassified_Unique_Id() {
		return Classified_Unique_Id;
	}
	public void setClassified_Unique_Id(String classified_Unique_Id) {
		Classified_Unique_Id = classified_Unique_Id;
	}
}
