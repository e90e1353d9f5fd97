/*
 * Loads the user's courses for the current school, preselects the first course and its first
 * class, and fetches teacher papers page by page. onConfirm stores the parsed list in courseList,
 * which getCourseList and findCourse then read. selectCourse falls back to onConfirm when no
 * courseware ID is given. Requests run on the io scheduler, results are handled on the main
 * thread, and all disposables share one container that onCancel clears.
 */
package com.obdera.school.exam.ui;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.ExamTeaResp;
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.prepare.entity.gson.GsonCourse;
import com.obdera.school.prepare.entity.gson.GsonCourse.CourseListEntity;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.simplelib.util.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 课程选择业务类
 */

class CourseSelectPresenterImpl implements CourseSelectContract.CourseSelectPresenter {
    private CourseSelectContract.CourseSelectView view;
    private ApiService examApi;
    private CompositeDisposable disposables;
    private ArrayList<CourseListEntity> courseList;
    private Context context;
    private Random random;
    private List<ExamTeaObj> examTeaList=new ArrayList<>();

    CourseSelectPresenterImpl(CourseSelectContract.CourseSelectView view, Context context) {
        disposables = new CompositeDisposable();
        this.view = view;
        examApi = new ApiService();
        this.context = context;
        this.random = new Random();
        this.random.setSeed(66L);
    }

    @Override
    public void onConfirm() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // Unlike ExamPresenterImpl, no class ID is sent here; only the user and school IDs from
        // PageExtra.
        Disposable d = examApi.getCourseList(PageExtra.getUid(),PageExtra.getSchoolId(),null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String result = responseBody.string();
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        // Only code 1 is handled; other codes leave courseList as it was and show
                        // nothing.
                        if (code == 1) {
                            GsonParser parser = new GsonParser();
                            GsonCourse courseResp = parser.parse(result, GsonCourse.class);
                            courseList = (ArrayList<CourseListEntity>) courseResp.getCourseList();
                            if (courseList == null || courseList.size() == 0) {
                                view.showMessage("当前没有课程信息");
                            } else {
                                //如果第一门课有班级数据就选择它的第一个班级，没有班级数据时班级ID和班级名称设置为""
                                if (courseList.get(0).getClassList() != null && courseList.get(0).getClassList().size() != 0) {
                                    view.showSelectedCourse(courseList.get(0).getCourseID(), courseList.get(0).getClassList().get(0).getClassID(),courseList.get(0).getCourseName(),courseList.get(0).getClassList().get(0).getClassName(),courseList.get(0).getCwID(),courseList.get(0).getCwareID());
                                } else {
                                    view.showMessage("当前课程没有班级数据");
                                    view.showSelectedCourse(courseList.get(0).getCourseID(), "",courseList.get(0).getCourseName(),"",courseList.get(0).getCwID(),courseList.get(0).getCwareID());
                                }
                            }
                        }
                    }
                }, errorConsumer);
        disposables.add(d);
    }

    @Override
    public void onCancel() {
      // Disposes pending course and paper requests; the container stays reusable for later calls.
      disposables.clear();
    }

    @Override
    public void selectCourse(String courseID, String courseName,String className,String classId, String cwareID) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // A missing cwareID reloads the whole course list instead of applying the given course.
        if (!StringUtils.isNotEmpty(cwareID)) {
            onConfirm();
            return;
        }
        setCourseInfo(courseID,courseName, className,classId);
    }

    @Override
    public ArrayList<CourseListEntity> getCourseList() {
        // Set only by a code-1 response in onConfirm, so it is null before that.
        return courseList;
    }

    @Override
    public CourseListEntity findCourse(String cwID) {
        // Linear scan returning the first entry whose course ID equals the argument, or null; the
        // list must already be loaded, since a null courseList throws here.
        for (CourseListEntity entity : courseList) {
            if (entity.getCourseID().equals(cwID)) {
                return entity;
            }
        }
        return null;
    }

    public void setCourseInfo(String courseId, String courseName,String className, String classId) {
    }

    @Override
    public void requestExamList(String classId, String pageStart, String pageEnd, String filter, String courseId) {
        // Converts a start offset to a 1-based page of 20: pageStart "0" gives page 1, "20" gives
        // 2 and "35" gives 2 (35 / 20 = 1, plus 1). A non-numeric pageStart throws
        // NumberFormatException right here, before any request is made.
        Disposable d = examApi.getPaperList(PageExtra.getUid(), PageExtra.getSchoolId(), courseId, filter,
                Integer.parseInt(pageStart) / 20 + 1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String result = responseBody.string();
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optInt("code") == 1) {
                            examTeaList = new GsonParser().parse(result, ExamTeaResp.class).paperList;
                            // A null paper list is replaced by an empty one, so the view never
                            // receives null.
                            view.showExamList(examTeaList == null ? new ArrayList<ExamTeaObj>() : examTeaList);
                        } else {
                            // On other codes the server's msg field is shown as is.
                            view.showMessage(jsonObject.optString("msg"));
                        }
                    }
                }, errorConsumer);
        disposables.add(d);
    }

    /**
     * Covers network failures and exceptions thrown inside the consumers, such as malformed JSON.
     */
    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage("服务器错误，请稍后重试或刷新页面。");
        }
    };


}
