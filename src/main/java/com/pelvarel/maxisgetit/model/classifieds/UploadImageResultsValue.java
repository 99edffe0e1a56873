package com.pelvarel.maxisgetit.model.classifieds;

import java.io.Serializable;

/**
 * Result of an image upload: an error code ("0" on success) and message, and the name and URL
 * the server gave the stored image.
 */
public class UploadImageResultsValue implements Serializable {

	private static final long serialVersionUID = 3316829106583260512L;
	private String Error_Code;
	private String Error_Message;
	private String ImageName;
	private String ImageUrl;

	public String getError_Code() {
		return Error_Code;
	}

	public String getError_Message() {
		return Error_Message;
	}

	public String getImageName() {
		return ImageName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}
}
