// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

public class CacheChecker {
    public static boolean isExpired(int days, String key) { return RequestCache.isExpired(days, key); }
}
