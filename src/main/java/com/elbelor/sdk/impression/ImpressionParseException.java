/*
 * Checked exception that prefixes its class name to the message and keeps the cause.
 */
package com.elbelor.sdk.impression;

public class ImpressionParseException extends Exception {
    public ImpressionParseException(String message, Throwable cause) {
        super("ImpressionParseException - " + message, cause);
    }
}
