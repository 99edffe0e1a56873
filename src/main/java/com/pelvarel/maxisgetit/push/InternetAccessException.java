/*
 * An IOException whose getMessage always returns the same connection-problem text.
 */
package com.pelvarel.maxisgetit.push;

import java.io.IOException;

public class InternetAccessException extends IOException {
	private static final long serialVersionUID = 8248381341936094980L;

	@Override
	public String getMessage() {
		return "Task failed because of connection problem";
	}
}
