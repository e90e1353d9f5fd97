// Stand-in for the maker's statistics library (com.obdera.analysis): plain, records nothing; written from its callers.
package com.obdera.analysis.util;

import android.content.Context;

public class AnalysisUtil {
    /** Whether the statistics service runs; this stand-in has none to run. */
    public static boolean isStarted(Context context) {
        return true;
    }
}
