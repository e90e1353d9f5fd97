/*
 * Shows the stored lessons of one class in one course as plain text rows, reading every lesson of
 * the uid and keeping those whose class name and course name match.
 */
package com.obdera.school.syllabus.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdera.school.syllabus.database.SyllabusDao;
import com.obdera.school.syllabus.entity.ClassInfo;
import com.obdera.school.syllabus.entity.CourseData;

import java.util.ArrayList;

/** The lessons of one class in one course (extras info, uid, coursename), from the stored timetable. */
public class ResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The info extra is required: its name builds the title and filters the rows.
        ClassInfo info = (ClassInfo) getIntent().getSerializableExtra("info");
        String courseName = getIntent().getStringExtra("coursename");
        setTitle(courseName + " " + info.getName());
        ArrayList<String> rows = new ArrayList<String>();
        // The bounds 0000-01-01 and 9999-12-31 take in every date, so all lessons of the uid come
        // back and the filtering happens in the loop.
        for (CourseData c : SyllabusDao.queryCourseData(getIntent().getStringExtra("uid"), "0000-01-01", "9999-12-31")) {
            // String.valueOf turns an absent coursename into "null" rather than throwing; rows
            // keep the order the lessons come back in.
            if (info.getName().equals(c.getClassName()) && String.valueOf(courseName).equals(c.getSchoolCourseName())) {
                // Each row reads date, lesson number, start-end and room, e.g. "2020-03-05  2
                // 08:00-08:45  A101".
                rows.add(c.getLessonDate() + "  " + c.getLessonNo() + "  " + c.getStartTime() + "-" + c.getEndTime() + "  " + c.getRoomName());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
