/*
 * Prefixes each message with the calling method's name and passes it to Android's Log at warning
 * or error level, optionally with a throwable's stack trace.
 */
package com.pelnenix.util;

import android.util.Log;

/**
 * Writes the app's log lines, naming the method that logs.
 */
public class CCLogger {

    public static void warn(String tag, String method, String message) {
        Log.w(tag, method + ": " + message);
    }

    public static void error(String tag, String method, String message) {
        Log.e(tag, method + ": " + message);
    }

    public static void error(String tag, String method, String message, Throwable throwable) {
        Log.e(tag, method + ": " + message, throwable);
    }
}
