// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import android.content.Context;

/** The key the player's files are coded with: the stand-in player codes nothing, so there is none. */
public class KeyProvider {
    public static String getKey(Context context) { return ""; }
}
