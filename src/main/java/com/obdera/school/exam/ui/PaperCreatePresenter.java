/*
 * Makes two requests through the SchoolApi service: one for the question types, and one that saves
 * a paper configuration and returns its id. Each call builds a fresh parameter map from the
 * session values of BaseRequest plus the course ids given at construction. It runs on the IO
 * scheduler and delivers on the main thread, where GsonParser parses the body and the result goes
 * to a view callback. Every subscription is kept in one CompositeDisposable, so release() can
 * cancel requests still in flight.
 */
package com.obdera.school.exam.ui;

import android.content.Context;

import com.obdera.school.check.api.ApiClient;
import com.obdera.school.check.api.BaseRequest;
import com.obdera.school.check.api.request.SchoolApi;
import com.obdera.school.check.resp.CreatePaperResp;
import com.obdera.school.check.resp.ExamNextResp;
import com.obdera.school.golessons.util.GsonParser;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 自助组卷：取题型，按题型/知识点配置生成试卷。
 */
class PaperCreatePresenter extends BaseRequest implements PaperCreateContract.Presenter {

    private final PaperCreateContract.View2 view;
    private final String cwId;
    private final String cwareId;
    private final SchoolApi api = ApiClient.getInstance().create(SchoolApi.class);
    private final CompositeDisposable disposables = new CompositeDisposable();

    PaperCreatePresenter(PaperCreateContract.View2 view, Context context, String cwId, String cwareId) {
        this.view = view;
        this.cwId = cwId;
        this.cwareId = cwareId;
    }

    private Map<String, String> params() {
        // init() runs before uid, schoolId and sessionId are read, each time a map is built.
        init();
        Map<String, String> map = buildParams();
        putIfNotEmpty(map, "userID", uid);
        putIfNotEmpty(map, "schoolID", schoolId);
        putIfNotEmpty(map, "sid", sessionId);
        putIfNotEmpty(map, "cwID", cwId);
        putIfNotEmpty(map, "cwareID", cwareId);
        return map;
    }

    private void request(Observable<ResponseBody> call, Consumer<String> onSuccess) {
        disposables.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ResponseBody::string)
                .subscribe(onSuccess, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.onPaperError("服务器错误，请稍后重试或刷新页面。");
                    }
                }));
    }

    @Override
    public void loadQuestionTypes() {
        request(api.getPaperQueType(params()), new Consumer<String>() {
            @Override
            public void accept(String body) {
                CreatePaperResp resp = new GsonParser().parse(body, CreatePaperResp.class);
                // A reply without a type list is treated as an error, and its msg is shown.
                if (resp.quesTypeList != null) {
                    view.showQuestionTypes(resp.quesTypeList);
                } else {
                    view.onPaperError(resp.msg);
                }
            }
        });
    }

    @Override
    public void createPaper(String cwId, String paperType, String paperName, String pointConfig, String scoreConfig, double totalScore) {
        Map<String, String> map = params();
        // Overwrites the cwID put in by params() with this method's argument.
        map.put("cwID", cwId);
        map.put("paperType", paperType);
        map.put("paperName", paperName);
        map.put("pointConfig", pointConfig);
        map.put("scoreConfig", scoreConfig);
        map.put("totalScore", String.valueOf(totalScore));
        request(api.savePaper(map), new Consumer<String>() {
            @Override
            public void accept(String body) {
                ExamNextResp resp = new GsonParser().parse(body, ExamNextResp.class);
                // Only a non-empty paperID counts as success.
                if (resp.paperID != null && !resp.paperID.isEmpty()) {
                    view.onPaperIdReady(resp.paperID);
                } else {
                    view.onPaperError(resp.msg);
                }
            }
        });
    }

    @Override
    public void release() {
        // clear() cancels pending requests, so their callbacks no longer reach the view, and
        // leaves the container usable for later calls.
        disposables.clear();
    }
}
