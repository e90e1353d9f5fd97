// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

/** The signed-in user's id, kept in ExtraPreferences. */
public class UserSession {
    public static String getUid() { return ExtraPreferences.getInstance().getString("uid", ""); }

    public static void setUid(String uid) { ExtraPreferences.getInstance().putString("uid", uid); }
}
