package com.pelvarel.maxisgetit.response.login;

/**
 * The session token and secret the server hands out on a notify-login call.
 */
public class NotifyLoginData {
	private String sessionToken;
	private String sessionSecret;

	public String getSessionToken() {
		return sessionToken;
	}

	public String getSessionSecret() {
		return sessionSecret;
	}
}
