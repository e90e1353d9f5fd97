// Stand-in for the maker's courseware library (com.obdera.classroom), written from its callers.
package com.obdera.classroom;

import android.content.Context;
import android.content.SharedPreferences;

/** The player and download settings, kept in the app's SharedPreferences. */
public class Settings {
    public static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("classroom_settings", Context.MODE_PRIVATE);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
