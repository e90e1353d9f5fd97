// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import android.content.Context;

import com.obdera.frame.extra.ExtraPreferences;

/** The session id the server gave at sign-in, kept in ExtraPreferences (key "sid"). */
public class SessionUtil {
    public static String getSid(Context context) { return ExtraPreferences.getInstance().getString("sid", ""); }
}
