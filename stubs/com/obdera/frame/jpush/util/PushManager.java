// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.jpush.util;

import android.content.Context;

import java.util.Set;

/** The push service: a plain stand-in; no messages arrive and the settings go nowhere. */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() { return instance; }

    public void setAliasAndTags(Context context, String alias, Set<String> tags) {}

    public void setPushTime(Context context, int startHour, int endHour) {}

    public void resumePush(Context context) {}

    public void stopPush(Context context) {}
}
