// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

public class ExtraCache {
    public static void remove(String key) { RequestCache.remove(key); }
}
