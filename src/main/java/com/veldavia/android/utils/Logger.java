/*
 * Static wrappers around android.util.Log that write messages at debug, warning, error, info,
 * verbose and wtf levels only while one shared flag is true. Each level has a tagged form that
 * checks the flag and writes directly, and a tag-less form that supplies the default tag and
 * delegates. Clearing the flag silences later calls from any caller.
 */
package com.veldavia.android.utils;

public final class Logger {
    /**
     * Tag supplied by every one-argument overload.
     */
    private static final String DEFAULT_TAG = "FRG";
    /**
     * Starts true and is read before every write; setting it to null makes each later call throw
     * NullPointerException when the if-check unboxes it.
     */
    private static Boolean loggingEnabled = true;

    public static Boolean getLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setLoggingEnabled(Boolean value) {
        loggingEnabled = value;
    }


    public static void Log(String tag, String message) {
        if (getLoggingEnabled()) {
            android.util.Log.d(tag, message);
        }
    }

    /**
     * The flag is checked here and again inside the tagged overload.
     */
    public static void Log(String message) {
        if (getLoggingEnabled()) {
            Log(DEFAULT_TAG, message);
        }
    }

    public static void LogWarning(String tag, String message) {
        if (getLoggingEnabled()) {
            android.util.Log.w(tag, message);
        }
    }

    public static void LogWarning(String message) {
        if(getLoggingEnabled()) {
            LogWarning(DEFAULT_TAG, message);
        }
    }


    public static void LogError(String tag, String message) {
        if (getLoggingEnabled()) {
            android.util.Log.e(tag, message);
        }
    }

    public static void LogError(String message) {
        if (getLoggingEnabled()) {
            LogError(DEFAULT_TAG, message);
        }
    }

    public static void LogInfo(String tag, String message) {
        if (getLoggingEnabled()) {
            android.util.Log.i(tag, message);
        }
    }

    public static void LogInfo(String message) {
        if (getLoggingEnabled()) {
            LogInfo(DEFAULT_TAG, message);
        }
    }

    public static void LogVerbose(String tag, String message) {
        if (getLoggingEnabled()) {
            android.util.Log.v(tag, message);
        }
    }

    public static void LogVerbose(String message) {
        if (getLoggingEnabled()) {
            LogVerbose(DEFAULT_TAG, message);
        }
    }

    public static void LogWTF(String tag, String message) {
        if (getLoggingEnabled()) {
            android.util.Log.wtf(tag, message);
        }
    }

    public static void LogWTF(String message) {
        if (getLoggingEnabled()) {
            LogWTF(DEFAULT_TAG, message);
        }
    }
}
