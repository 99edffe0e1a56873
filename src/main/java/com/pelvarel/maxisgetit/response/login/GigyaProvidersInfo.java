package com.pelvarel.maxisgetit.response.login;

import java.io.Serializable;

/**
 * One provider identity of a signed-in user (an element of GigyaUserInfo.identities), mapped from the
 * sign-in service's identity object. associated is the app's own mark for the social connections list.
 */
public class GigyaProvidersInfo implements Serializable {

	private static final long serialVersionUID = 3618459217740345781L;
	private String provider;
	private String providerUID;
	private String firstName;
	private String lastName;
	private String email;
	/** When the identity was last linked or refreshed, as the service writes it (ISO 8601). */
	private String lastUpdated;
	private boolean associated;

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getProviderUID() {
		return providerUID;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getDate() {
		return lastUpdated;
	}

	public boolean isAssociated() {
		return associated;
	}

	public void setAssociated(boolean associated) {
		this.associated = associated;
	}
}
