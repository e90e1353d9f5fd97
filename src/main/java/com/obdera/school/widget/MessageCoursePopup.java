/*
 * Course drop-down built on ListPopup. It starts from the cached courses, with a 全部课程 entry first.
 * Once loadCourses has cached the server's answer again, the same list object is refilled and the
 * names are redrawn. Shown rows and the courses list stay position for position, so onPick returns
 * the matching course object.
 */
package com.obdera.school.widget;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.obdera.school.base.bean.CourseAndClasBen;

import java.util.ArrayList;
import java.util.List;

/** Course filter of the notice list: "全部课程" and the user's courses. */
public class MessageCoursePopup extends ListPopup {

    public interface MessageCourseCallback {
        void onCourseSelected(CourseAndClasBen course);
    }

    private final MessageCourseCallback callback;
    private final List<CourseAndClasBen> courses;

    public MessageCoursePopup(Context context, MessageCourseCallback callback, TextView label) {
        // The list is built before the superclass constructor runs, so it can supply both the
        // first names and the shared object that later refreshes refill.
        this(context, callback, courses());
    }

    private MessageCoursePopup(Context context, MessageCourseCallback callback, List<CourseAndClasBen> courses) {
        super(context, names(courses));
        this.callback = callback;
        this.courses = courses;
        // Refills the list in place rather than replacing it, so the field and the redrawn rows
        // keep the same indexes.
        loadCourses(() -> {
            courses.clear();
            courses.addAll(courses());
            return names(courses);
        });
    }

    private static List<CourseAndClasBen> courses() {
        List<CourseAndClasBen> list = new ArrayList<>();
        // The leading entry carries only a name, and position 0 is always this entry.
        CourseAndClasBen all = new CourseAndClasBen();
        all.setCourseName("全部课程");
        list.add(all);
        // With no cached courses, the list holds just the leading entry.
        JSONArray cached = cachedCourses();
        for (int i = 0; i < cached.size(); i++) {
            list.add(cached.getObject(i, CourseAndClasBen.class));
        }
        return list;
    }

    private static List<String> names(List<CourseAndClasBen> courses) {
        List<String> names = new ArrayList<>();
        for (CourseAndClasBen course : courses) names.add(course.getCourseName());
        return names;
    }

    @Override
    void onPick(int position) {
        callback.onCourseSelected(courses.get(position));
    }
}
