// Stand-in for the maker's simple library (com.obdera.simplelib), written from its callers.
package com.obdera.simplelib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings cached by key in SharedPreferences, and refresh marks: needRefresh(days, key) is true
 * when the key was never marked or was marked that many days ago or more.
 */
public class CacheUtil {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("simplelib_cache", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String get(String key) {
        return prefs.getString(key, null);
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public static void markRefreshed(String key) {
        prefs.edit().putLong("refreshed_" + key, System.currentTimeMillis()).apply();
    }

    public static boolean needRefresh(int days, String key) {
        long at = prefs.getLong("refreshed_" + key, 0);
        return at == 0 || System.currentTimeMillis() - at >= days * 24L * 60 * 60 * 1000;
    }
}
