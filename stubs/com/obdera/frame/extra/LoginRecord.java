// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

public class LoginRecord {
    public static void save(String key) { RequestCache.saveRequestTime(key); }
}
