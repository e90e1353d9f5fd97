// Stand-in for the maker's statistics library (com.obdera.analysis): plain, records nothing; written from its callers.
package com.obdera.analysis.util;

import android.util.Log;

public class AnalysisLog {
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logEvent(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
