// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.session;

import com.obdera.frame.extra.UserSession;

public class SessionInfo {
    public static String getUserId() { return UserSession.getUid(); }
}
