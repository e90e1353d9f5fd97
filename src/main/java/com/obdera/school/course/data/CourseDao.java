package com.obdera.school.course.data;

import android.database.Cursor;

/** The site course a stored lecture course belongs to. */
public class CourseDao {

    public static String getSiteCourseId(String cwareId) {
        Cursor c = DbManager.getInstance().rawQuery("select courseID from cware where cwareID = ?", new String[]{cwareId});
        String id = c.moveToFirst() ? c.getString(0) : "";
        c.close();
        return id;
    }
}
