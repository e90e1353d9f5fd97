package com.obdera.school.course.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/** Course settings kept on the device: the study-record update date, the mobile-network warning and refresh flags. */
public class CoursePrefs {

    private static CoursePrefs instance;
    private final SharedPreferences prefs;

    private CoursePrefs() {
        prefs = BaseApplication.context.getSharedPreferences("course_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized CoursePrefs getInstance() {
        if (instance == null) instance = new CoursePrefs();
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Whether to warn before playing over a mobile network (on until turned off). */
    public boolean isMobileWarning() {
        return prefs.getBoolean("mobile_warning", true);
    }

    public String getUpdateDate() {
        return prefs.getString("update_date", "");
    }

    public void setUpdateDate(String date) {
        prefs.edit().putString("update_date", date).apply();
    }
}
