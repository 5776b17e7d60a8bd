/*
 * Parses a URL query string into a map of decoded keys and values, with typed getters. Pairs are
 * split on '&', then on the first '='. A repeated key keeps its last value.
 */
package com.elbelor.sdk.util;

import com.elbelor.sdk.ErrorReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class QueryParams extends HashMap<String, String> {
	public QueryParams(final String query) {
		parseQuery(query);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		// Each entry prints as key:value on its own line, in map order.
		for (final String key : keySet()) {
			builder.append(key).append(":").append(get(key)).append("\n");
		}
		return builder.toString();
	}

	public boolean getBoolean(final String key) {
		final String value = get(key);
		// Any non-empty value other than "0" or "false" (in any case) counts as true. So "no"
		// returns true, and a missing key returns false.
		return value != null && value.length() != 0 && !value.equals("0") && !value.equalsIgnoreCase("false");
	}

	public int getInt(final String key) {
		final String value = get(key);
		if (value != null) {
			int number = 0;
			try {
				number = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				// A non-numeric value is reported and read as 0, the same as a missing key.
				ErrorReporter.report(e);
			}
			return number;
		} else {
			return 0;
		}
	}

	private void parseQuery(final String query) {
		if (query != null && query.length() > 0) {
			final String[] params = query.split("&");
			for (final String param : params) {
				// Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c".
				final int idx = param.indexOf("=");
				try {
					// A pair without '=' is a key with an empty value.
					final String key = URLDecoder.decode(idx < 0 ? param : param.substring(0, idx), "UTF-8");
					final String value = idx < 0 ? "" : URLDecoder.decode(param.substring(idx+1), "UTF-8");
					put(key, value);
				} catch (UnsupportedEncodingException e) {
					ErrorReporter.report(e);
				}
			}
		}
	}
}
