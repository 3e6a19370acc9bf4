/*
 * A thin gate over android.util.Log: every method checks one static flag before logging. Messages
 * go out under the caller's tag and throwables under the fixed tag PAP, at levels from debug to
 * error.
 */
package com.valdanor.pap.util;

import android.util.Log;

/**
 * SDK log output; silent unless init turned debug mode on.
 */
public class Logger {
    private static final String TAG = "PAP";
    /**
     * volatile, so a change made on the thread that calls init is seen by the executor threads
     * that log.
     */
    private static volatile boolean debugMode = false;

    public static void setDebugMode(boolean isDebugMode) {
        debugMode = isDebugMode;
    }

    public static void log(String tag, String msg) {
        if (debugMode) {
            // String.valueOf turns a null message into the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(Throwable throwable) {
        if (debugMode) {
            Log.d(TAG, throwable.getMessage(), throwable);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logWarn(String tag, String msg) {
        if (debugMode) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void logError(Throwable throwable) {
        if (debugMode) {
            Log.e(TAG, throwable.getMessage(), throwable);
        }
    }

    public static void logException(Throwable throwable) {
        if (debugMode) {
            Log.e(TAG, "exception", throwable);
        }
    }
}
