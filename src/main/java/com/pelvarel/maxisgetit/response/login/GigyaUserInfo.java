/*
 * Plain serializable bean holding a user's profile and status: ids, names, email, login provider
 * and a list of linked identities. Every scalar value, including flags such as isLoggedIn and
 * codes such as statusCode, is kept as a String, so callers must parse them themselves.
 */
package com.pelvarel.maxisgetit.response.login;

import java.io.Serializable;
import java.util.List;

public class GigyaUserInfo implements Serializable {
	
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 7654596425968253338L;
	private String isSiteUID;
	private String isLoggedIn;
	private String statusCode;
	/**
	 * A single String, kept alongside the identities list with no link between the two in this
	 * class.
	 */
	private String providers;
	private String UID;
	private String lastName;
	private String firstName;
	private String errorCode;
	private String isConnected;
	private String email;
	private String loginProviderUID;
	private String loginProvider;
	/**
	 * Java serialization of this object succeeds only if this list and each of its elements are
	 * themselves serializable.
	 */
	private List<GigyaProvidersInfo> identities;
	
	public String getIsSiteUID() {
		return isSiteUID;
	}
	public void setIsSiteUID(String isSiteUID) {
		this.isSiteUID = isSiteUID;
	}
	public String getIsLoggedIn() {
		return isLoggedIn;
	}
	public void setIsLoggedIn(String isLoggedIn) {
		this.isLoggedIn = isLoggedIn;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public String getProviders() {
		return providers;
	}
	public void setProviders(String providers) {
		this.providers = providers;
	}

	public String getIsConnected() {
		return isConnected;
	}
	public void setIsConnected(String isConnected) {
		this.isConnected = isConnected;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public List<GigyaProvidersInfo> getIdentities() {
		return identities;
	}
	public void setIdentities(List<GigyaProvidersInfo> identities) {
		this.identities = identities;
	}
	public String getLoginProviderUID() {
		return loginProviderUID;
	}
	public void setLoginProviderUID(String loginProviderUID) {
		this.loginProviderUID = loginProviderUID;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUID() {
		return UID;
	}
	/**
	 * The parameter name differs from the field, so the assignment needs no this prefix.
	 */
	public void setUID(String uID) {
		UID = uID;
	}
	public String getLoginProvider() {
		return loginProvider;
	}
	public void setLoginProvider(String loginProvider) {
		this.loginProvider = loginProvider;
	}
	
}
