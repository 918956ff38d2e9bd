/*
 * Stand-in for the NoHttp HTTP library's com.yolanda.nohttp.Logger.
 */
package com.yolanda.nohttp;

import android.util.Log;

/**
 * Log output under one tag, written only while debug is on.
 */
public final class Logger {

    private static volatile String sTag = "NoHttp";
    private static volatile boolean sDebug = false;

    private Logger() {
    }

    /**
     * The tag of the log lines.
     */
    public static void setTag(String tag) {
        sTag = tag == null ? "NoHttp" : tag;
    }

    /**
     * Whether anything is logged.
     */
    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Log at the info level.
     */
    public static void i(String msg) {
        if (sDebug) {
            Log.i(sTag, String.valueOf(msg));
        }
    }

    /**
     * Log at the error level.
     */
    public static void e(String msg) {
        if (sDebug) {
            Log.e(sTag, String.valueOf(msg));
        }
    }
}
