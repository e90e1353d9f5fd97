/*
 * Writes debug log lines under a fixed or given tag; String.valueOf logs a null message as the
 * text null.
 */
package com.obdera.school.base.log;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "school";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
