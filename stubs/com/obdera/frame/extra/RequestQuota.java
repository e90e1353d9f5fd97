// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

public class RequestQuota {
    public static boolean canRequest(int days, String key) { return RequestCache.isExpired(days, key); }

    public static void reset(String key) { RequestCache.saveRequestTime(key); }
}
