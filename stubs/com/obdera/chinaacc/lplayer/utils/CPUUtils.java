// Stand-in for the maker's player library (com.obdera.chinaacc.lplayer): plain, written from its callers.
package com.obdera.chinaacc.lplayer.utils;

public class CPUUtils {
    /** Whether the CPU has the features the maker's decoder needs; the system player needs none. */
    public static boolean checkFeature() {
        return true;
    }

    public static boolean isCdelPlayerSupport() {
        return true;
    }
}
