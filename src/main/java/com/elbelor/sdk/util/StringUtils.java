/*
 * Compares and checks strings in a null-tolerant way: two nulls are equal, and null counts as
 * empty.
 */
package com.elbelor.sdk.util;

import android.text.TextUtils;

public final class StringUtils {

	public static boolean notEqual(final String a, final String b) {
		return !equal(a, b);
	}
	
	public static boolean equal(final String a, final String b) {
		return TextUtils.equals(a, b);
	}
	
	public static boolean equalsIgnoreCase(final String a, final String b) {
		// Two nulls match, but one null never matches a string, not even an empty one.
		if (a == null && b == null) {
			return true;
		}
		
		if (a != null && b != null) {
			return a.equalsIgnoreCase(b);
		} else {
			return false;
		}
	}

	public static boolean isEmpty(final String str) {
		return TextUtils.isEmpty(str);
	}
	
	public static boolean isNotEmpty(final String str) {
		return !isEmpty(str);
	}
}
