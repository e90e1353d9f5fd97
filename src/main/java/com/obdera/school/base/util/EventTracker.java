package com.obdera.school.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obdera.frame.activity.BaseApplication;

/**
 * Small values kept on the device between screens (sign-in state, first-open and tip flags, the
 * group-leader flag); onEvent only logs the event (stand-in for analytics).
 */
public class EventTracker {

    private static SharedPreferences prefs() {
        return BaseApplication.context.getSharedPreferences("event_tracker", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /** Flags are true until set otherwise (first open, tips shown). */
    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, true);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /** Keeps whether the student works in a group with a leader entry. */
    public static void trackLeaderVisibility(boolean groupMode) {
        prefs().edit().putBoolean("group_mode", groupMode).apply();
    }

    public static boolean isGroupMode() {
        return prefs().getBoolean("group_mode", false);
    }

    public static void onEvent(String event) {
        Log.i("EventTracker", event);
    }
}
