package com.jaltalor.common;

import android.util.Log;

/**
 * The app's log, handed on to android.util.Log under one tag. The long names (info, debug, ...)
 * and the log* forms are the same levels as the short ones.
 */
public final class LogUtils {
    /**
     * Every message goes out under this one tag, so logcat can be filtered by it.
     */
    private static final String TAG = "App";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        // String.valueOf turns a null throwable into "null" rather than throwing.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void warn(String msg) {
        w(msg);
    }

    /**
     * The only warning form that passes a throwable on.
     */
    public static void warn(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void log(String msg) {
        i(msg);
    }

    public static void logDebug(String msg) {
        d(msg);
    }

    public static void logError(Throwable t) {
        e(t);
    }
}
