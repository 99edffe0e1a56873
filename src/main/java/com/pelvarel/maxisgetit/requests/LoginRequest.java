package com.pelvarel.maxisgetit.requests;

/**
 * E-mail sign-in, posted as the JSON body {"email","password"}.
 */
public class LoginRequest {

	private String email;
	private String password;

	public LoginRequest() {

	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
