/*
 * Course drop-down for the pending list, built on ListPopup. Its entries are Gson course entities:
 * a 全部课程 entry first, then the cached courses. Once loadCourses has recached the server's list,
 * the same list object is refilled and the names are redrawn, so row positions keep matching
 * entries. onPick passes both the chosen course and this popup.
 */
package com.obdera.school.widget;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.prepare.entity.gson.GsonCourse;

import java.util.ArrayList;
import java.util.List;

/** Course filter of the pending list: "全部课程" and the user's courses. */
public class PendCoursePopup extends ListPopup {

    public interface PendCourseCallback {
        void onCourseSelected(GsonCourse.CourseListEntity course, PendCoursePopup popup);
    }

    private final PendCourseCallback callback;
    private final List<GsonCourse.CourseListEntity> courses;

    public PendCoursePopup(Context context, PendCourseCallback callback, TextView label) {
        this(context, callback, courses());
    }

    private PendCoursePopup(Context context, PendCourseCallback callback, List<GsonCourse.CourseListEntity> courses) {
        super(context, names(courses));
        this.callback = callback;
        this.courses = courses;
        loadCourses(() -> {
            courses.clear();
            courses.addAll(courses());
            return names(courses);
        });
    }

    private static List<GsonCourse.CourseListEntity> courses() {
        List<GsonCourse.CourseListEntity> list = new ArrayList<>();
        // The first entry is parsed from a fixed JSON object, so only its course name is set.
        list.add(GsonParser.parse("{\"courseName\":\"全部课程\"}", GsonCourse.CourseListEntity.class));
        JSONArray cached = cachedCourses();
        for (int i = 0; i < cached.size(); i++) {
            // Each cached element is read back as JSON text and parsed by GsonParser into the Gson
            // entity type.
            list.add(GsonParser.parse(cached.getString(i), GsonCourse.CourseListEntity.class));
        }
        return list;
    }

    private static List<String> names(List<GsonCourse.CourseListEntity> courses) {
        List<String> names = new ArrayList<>();
        for (GsonCourse.CourseListEntity course : courses) names.add(course.getCourseName());
        return names;
    }

    @Override
    void onPick(int position) {
        // Index 0 gives the 全部课程 entry, and any other index gives the cached course at that
        // position.
        callback.onCourseSelected(courses.get(position), this);
    }
}
