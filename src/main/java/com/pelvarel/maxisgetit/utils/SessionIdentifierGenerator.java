package com.pelvarel.maxisgetit.utils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class SessionIdentifierGenerator {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A random id of 130 bits in base 32. */
	public static String nextSessionId() {
		return new BigInteger(130, RANDOM).toString(32);
	}
}
