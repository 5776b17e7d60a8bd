/*
 * Receives every Logger call with its original tag, one method per log kind.
 */
package com.elbelor.sdk.util;

public interface LogListener {
	
	void verbose(String tag, String msg);
	
	void debug(String tag, String msg);
	
	void info(String tag, String msg);
	
	void warn(String tag, String msg);
	
	void checkPoint(String tag, String msg);
}
