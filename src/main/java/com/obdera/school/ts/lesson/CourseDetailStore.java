/*
 * Stores one lesson detail as a JSON string under "CourseDetail" in AppPreferences and parses it
 * back. When nothing has been saved, the default "" makes Gson return null, so callers must check
 * for null.
 */
package com.obdera.school.ts.lesson;

import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.ts.bean.LessonListBean;
import com.google.gson.Gson;

public class CourseDetailStore {

    public static void saveCourseDetail(String courseDetail){
        AppPreferences.getInstance().writeString("CourseDetail", courseDetail);
    }

    public static LessonListBean.LessonDetail getCourseDetail(){
        String courseDetail = AppPreferences.getInstance().readString("CourseDetail", "");
        Gson gson = new Gson();
        return gson.fromJson(courseDetail, LessonListBean.LessonDetail.class);
    }

}
