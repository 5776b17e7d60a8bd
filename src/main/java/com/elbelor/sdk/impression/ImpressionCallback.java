/*
 * Reports a finished parse as the resulting parser, an error, or neither.
 */
package com.elbelor.sdk.impression;

public interface ImpressionCallback {
    void onParsed(ImpressionParser impression, Throwable error);
}
