package com.obdera.school.course.data;

import android.database.Cursor;

import java.util.ArrayList;

/** The in-video point tests stored for a courseware (their test ids). */
public class PointTestDao {

    public static ArrayList<String> getQuestions(String cwareId) {
        ArrayList<String> tests = new ArrayList<>();
        Cursor c = DbManager.getInstance().rawQuery("select testID from player_point_exam where cwareID = ?", new String[]{cwareId});
        while (c.moveToNext()) tests.add(c.getString(0));
        c.close();
        return tests;
    }
}
