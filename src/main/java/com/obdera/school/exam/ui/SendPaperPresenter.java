/*
 * Posts paper settings and publish requests through SchoolApi, each with a parameter map built
 * from the session values of BaseRequest plus named pairs. Publishing uses the class ids, times,
 * duration, answer flag and paper name fixed at construction, while saveSettings takes its values
 * as arguments. One request helper reads every reply as JSON and splits it on code 1. All
 * subscriptions share one CompositeDisposable, which onCancel and release clear.
 */
package com.obdera.school.exam.ui;

import android.content.Context;

import com.obdera.school.check.api.ApiClient;
import com.obdera.school.check.api.BaseRequest;
import com.obdera.school.check.api.request.SchoolApi;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 发布试卷：保存设置、首次发布、修改已发布试卷的时间。
 */
class SendPaperPresenter extends BaseRequest implements ExamSettingContract.ExamSettingPresenter {

    private final ExamSettingContract.ExamSettingView view;
    private final String classIds, endTime, startTime, examMinute, paperId, showAnswer, paperName;
    private final SchoolApi api = ApiClient.getInstance().create(SchoolApi.class);
    private final CompositeDisposable disposables = new CompositeDisposable();

    SendPaperPresenter(ExamSettingContract.ExamSettingView view, Context context, String classIds, String endTime,
                       String startTime, String examMinute, String paperId, String showAnswer) {
        // Without a name, paperName is the empty string.
        this(view, context, classIds, endTime, startTime, examMinute, paperId, showAnswer, "");
    }

    SendPaperPresenter(ExamSettingContract.ExamSettingView view, Context context, String classIds, String endTime,
                       String startTime, String examMinute, String paperId, String showAnswer, String paperName) {
        this.view = view;
        this.classIds = classIds;
        this.endTime = endTime;
        this.startTime = startTime;
        this.examMinute = examMinute;
        this.paperId = paperId;
        this.showAnswer = showAnswer;
        this.paperName = paperName;
    }

    private Map<String, String> params(String... pairs) {
        init();
        Map<String, String> map = buildParams();
        putIfNotEmpty(map, "userID", uid);
        putIfNotEmpty(map, "schoolID", schoolId);
        putIfNotEmpty(map, "sid", sessionId);
        // Reads the varargs as key and value pairs; a trailing key with no value is skipped
        // because i + 1 must stay below the length, so ("paperID", "p1", "classIDs") adds only
        // paperID.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            putIfNotEmpty(map, pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** code 1 时调用 onOk，否则提示服务器消息 */
    private void request(Observable<ResponseBody> call, final Runnable onOk, final Runnable onFail) {
        disposables.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // A body that is not JSON throws here and goes to the error consumer
                        // below.
                        JSONObject json = new JSONObject(body.string());
                        // optInt gives 0 when code is missing or not a number, so such a reply
                        // takes the failure path.
                        if (json.optInt("code") == 1) {
                            onOk.run();
                        } else if (onFail != null) {
                            onFail.run();
                        } else {
                            view.showMessage(json.optString("msg"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showMessage("服务器错误，请稍后重试或刷新页面。");
                    }
                }));
    }

    /** 保存试卷设置（名称、是否显示答案、班级） */
    @Override
    public void saveSettings(String paperId, String paperName, String showAnswer, String classIds) {
        // Uses the arguments, not the constructor's values; success calls showLoading, and any
        // other code calls showEmptyState in place of showing the server message.
        request(api.updPaperInfo(params("paperID", paperId, "paperName", paperName, "showAnswer", showAnswer, "classIDs", classIds)),
                new Runnable() {
                    @Override
                    public void run() {
                        view.showLoading();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        view.showEmptyState();
                    }
                });
    }

    /** 修改已发布试卷的时间后发布 */
    @Override
    public void loadSettings() {
        // Passing null as onFail makes a failed reply show the server's msg.
        request(api.updPaper(publishParams()), published, null);
    }

    /** 首次发布 */
    public void sendNormal() {
        request(api.issuePaper(publishParams()), published, null);
    }

    private Map<String, String> publishParams() {
        // examMinute is sent as period.
        return params("paperID", paperId, "classIDs", classIds, "paperName", paperName, "startTime", startTime,
                "endTime", endTime, "period", examMinute, "showAnswer", showAnswer);
    }

    /**
     * Shared success step for both publish calls.
     */
    private final Runnable published = new Runnable() {
        @Override
        public void run() {
            view.hideLoading();
        }
    };

    @Override
    public void onConfirm() {
        sendNormal();
    }

    @Override
    public void onCancel() {
        // Cancelling drops any request still in flight, so its reply reaches no callback.
        release();
    }

    public void release() {
        disposables.clear();
    }
}
