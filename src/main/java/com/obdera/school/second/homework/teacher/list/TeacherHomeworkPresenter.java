/*
 * Loads a teacher's courses and the homework chapters of a chosen course and class, and runs
 * delete, copy and publish requests, passing results to the View. Each request goes through
 * HomeworkRepository on an IO thread, delivers on the main thread and joins one
 * CompositeDisposable that onCancel clears. The course list fetched by onConfirm is cached in
 * courses, and loadHomework, getClassesOfCourse and findCourse all read that cache. So the course
 * list must be loaded before homework can be requested. A response code of 1 means success
 * throughout.
 */
package com.obdera.school.second.homework.teacher.list;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.prepare.entity.gson.GsonCourse;
import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.homework.data.HomeworkRepository;
import com.obdera.school.second.module.ClassListForCopyBean;
import com.obdera.school.second.module.TeacherHomeworkListBean;
import com.obdera.school.util.AppLog;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

class TeacherHomeworkPresenter implements TeacherHomeworkContract.Presenter {
    private TeacherHomeworkContract.View view;

    /**
     * Set only by onConfirm from a course list response with code 1; null until then.
     */
    private ArrayList<GsonCourse.CourseListEntity> courses;
    private CompositeDisposable disposables = new CompositeDisposable();
    private HomeworkRepository api;
    private Context context;
    /**
     * Shared failure path for the course and homework list requests. The action requests use their
     * own handlers, which include the exception message.
     */
    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage("服务器错误，请稍后重试或刷新页面。");
        }
    };

    TeacherHomeworkPresenter(TeacherHomeworkContract.View view, Context context) {
        this.view = view;
        api = new HomeworkRepository();
        this.context = context;
    }

    @Override
    public void onConfirm() {
        AppLog.logDebug(">] TeacherHomeworkContract.Presenter1");
        // When offline, a message is shown and no request is sent.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        Disposable disposable = api.getCourseList(PageExtra.getUid(), PageExtra.getSchoolId(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // A response body can be read only once, so the text is kept and reused
                        // for the saved copy, the JSON check and the Gson parse.
                        String courseInfo = responseBody.string();
                        // The raw response is saved before its code is checked, so even an
                        // unsuccessful response replaces the stored course data.
                        AppPreferences.getInstance().saveCourseData(PageExtra.getUid(), courseInfo);
                        JSONObject json = new JSONObject(courseInfo);
                        AppLog.logWithTag(">] 班级列表1", json.toString());
                        // Any other code ends the call with no message and no change to courses.
                        if (json.optInt("code") == 1) {
                            GsonCourse gcs = new GsonParser().parse(courseInfo, GsonCourse.class);
                            courses = (ArrayList<GsonCourse.CourseListEntity>) gcs.getCourseList();
                            if (courses != null && courses.size() != 0) {
                                // The first course and its first class become the default
                                // selection passed to the view.
                                if (courses.get(0).getClassList() != null && courses.get(0).getClassList().size() != 0) {
                                    view.showCourseClass(courses.get(0).getCourseID()
                                            , courses.get(0).getClassList().get(0).getClassID()
                                            , courses.get(0).getCourseName()
                                            , courses.get(0).getClassList().get(0).getClassName()
                                    );
                                } else {
                                    view.showMessage("当前课程没有班级数据");
                                    // The course is still reported after the message, with an
                                    // empty class id and name.
                                    view.showCourseClass(courses.get(0).getCourseID(), "", courses.get(0).getCourseName(),
                                            "");
                                }
                            } else {
                                view.showMessage("当前没有课程信息");
                            }
                        }
                    }
                }, errorHandler);

        disposables.add(disposable);
    }

    @Override
    public void onCancel() {
        // clear disposes every pending request but leaves the container usable, so later loads can
        // still add theirs.
        disposables.clear();
    }

    /**
     * Loads the homework of the given course and class, or the course list when either is missing.
     */
    @Override
    public void load(String courseID, String classID) {
        // If either id is empty, the flow goes back to fetching the course list, which ends in
        // showCourseClass with a default choice.
        if (TextUtils.isEmpty(courseID) || TextUtils.isEmpty(classID)) {
            onConfirm();
        } else {
            loadHomework(courseID, classID);
        }
    }

    @Override
    public ArrayList<GsonCourse.CourseListEntity> getCourses() {
        return courses;
    }

    @Override
    public ArrayList<GsonCourse.CourseListEntity.ClassListEntity> getClassesOfCourse(String cid) {
        AppLog.logDebug(">] 根据课程选择班级 课程id=" + cid);
        // A new list is returned. It is empty when courses is not loaded, no course has that id,
        // or its class list is null; only the first matching course is used.
        ArrayList<GsonCourse.CourseListEntity.ClassListEntity> classs = new ArrayList<>();
        if (courses == null) {
            return classs;
        }
        for (GsonCourse.CourseListEntity gce : courses) {
            if (gce.getCourseID().equals(cid)) {
                if (gce.getClassList() != null) {
                    for (GsonCourse.CourseListEntity.ClassListEntity gecc : gce.getClassList()) {
                        classs.add(gecc);
                    }
                }
                break;
            }
        }
        return classs;
    }

    public void loadHomework(String courseID, String classID) {
        AppLog.logDebug(">] TeacherHomeworkContract.Presenter2");
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        String subject = "";
        String cwareId = "";
        // The subject and courseware ids come from the cached course with this id. Without the
        // cache or a match both stay empty and no request is sent.
        if (courses != null) {
            for (GsonCourse.CourseListEntity item : courses) {
                if (item.getCourseID().equals(courseID)) {
                    subject = item.getCwID();
                    cwareId = item.getCwareID();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(cwareId)) {
            view.showMessage("服务器异常无法请求数据，请稍后重试");
            return;
        }
        Disposable disposable = api.getHomeworkList(PageExtra.getUid(), PageExtra.getSchoolId(), classID, subject, cwareId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TeacherHomeworkListBean>() {
                    @Override
                    public void accept(TeacherHomeworkListBean bean) throws Exception {
                        AppLog.logWithTag(">] 班级列表2", bean);
                        if (bean.getCode() == 1) {
                            // An empty chapter list gives a message instead of a showChapters
                            // call, so the view is never handed an empty list.
                            if (bean.getChapterList() == null || bean.getChapterList().size() == 0) {
                                view.showMessage("当前没有相关章节数据");
                                return;
                            }
                            view.showChapters(bean.getChapterList());
                        } else {
                            view.showMessage("请求失败：" + bean.getMsg());
                        }
                    }
                }, errorHandler);

        disposables.add(disposable);
    }

    @Override
    public void loadCopyClasses(final int homeworkId, final int chapterId, final int classId, String cid) {
        AppLog.logDebug(">] TeacherHomeworkContract.Presenter3");
        // Unlike the list loads, there is no connectivity check here; failures reach the view with
        // the exception's message.
        Disposable disposable = api.getClassListForCopy(PageExtra.getUid(), homeworkId + "", cid, PageExtra.getSchoolId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClassListForCopyBean>() {
                    @Override
                    public void accept(ClassListForCopyBean bean) throws Exception {
                        AppLog.logWithTag(">] 班级列表3", bean);
                        if (bean.getCode() == 1) {
                            // The ids captured from the arguments go to the view along with the
                            // response.
                            view.showCopyClasses(bean, homeworkId, chapterId, classId);
                        } else {
                            view.showMessage("获取班级列表失败：" + bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage("获取班级列表失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void copyHomework(int homeworkId, int srcChapterId, String destChapterId) {
        // The numeric ids are sent as strings, and destChapterId is already one.
        Disposable disposable = api.copyHomework(PageExtra.getUid(), homeworkId + "", srcChapterId + "", destChapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        if (bean.getCode() == 1) {
                            view.onCopied();
                        } else {
                            view.showMessage("复制失败：" + bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage("复制失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void publishHomework(int homeworkId, int chapterId, String classId, String openDate, String closeDate, String tips) {
        Disposable disposable = api.publishHomework(PageExtra.getUid(), homeworkId + "", chapterId + "", classId, openDate, closeDate, tips)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        if (bean.getCode() == 1) {
                            view.onPublished();
                        } else {
                            view.showMessage("发布失败：" + bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage("发布失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void deleteHomework(final int taskId, int chapterId) {
        Disposable disposable = api.deleteHomework(PageExtra.getUid(), taskId + "", chapterId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        if (bean.getCode() == 1) {
                            view.onItemDeleted(taskId);
                        } else {
                            view.showMessage("删除失败：" + bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage("删除失败：" + throwable.getMessage());
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public GsonCourse.CourseListEntity findCourse(String cid) {
        // Returns the first cached course whose id equals cid, or null when nothing is cached or
        // none matches.
        if (courses == null || courses.size() == 0) {
            return null;
        }
        for (GsonCourse.CourseListEntity entity : courses) {
            if (entity.getCourseID().equals(cid)) {
                return entity;
            }
        }
        return null;
    }
}
