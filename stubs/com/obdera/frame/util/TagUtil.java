// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import android.content.Context;

/** The channel tag of this build: the settings key "tag". */
public class TagUtil {
    public static String readTag(Context context) { return com.obdera.frame.extra.BaseConfig.getInstance().getConfig().getProperty("tag", ""); }
}
