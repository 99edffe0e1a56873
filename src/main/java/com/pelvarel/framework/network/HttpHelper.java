/*
 * Builds a GET URL by appending URL-encoded key=value pairs to a base URL.
 */
package com.pelvarel.framework.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public class HttpHelper {

	/** Appends the parameters to the URL as an encoded query string. */
	public static String getURLWithPrams(String url, Hashtable<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder query = new StringBuilder(url);
		// Starts with '?' unless the URL already has a query. For example, "a?x=1" with {y: "b c"}
		// gives "a?x=1&y=b+c". Parameters follow the Hashtable's iteration order, not insertion
		// order.
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				query.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				separator = '&';
			}
		} catch (UnsupportedEncodingException e) {
			// The JVM always supports UTF-8, so this is not reached in practice.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}
}
