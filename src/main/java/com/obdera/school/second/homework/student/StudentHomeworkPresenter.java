package com.obdera.school.second.homework.student;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.prepare.entity.gson.GsonCourse;
import com.obdera.school.second.homework.data.HomeworkRepository;
import com.obdera.simplelib.util.NetworkUtil;

import d.ae;

import io.a.d.d_2;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds the fetched course list and all pending requests. onCancel drops the requests.
 */
class StudentHomeworkPresenter implements StudentHomeworkContract.Presenter {
    private StudentHomeworkContract.View2 view;
    private Context context;
    private HomeworkRepository repository;
    private io.a.b.a_2 disposables = new io.a.b.a_2();
    //课程数据
    private ArrayList<GsonCourse.CourseListEntity> courses;

    StudentHomeworkPresenter(StudentHomeworkContract.View2 view, Context context) {
        this.view = view;
        this.context = context;
        this.repository = new HomeworkRepository();
    }
    @Override
    public ArrayList<GsonCourse.CourseListEntity> getCourseList() {
        return this.courses;
    }

    /**
     * Fetches the course list and selects one course. The raw reply is stored in preferences
     * before its code is checked.
     */
    @Override
    public void onConfirm() {
        // 请求网络获取课程列表
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showError("无法联网，请检查手机网络连接。");
            return;
        }
        io.a.b.b_2 disposable = repository.requestCourses(PageExtra.getUid(), PageExtra.getSchoolId(), PageExtra.getClassId())
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new d_2<ae>() {
                    @Override
                    public void a(ae responseBody) throws Exception {
                        String json = responseBody.g();
                        AppPreferences.getInstance().saveCourseData(PageExtra.getUid(), json);
                        JSONObject data = new JSONObject(json);
                        int code = data.optInt("code");
                        // Only code 1 is parsed. Any other code leaves courses and the view
                        // unchanged.
                        if (code == 1) {
                            GsonParser parser = new GsonParser();
                            GsonCourse course = parser.fromJson(json, GsonCourse.class);
                            courses = (ArrayList<GsonCourse.CourseListEntity>) course.getCourseList();
                            if (courses == null || courses.size() == 0) {
                                view.showError("当前没有课程信息");
                                return;
                            }
                            // The course matching the caller's cwID is preferred, and the first
                            // course is the fallback.
                            String cwId = view.getCwId();
                            if (!TextUtils.isEmpty(cwId)) {
                                for (GsonCourse.CourseListEntity courseItem : courses) {
                                    if (courseItem.getCwID().equals(view.getCwId())) {
                                        view.showCourse(courseItem.getCourseID(), courseItem.getCourseName());
                                        return;
                                    }
                                }
                            }
                            view.showCourse(courses.get(0).getCourseID(), courses.get(0).getCourseName());
                        }
                    }
                }, errorHandler);
        // The request is tracked so that onCancel can drop it.
        disposables.a(disposable);
    }

    @Override
    public void onCancel() {
        disposables.a();
    }

    @Override
    public void loadHomework(String courseId) {
        if (TextUtils.isEmpty(courseId)) {
            onConfirm();
        } else {
           validateCourse(courseId);
        }
    }

    /**
     * Any request failure reaches the view as the throwable's text.
     */
    private d_2<Throwable> errorHandler = new d_2<Throwable>() {
        @Override
        public void a(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };

    /**
     * Requires courses to have been fetched by onConfirm already; loadHomework calls this only
     * with a non-empty ID. A server error is reported when the ID is not in the list or when its
     * cwID or cwareID is empty.
     */
    private void validateCourse(String courseId) {
        String currentCwId = "", currentCwareId = "";
        if (NetworkUtil.isNetworkAvailable(context)) {
            for (GsonCourse.CourseListEntity course : courses) {
                if (course.getCourseID().equals(courseId)) {
                    currentCwId = course.getCwID();
                    currentCwareId = course.getCwareID();
                    break;
                }
            }
            if (TextUtils.isEmpty(currentCwId) || TextUtils.isEmpty(currentCwareId)) {
                view.showError("服务器异常无法请求数据，请稍后重试");
                return;
            }
            return;
        }
        view.showError("无法联网，请检查手机网络连接。");
    }
}
