/*
 * Runs the exam-paper requests of ExamTeaContract on RxJava: each method calls ApiService,
 * subscribes on the io scheduler, observes on the Android main thread and adds its Disposable to
 * one CompositeDisposable. Each success handler reads the raw ResponseBody, checks the numeric
 * code field, and on 1 calls the matching ExamTeaView method; other codes show a toast, except in
 * loadExamList, which calls showError. All four requests share errorHandler, which also receives
 * exceptions thrown while parsing inside a handler. onCancel disposes the composite, after which
 * any new request is disposed as soon as it is added, so an instance cannot be reused after
 * cancel.
 */
package com.obdera.school.teacher.activity;

import android.content.Context;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.check.resp.ExamTeaResp;
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.golessons.util.GsonParser;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class ExamTeaPresenterImpl implements ExamTeaContract.ExamTeaPresenter {

    /**
     * Confirm has no effect for this presenter.
     */
    @Override
    public void onConfirm() {

    }

    private ExamTeaContract.ExamTeaView view;
    /**
     * Replaced wholesale by each successful list load, not appended to, so it holds only the last
     * page received.
     */
    private List<ExamTeaObj> examList = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    private Context context;

    ExamTeaPresenterImpl(ExamTeaContract.ExamTeaView view, Context context) {
        this.view = view;
        this.context = context;
        examApi = new ApiService();
    }

    private ApiService examApi;

    /**
     * Does the actual delete for deleteExam. On code 1 the view gets the same id back so it can
     * match the removed paper; otherwise the server's msg is toasted. The loading dialog is closed
     * before the body is parsed, so it closes even if parsing then fails.
     */
    public void removeExam(String yearPaperID) {
        Disposable disposable = examApi.deletePaper(yearPaperID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody data) throws Exception {
                        LoadingDialog.dismiss(context);
                        // ResponseBody.string() consumes the body, so it is read once into a string and
                        // every parser works from that string.
                        String body = data.string();
                        JSONObject jsonObject = new JSONObject(body);
                        // optInt gives 0 when code is missing or not numeric, so such a reply is
                        // treated as failure; a string "1" is coerced and still counts as 1.
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            view.showDeleted(yearPaperID);
                        } else {
                            ToastUtil.show(context, jsonObject.optString("msg"));
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }

    /**
     * Shared by every request in this class: it closes any loading dialog and shows one fixed
     * message, so the cause is not shown. As a field initializer it is set before the constructor
     * body runs, ahead of any request.
     */
    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            LoadingDialog.dismiss(context);
            ToastUtil.show(context, "服务器错误，请稍后重试或刷新页面。");
        }
    };

    @Override
    public void onCancel() {
        disposables.dispose();
    }

    /**
     * The code is checked through JSONObject first, and only on 1 is the same body parsed again by
     * GsonParser into ExamTeaResp.
     */
    @Override
    public void loadExamList(String userId, String schoolId, String courseId, String state, int no, int size) {
        Disposable disposable = examApi.getPaperList(userId, schoolId, courseId, state, no, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody data) throws Exception {
                        String body = data.string();
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            ExamTeaResp resp = new GsonParser().parse(body, ExamTeaResp.class);
                            // totalCnt is passed to the view as the string the server sent,
                            // without conversion.
                            examList = resp.paperList;
                            view.showExamList(examList, resp.totalCnt);
                        } else {
                            view.showError(jsonObject.optString("msg"));
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }

    @Override
    public void deleteExam(String examId) {
        removeExam(examId);
    }

    @Override
    public void publishExam(String classId, String paperId) {
        Disposable disposable = examApi.publishPaper(classId, paperId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody data) throws Exception {
                        LoadingDialog.dismiss(context);
                        String body = data.string();
                        JSONObject jsonObject = new JSONObject(body);
                        // The body is parsed twice: JSONObject supplies code, and BaseResp
                        // supplies msg for the failure toast.
                        BaseResp resp = new GsonParser().parse(body, BaseResp.class);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            view.onPublished();
                        } else {
                            ToastUtil.show(context, resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }

    @Override
    public void updateExam(String name, String startTime, String endTime, String period, String score, String paperId) {
        // paperId comes first, the second argument to updatePaper is always null, and the rest
        // follow as name, startTime, endTime, period, score.
        Disposable disposable = examApi.updatePaper(paperId, null, name, startTime, endTime, period, score)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody data) throws Exception {
                        String body = data.string();
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            view.onUpdated();
                        } else {
                            // A failed update shows a fixed message; the server's msg is not used.
                            ToastUtil.show(context, "修改失败");
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }
}
