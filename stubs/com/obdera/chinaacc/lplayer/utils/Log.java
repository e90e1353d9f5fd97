// Stand-in for the maker's player library (com.obdera.chinaacc.lplayer): written from its callers.
package com.obdera.chinaacc.lplayer.utils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
