// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

public class SDCardUtil {
    public static boolean isSDCardEnable() { return NetworkUtils.isSdCardAvailable(); }
}
