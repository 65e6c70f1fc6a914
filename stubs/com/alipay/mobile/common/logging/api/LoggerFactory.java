// Stand-in for the Alipay mPaaS logging API, which no registry serves: the trace logger writes to
// android.util.Log. Not the vendor's code.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public final class LoggerFactory {
    public static final class TraceLogger {
        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void error(String tag, String msg, Throwable th) {
            Log.e(tag, msg, th);
        }
    }

    private static final TraceLogger TRACE = new TraceLogger();

    private LoggerFactory() {
    }

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }
}
