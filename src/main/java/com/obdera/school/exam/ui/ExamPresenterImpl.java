/*
 * Drives the student exam list: onConfirm loads the course list and chooses a course, loadPapers
 * and fetchPapers request papers for that course, and openPaper fetches a time value before the
 * view opens a paper. The chosen course is kept in the static ModelApplication.baseUrl and
 * courseUrl fields, which fetchPapers and ChapterPresenterImpl read, so papers are fetched only
 * after a course has been chosen. Every request runs on the io scheduler with results on the main
 * thread, and its disposable goes into one container that onCancel clears.
 */
package com.obdera.school.exam.ui;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.log.DebugLog;
import com.obdera.school.check.api.TokenRequest;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.ExamStuResp;
import com.obdera.school.exam.entity.ExamStuObj;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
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

import org.json.JSONObject;

/**
 * 作业列表业务类
 */

class ExamPresenterImpl implements ExamContract.ExamPresenter {
    private ExamContract.ExamView2 view;
    private ApiService examApi;
    /**
     * Used only by openPaper, to fetch the time value passed to showPaper.
     */
    private TokenRequest statusApi;
    private CompositeDisposable disposables;
    /**
     * Set by each code-1 course response; null before the first one.
     */
    private ArrayList<CourseListEntity> courseList;
    private Context context;
    private List<ExamStuObj> paperList = new ArrayList<>();

    ExamPresenterImpl(ExamContract.ExamView2 view, Context context) {
        disposables = new CompositeDisposable();
        this.view = view;
        this.context = context;
        examApi = new ApiService();
        statusApi = new TokenRequest();
    }

    @Override
    public void onConfirm() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");

            return;
        }
        // Sends the user, school and class IDs held in PageExtra.
        Disposable d = examApi.getCourseList(PageExtra.getUid(),PageExtra.getSchoolId(),PageExtra.getClassId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String result = responseBody.string();
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            GsonParser parser = new GsonParser();
                            GsonCourse courseResp = parser.parse(result, GsonCourse.class);
                            courseList = (ArrayList<CourseListEntity>) courseResp.getCourseList();
                            if (courseList == null || courseList.size() == 0) {
                                view.showMessage("当前没有课程信息");
                            } else {
                                // With no course chosen in the view yet, the first course becomes
                                // current.
                                if (TextUtils.isEmpty(view.getSelectedCwId())) {
                                    ModelApplication.baseUrl = courseList.get(0).getCwID();
                                    ModelApplication.courseUrl = courseList.get(0).getCwareID();
                                    view.showCourse(courseList.get(0).getCourseID(), courseList.get(0).getCourseName());

                                } else {
                                    // Matches on courseware ID, not course ID; the return exits
                                    // accept once a match is stored and shown, so the fallback
                                    // below runs only when none matched. Example: selected "B"
                                    // with cwIDs A, B picks the second course; selected "C" picks
                                    // the first.
                                    for (CourseListEntity courseListEntity : courseList) {
                                        if (courseListEntity.getCwID().equals(view.getSelectedCwId())) {
                                            ModelApplication.baseUrl = courseListEntity.getCwID();
                                            ModelApplication.courseUrl = courseListEntity.getCwareID();
                                            view.showCourse(courseListEntity.getCourseID(), courseListEntity.getCourseName());
                                            return;
                                        }
                                    }
                                    // 没有匹配的课程时选择第一门课程
                                    ModelApplication.baseUrl = courseList.get(0).getCwID();
                                    ModelApplication.courseUrl = courseList.get(0).getCwareID();
                                    view.showCourse(courseList.get(0).getCourseID(), courseList.get(0).getCourseName());
                                }
                            }
                        }
                    }
                }, errorConsumer);
        disposables.add(d);
    }

    @Override
    public void onCancel() {
        // Disposes pending course, paper and token requests; the container stays usable.
        disposables.clear();
    }

    @Override
    public void loadPapers(String status, String type) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // With no courseware URL stored yet, only the course list is loaded and no papers are
        // requested in this call; the caller must call loadPapers again after showCourse has been
        // called.
        if (!StringUtils.isNotEmpty(ModelApplication.courseUrl)) {
            onConfirm();
            return;
        }
        fetchPapers(status, type);
    }

    /**
     * Public, so it can be called directly, but it skips the network check and needs both static
     * fields non-empty; otherwise only a message is shown.
     */
    public void fetchPapers(String status, String type) {
        if (!TextUtils.isEmpty(ModelApplication.baseUrl)&&!TextUtils.isEmpty(ModelApplication.courseUrl)) {
            Disposable d = examApi.getExamStuList(ModelApplication.baseUrl,ModelApplication.courseUrl,status,type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            String result = responseBody.string();
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                GsonParser parser = new GsonParser();
                                ExamStuResp examResp = parser.parse(result, ExamStuResp.class);
                                // Both branches pass the same values, so the view receives the
                                // list even when it is null or empty, along with the in-progress
                                // and ended counts as strings.
                                paperList = examResp.paperList;
                                if (paperList == null || paperList.size() == 0) {
                                    view.showPapers(examResp.paperList,examResp.doingCnt,examResp.endCnt);
                                } else {
                                    view.showPapers(examResp.paperList,examResp.doingCnt,examResp.endCnt);
                                }
                            } else {
                                view.showMessage("请求失败");
                            }
                        }
                    }, errorConsumer);
            disposables.add(d);
        }else {
            view.showMessage("服务器异常无法请求数据，请稍后重试");
        }
    }

    @Override
    public void openPaper(Paper paper, boolean shouldCheck, String id) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // The paper is opened only after this request returns code 1; any other code shows "请求失败"
        // and the paper stays closed.
        Disposable d = statusApi.fetchToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String result = responseBody.string();
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {

                            // optLong yields 0 when "longtime" is missing or not a number, and
                            // that 0 is still passed to the view.
                            long longTime = jsonObject.optLong("longtime");
                            // The id argument goes through unchanged as the view's last parameter.
                            view.showPaper(longTime, paper, shouldCheck, id);
                            DebugLog.log("AAA", longTime + "A");
                            DebugLog.log("AAA", id + "B");

                        } else {
                            view.showMessage("请求失败");
                        }
                    }
                }, errorConsumer);
        disposables.add(d);
    }

    @Override
    public ArrayList<CourseListEntity> getCourseList() {
        return courseList;
    }

    /**
     * Reached by network failures and by exceptions thrown inside any consumer here, such as
     * malformed JSON.
     */
    public Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage("服务器错误，请稍后重试或刷新页面。");
        }
    };
}
