/*
 * Writes SDK log lines to Android's log under one fixed tag and mirrors each call to an optional
 * LogListener. The static level filters only the Android output: a message prints when level is at
 * or below the method's rank, from 0 for verbose to 4 for checkPoint. Listeners get every call.
 * With the default level of 4, only checkpoints reach the Android log.
 */
package com.elbelor.sdk.util;

import android.util.Log;

public final class Logger {

	private static int level = 4;
	private static CheckPointListener checkPointListener = null;
	private static LogListener logListener = null;

	public static void setLevel(final int level) {
		Logger.level = level;
	}

	public static void verbose(final String tag, final String msg) {
		if (level <= 0) {
			Log.v("ElbeLor", "[" + formatTag(tag) + "v1.3.33] " + msg);
		}
		
		if (logListener != null) {
			logListener.verbose(tag, msg);
		}
	}

	public static void debug(final String tag, final String msg) {
		if (level <= 1) {
			Log.d("ElbeLor", "[" + formatTag(tag) + "v1.3.33] " + msg);
		}
		
		if (logListener != null) {
			logListener.debug(tag, msg);
		}
	}

	public static void info(final String tag, final String msg) {
		if (level <= 2) {
			Log.i("ElbeLor", "[" + formatTag(tag) + "v1.3.33] " + msg);
		}
		
		if (logListener != null) {
			logListener.info(tag, msg);
		}
	}

	public static void warn(final String tag, final String msg) {
		if (level <= 3) {
			Log.w("ElbeLor", "[" + formatTag(tag) + "v1.3.33] " + msg);
		}
		
		if (logListener != null) {
			logListener.warn(tag, msg);
		}
	}
	
	public static void checkPoint(final String tag, final String msg) {
		if (level <= 4) {
			// Checkpoint lines omit the formatted tag and version prefix.
			Log.d("ElbeLor", "[CheckPoint] " + msg);
		}
		
		// do not need to refer to the log level here
		if (checkPointListener != null) {
			checkPointListener.onCheckPoint(msg);
		}
		
		if (logListener != null) {
			logListener.checkPoint(tag, msg);
		}
	}

	/**
	 * Collapses each run of characters that are not uppercase into one dot, so "SdkUtils" becomes
	 * "S.U.", and a null tag becomes "".
	 */
	private static String formatTag(final String tag) {
		return tag == null
				? ""
				: tag.replaceAll("[^A-Z]+", ".");
	}
}
