/*
 * Turns the JSON answer into one CourseInfo per courseList entry, each filled with one ClassInfo
 * per entry of its classList; the order of both arrays is kept.
 */
package com.obdera.school.syllabus.net;

import com.obdera.school.syllabus.entity.ClassInfo;
import com.obdera.school.syllabus.entity.CourseInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the teacher's courses and their classes from getCourseAndClass. */
public class ScheduleParser {

    public static List<CourseInfo> parse(JSONObject object) {
        List<CourseInfo> courses = new ArrayList<>();
        JSONArray list = object.optJSONArray("courseList");
        // The null check in the loop condition makes a missing courseList give an empty result
        // instead of an exception.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            // optString gives an empty string when courseName is absent, so the course still gets
            // a name object.
            CourseInfo course = new CourseInfo(c.optString("courseName"));
            JSONArray classes = c.optJSONArray("classList");
            // A course without classList is still added, just with no classes.
            for (int j = 0; classes != null && j < classes.length(); j++) {
                JSONObject k = classes.optJSONObject(j);
                course.getClassList().add(new ClassInfo(k.optString("classID"), k.optString("className")));
            }
            courses.add(course);
        }
        return courses;
    }
}
