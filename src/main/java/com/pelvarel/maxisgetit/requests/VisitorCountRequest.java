package com.pelvarel.maxisgetit.requests;

/**
 * Counts one view of a listing of a type.
 */
public class VisitorCountRequest {

	private String id;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
