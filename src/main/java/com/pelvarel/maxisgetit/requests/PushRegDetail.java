package com.pelvarel.maxisgetit.requests;

/**
 * The device's push registration: the GCM registration id and the API version it was made for.
 * Gson writes the fields under these names (GCMRequest's "appRegistrationDtl").
 */
public class PushRegDetail {

	private String registrationId;
	private String apiVersion;

	public String getRegistrationId() {
		return registrationId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}
}
