// Stand-in for the click-statistics agent (com.stats, also imported as com.analytics): plain, records nothing; written from its callers.
package com.stats.event;

import android.content.Context;

public class ClickLogger {
    /** Counts a click event. */
    public static void onEvent(Context context, String eventId) {
    }

    public static void log(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void logEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    /** The app comes to the front. */
    public static void onResume(Context context) {
    }

    /** The app goes to the back. */
    public static void onPause(Context context) {
    }
}
