package com.elbelor.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds ISO 8601 timestamps such as 2020-01-02T03:04:05+09:00.
 */
public final class IsoDates {

	private static final String tag = IsoDates.class.getSimpleName();
	/**
	 * One shared formatter; utcNow and utcDaysFromNow set it to UTC and leave it so, so later
	 * now() calls format in UTC too.
	 */
	private static SimpleDateFormat formatter = null;
	
	public static String now() {
		// SimpleDateFormat's Z gives +0900; the regex puts a colon before the last two digits,
		// giving +09:00.
		return getFormatter().format(new Date()).replaceFirst("(\\d\\d)$", ":$1");
	}
	
	public static String utcNow() {
		SimpleDateFormat formatter = getFormatter();
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(new Date()).replaceFirst("(\\d\\d)$", ":$1");
	}
	
	public static String utcDaysFromNow(final int offsetDays) {
		SimpleDateFormat formatter = getFormatter();
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		final Calendar expDate = Calendar.getInstance();
		// Calendar.DATE may be negative, giving a day in the past.
		expDate.add(Calendar.DATE, offsetDays);
		return formatter.format(expDate.getTime()).replaceFirst("(\\d\\d)$", ":$1");
	}
	
	public static String farFuture() {
		return "9999-12-01T00:00:00+00:00";
	}
	
	/**
	 * Tries English, then US, then German locale, taking the first that builds without an
	 * AssertionError.
	 */
	private static SimpleDateFormat getFormatter() {
		if (formatter == null) {
			try {
				formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
			} catch (AssertionError e) {
			}
		}
		
		if (formatter == null) {
			try {
				formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
			} catch (AssertionError e) {
				formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.GERMAN);
			}
		}
		
		return formatter;
	}
	
	/**
	 * Check whether {@code beginDate} is past to {@code endDate} or not.
	 * This function does not compare timezone.
	 * 
	 * @param beginDate Date with ISO format
	 * @param endDate Date with ISO format
	 * @return true if past, otherwise false
	 */
	public static boolean isPast(String beginDate, String endDate) {
		// beginDate null counts as past.
		boolean result = true;

		if (beginDate != null) {
			// Only its length matters: 19 characters, so seconds and anything after, such as the
			// offset, are cut off.
			final String pattern = "yyyy-MM-ddTHH:mm:ss";
			int minLength = Math.min(pattern.length(), beginDate.length());
			minLength = Math.min(minLength, endDate.length());
			
			final String begin = beginDate.substring(0, minLength);
			final String end = endDate.substring(0, minLength);
			
			// Plain string comparison; it orders dates right only when both share the same
			// fixed-width layout.
			result = end.compareTo(begin) > 0;
			Logger.checkPoint(tag, "is " + beginDate + " past to " + endDate + "? " + result);
		} else {
			// if beginDate is null, then BeginDate is always past to EndDate
			Logger.checkPoint(tag, "is null past to " + endDate + "? " + result);
		}
		
		return result;
	}
}
