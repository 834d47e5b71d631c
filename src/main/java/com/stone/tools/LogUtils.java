package com.stone.tools;

import android.util.Log;

/**
 * Log utility class for debugging purpose. When publishing the application the
 * debug value should be set to false before releasing the application and
 * LogCat outputs should be removed.
 */
public class LogUtils {

    /**
     * A compile-time false constant, so every method below is a no-op and the guarded calls are
     * compiled out. Callers still build their message strings before each call.
     */
    public static final boolean DEBUG = false;
    /**
     * Public and mutable. It is the tag used by the one-argument d and e overloads.
     */
    public static String DebugTAG = "Stone";

    public static void v(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, message);
        }
    }

    public static void v(String tag, String message, Throwable t) {
        if (DEBUG) {
            Log.v(tag, message, t);
        }
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable t) {
        if (DEBUG) {
            Log.d(tag, message, t);
        }
    }

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void i(String tag, String message, Throwable t) {
        if (DEBUG) {
            Log.i(tag, message, t);
        }
    }

    public static void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }

    public static void w(String tag, String message, Throwable t) {
        if (DEBUG) {
            Log.w(tag, message, t);
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable t) {
        if (DEBUG) {
            Log.e(tag, message, t);
        }
    }

    public static void d(String message) {
        if (DEBUG) {
            Log.d(DebugTAG, message);
        }
    }

    public static void e(String message) {
        if (DEBUG)
            Log.e(DebugTAG, message);
    }

    /**
     * Logs at info level under the fixed tag "http".
     */
    public static void http(String url, String reponse) {
        if (DEBUG) {
            Log.i("http", "[" + url + "] reponse = " + reponse);
        }
    }

    /**
     * Helper method to create the log tag constant.
     *
     * @param clazz Creates a log tag for the specified clazz.
     * @return the log tag
     */
    public static String makeLogTag(Class<?> clazz) {
        // Example: a class named Foo gives "Androidpn_Foo".
        return "Androidpn" + "_" + clazz.getSimpleName();
    }

}
