package com.briletro.ebn;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the beacon server's traffic. It is ready once the scanner has the session key the
 * server hands out in its init reply ("key": Base64 of a 16, 24 or 32 byte AES key); until then
 * requests go out as plain JSON. A text is AES/CBC/PKCS5Padding with a fresh random 16-byte IV,
 * sent as Base64 (no wrap) of IV followed by the cipher text, its UTF-8 plain text.
 */
class Security {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private static Security instance = null;

	private SecretKeySpec key;
	private final SecureRandom random = new SecureRandom();

	public static synchronized Security getInstance() {
		return instance == null ? instance = new Security() : instance;
	}

	/**
	 * Takes the session key the server gave; null or an unusable key leaves the traffic plain.
	 * @param base64Key Base64 of the AES key
	 */
	synchronized void setKey(String base64Key) {
		key = null;
		if (base64Key == null || base64Key.length() == 0) {
			return;
		}
		try {
			byte[] raw = Base64.decode(base64Key, Base64.DEFAULT);
			if (raw.length == 16 || raw.length == 24 || raw.length == 32) {
				key = new SecretKeySpec(raw, "AES");
			}
		} catch (IllegalArgumentException e) {
			if (API.DEBUG || API.SYS_DEBUG) Logger.e(Security.class.getName(), "Unusable session key");
		}
	}

	public synchronized boolean isReady() {
		return key != null;
	}

	public synchronized String encrypt(String plain) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
		byte[] out = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public synchronized String decrypt(String encoded) throws Exception {
		byte[] in = Base64.decode(encoded.trim(), Base64.DEFAULT);
		if (in.length <= IV_LENGTH) {
			throw new IllegalArgumentException("Reply too short to be encrypted");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
	}
}
