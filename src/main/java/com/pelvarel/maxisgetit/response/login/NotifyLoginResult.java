package com.pelvarel.maxisgetit.response.login;

/**
 * Results of the notify-login reply: the session the server opened for the signed-in user.
 */
public class NotifyLoginResult {
	private NotifyLoginData data;

	public NotifyLoginData getData() {
		return data;
	}
}
