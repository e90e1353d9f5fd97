// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

/** When a request (by key) was last answered, so callers can skip fresh ones; kept in ExtraPreferences. */
public class RequestCache {
    public static void saveRequestTime(String key) { ExtraPreferences.getInstance().putLong("time_" + key, System.currentTimeMillis()); }

    /** True when the key was never saved or was saved more than the given days ago. */
    public static boolean isExpired(int days, String key) {
        long t = ExtraPreferences.getInstance().getLong("time_" + key, 0);
        return System.currentTimeMillis() - t > days * 86400000L;
    }

    public static void remove(String key) { ExtraPreferences.getInstance().remove("time_" + key); }
}
