// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.jpush.util;

public class JPushHelper {
    public static PushManager getInstance() { return PushManager.getInstance(); }
}
