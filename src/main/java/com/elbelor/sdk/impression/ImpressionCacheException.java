/*
 * Checked exception that prefixes its class name to the message and keeps the cause.
 */
package com.elbelor.sdk.impression;

public class ImpressionCacheException extends Exception {
    public ImpressionCacheException(String message, Throwable cause) {
        super("ImpressionCacheException - " + message, cause);
    }
}
