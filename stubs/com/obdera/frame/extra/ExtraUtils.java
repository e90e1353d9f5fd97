// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

public class ExtraUtils {
    public static String getUid() { return UserSession.getUid(); }
}
