/*
 * Stand-in (stubs/): the in-house debug logger the app calls (com.debugTools.debugTool), which is
 * not published anywhere. Only the members the app calls: static i/d/e(tag, msg) forwarding to
 * android.util.Log. A null message is logged as "null" instead of failing.
 */
package com.debugTools;

import android.util.Log;

public class debugTool {

    public static void d(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
