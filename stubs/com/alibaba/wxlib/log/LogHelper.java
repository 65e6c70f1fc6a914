// Stand-in for the Alibaba wxlib log helper (not served): writes to android.util.Log unless debug logging was
// turned off.
package com.alibaba.wxlib.log;

import android.util.Log;

public class LogHelper {
    private static volatile boolean debug = true;

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    /** Logs even with debug logging off when force is set. */
    public static void i(String tag, String msg, boolean force) {
        if (debug || force) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }
}
