package com.pelvarel.maxisgetit.requests;

/**
 * A new password with the reset token that allows it, posted as the JSON body {"password","token"}.
 */
public class ResetPasswordRequest {

	private String password;
	private String token;

	public ResetPasswordRequest() {

	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
