package com.elbelor.sdk;

import android.util.Log;

import com.elbelor.sdk.util.Logger;

/**
 * Reports errors the SDK catches and goes on from, through the SDK's log.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Throwable e) {
        // Logged at warning level with the full stack trace; nothing is rethrown.
        Logger.warn(TAG, Log.getStackTraceString(e));
    }
}
