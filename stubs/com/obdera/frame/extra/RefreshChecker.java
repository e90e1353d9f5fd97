// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

public class RefreshChecker {
    public static boolean needsRefresh(int days, String key) { return RequestCache.isExpired(days, key); }

    public static void markRefreshed(String key) { RequestCache.saveRequestTime(key); }
}
