// Stand-in for the sign-in service SDK's GSSession (com.gigya.socialize.android), which no Maven registry
// serves: a session token and secret, valid until it expires (an expiry of 0 or less never ends).
package com.gigya.socialize.android;

public class GSSession {

	private final String token;
	private final String secret;
	/** When the session ends, in epoch milliseconds; 0 for never. */
	private long expiresAt;

	public GSSession(String sessionToken, String sessionSecret, long expiresInSeconds) {
		this.token = sessionToken;
		this.secret = sessionSecret;
		this.expiresAt = expiresInSeconds > 0 ? System.currentTimeMillis() + expiresInSeconds * 1000L : 0L;
	}

	/** A session read back from storage, ending at the given time. */
	static GSSession restore(String sessionToken, String sessionSecret, long expiresAt) {
		GSSession session = new GSSession(sessionToken, sessionSecret, 0L);
		session.expiresAt = expiresAt;
		return session;
	}

	public boolean isValid() {
		return token != null && token.length() > 0 && secret != null && secret.length() > 0
				&& (expiresAt <= 0L || System.currentTimeMillis() < expiresAt);
	}

	String getToken() {
		return token;
	}

	String getSecret() {
		return secret;
	}

	long getExpiresAt() {
		return expiresAt;
	}
}
