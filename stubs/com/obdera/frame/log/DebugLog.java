// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.log;

import android.util.Log;

/** Logging through android.util.Log, under the several names callers use for each level. */
public class DebugLog {
    public static void verbose(String tag, String msg) { Log.v(tag, String.valueOf(msg)); }

    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }

    public static void d(String tag, String msg) { debug(tag, msg); }

    public static void log(String tag, String msg) { debug(tag, msg); }

    public static void logDebug(String tag, String msg) { debug(tag, msg); }

    public static void print(String tag, String msg) { debug(tag, msg); }

    public static void info(Object tag, String msg) { Log.i(String.valueOf(tag), String.valueOf(msg)); }

    public static void i(String tag, String msg) { info(tag, msg); }

    public static void logInfo(String tag, String msg) { info(tag, msg); }

    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { error(tag, msg); }

    public static void logError(String tag, String msg) { error(tag, msg); }
}
