// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

public class FrameExtra {
    public static void setUid(String uid) { UserSession.setUid(uid); }

    public static String getMerId() { return UserSession.getUid(); }
}
