/*
 * Fetches the user's courses, and the homework of a chosen course, over the network and reports
 * the results to the view on the main thread. loadHomework is the single entry point. An empty
 * course id triggers the course fetch in onConfirm, which caches the list, picks a course and
 * calls view.showCourse; the view then calls loadHomework again with that id. A non-empty id is
 * mapped through the cached list to its cwID and cwareID for the homework request. Every
 * subscription goes into one CompositeDisposable, which onCancel clears.
 */
package com.obdera.school.second.homework.student;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.prepare.entity.gson.GsonCourse;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.school.check.api.ApiClient;
import com.obdera.school.second.api.BaseRepository;
import com.obdera.school.second.api.apis.HomeworkApis;
import com.obdera.school.second.homework.data.HomeworkRepository;
import com.obdera.school.second.module.StudentHomeworkListBean;

import java.util.Map;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONObject;

class StudentHomeworkPresenter implements StudentHomeworkContract.Presenter {
    private StudentHomeworkContract.View2 view;
    private Context context;
    private HomeworkRepository repository;
    /**
     * Holds every pending request so onCancel can drop them together; clear, unlike dispose,
     * leaves the container usable for later requests.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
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

    @Override
    public void onConfirm() {
        // 请求网络获取课程列表
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showError("无法联网，请检查手机网络连接。");
            return;
        }
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the view calls below run on the UI thread.
        io.reactivex.disposables.Disposable disposable = repository.getCourseList(PageExtra.getUid(), PageExtra.getSchoolId(), PageExtra.getClassId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<okhttp3.ResponseBody>() {
                    @Override
                    public void accept(okhttp3.ResponseBody responseBody) throws Exception {
                        String json = responseBody.string();
                        // The raw response is stored before its code is checked, so a reply with
                        // any code is saved.
                        AppPreferences.getInstance().saveCourseData(PageExtra.getUid(), json);
                        JSONObject data = new JSONObject(json);
                        int code = data.optInt("code");
                        // Only code 1 is handled; any other code returns without calling the view.
                        if (code == 1) {
                            GsonParser parser = new GsonParser();
                            GsonCourse course = parser.parse(json, GsonCourse.class);
                            courses = (ArrayList<GsonCourse.CourseListEntity>) course.getCourseList();
                            if (courses == null || courses.size() == 0) {
                                view.showError("当前没有课程信息");
                                return;
                            }
                            // Prefers the course whose cwID equals the one the screen was opened
                            // with, and falls back to the first course if that cwId is empty or
                            // matches none. With courses whose cwIDs are A and B and a getCwId of
                            // B, the second course is shown.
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
        disposables.add(disposable);
    }

    @Override
    public void onCancel() {
        // Disposing the pending requests stops their results from reaching the view.
        disposables.clear();
    }

    @Override
    public void loadHomework(String courseId) {
        // A null or empty id means no course is chosen yet, so the courses are fetched and
        // showCourse calls back with an id.
        if (TextUtils.isEmpty(courseId)) {
            onConfirm();
        } else {
           validateCourse(courseId);
        }
    }

    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            // Network and parsing failures reach the view as the exception's toString text.
            view.showError(throwable.toString());
        }
    };

    private void validateCourse(String courseId) {
        // The empty defaults send a course id that is not in the cached list to the error below.
        String currentCwId = "", currentCwareId = "";
        if (NetworkUtil.isNetworkAvailable(context)) {
            for (GsonCourse.CourseListEntity course : courses) {
                if (course.getCourseID().equals(courseId)) {
                    currentCwId = course.getCwID();
                    currentCwareId = course.getCwareID();
                    break;
                }
            }
            // The request needs both ids; if either is missing, an error is shown and nothing is
            // sent.
            if (TextUtils.isEmpty(currentCwId) || TextUtils.isEmpty(currentCwareId)) {
                view.showError("服务器异常无法请求数据，请稍后重试");
                return;
            }
            disposables.add(new HomeworkListRequest().load(currentCwId, currentCwareId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<StudentHomeworkListBean>() {
                        @Override
                        public void accept(StudentHomeworkListBean bean) throws Exception {
                            // Code 1 passes the chapter list on; any other code shows the server's
                            // message.
                            if (bean.getCode() == 1) view.showHomework(bean.getChapterList());
                            else view.showError("请求失败：" + bean.getMsg());
                        }
                    }, errorHandler));
            // Returns here so the offline message below appears only when there is no network.
            return;
        }
        view.showError("无法联网，请检查手机网络连接。");
    }

    /** The student's homework of one course (getStuHomeWorkList), signed like the other repositories. */
    private static class HomeworkListRequest extends BaseRepository {
        io.reactivex.Observable<StudentHomeworkListBean> load(String cwId, String cwareId) {
            update();
            Map<String, String> map = getPublicMap();
            // pkey is the MD5 of the user id, platformSource, version, time, personKey and token
            // joined in that order; changing the order changes the hash.
            putItem(map, "pkey", Md5Utils.md5(PageExtra.getUid() + platformSource + version + time + personKey + token));
            putItem(map, "userID", PageExtra.getUid());
            putItem(map, "classID", PageExtra.getClassId());
            putItem(map, "cwID", cwId);
            putItem(map, "cwareID", cwareId);
            return ApiClient.getInstance().create(HomeworkApis.class).getStudentHomeworkList(map);
        }
    }
}
