/*
 * Receives checkpoint messages, which Logger.checkPoint forwards whatever the log level is.
 */
package com.elbelor.sdk.util;

public interface CheckPointListener {

	void onCheckPoint(String msg);
}
