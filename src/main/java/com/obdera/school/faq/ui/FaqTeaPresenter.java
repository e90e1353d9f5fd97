/*
 * Loads a filtered FAQ list for a teacher and deletes answers, reporting each outcome to
 * FaqTeaContract.View2. Requests run on the io scheduler, and their JSON bodies are read on the
 * main thread, where a "code" of 1 means success. Each subscription is added to one
 * CompositeDisposable, which onCancel clears.
 */
package com.obdera.school.faq.ui;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.check.resp.FaqTeaResp;
import com.obdera.school.golessons.util.GsonParser;

import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

class FaqTeaPresenter implements FaqTeaContract.Presenter {

    private FaqTeaContract.View2 view;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private ApiService checkRepository;
    private Context context;
    private Random random;

    /**
     * Shows one fixed text for network failures and for exceptions thrown while handling a reply.
     */
    private io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {

        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError("服务器错误，请稍后重试或刷新页面。");
        }
    };

    FaqTeaPresenter(FaqTeaContract.View2 view, Context context) {
        this.view = view;
        checkRepository = new ApiService();
        this.context = context;
        random = new Random(66);
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void loadFaqList(String courseId, String classId, String chapterId, String pointId, String uid) {
        // Sends the request without a connectivity check, so an offline failure shows up as the
        // fixed server error from errorConsumer.
        io.reactivex.disposables.Disposable disposable = checkRepository.getFaqList(courseId, classId, chapterId, pointId, uid).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<okhttp3.ResponseBody>() {
                    @Override
                    public void accept(okhttp3.ResponseBody responseBody) throws Exception {
                        String json = responseBody.string();
                        JSONObject object = new JSONObject(json);
                        // optInt returns 0 when "code" is missing, which sends the reply down the
                        // failure branch.
                        int code = object.optInt("code");
                        if (code == 1) {
                            FaqTeaResp resp = new GsonParser().parse(json, FaqTeaResp.class);
                            // The total and the unanswered count are passed to the view exactly as
                            // the server returned them.
                            view.showFaqList(resp.faqList, resp.totalCnt, resp.unansweredCnt);
                        } else {
                            view.showError(object.optString("msg"));
                        }
                    }
                }, errorConsumer);
        disposables.add(disposable);
    }

    /**
     * Code 1 reports the deletion; any other code shows the server message.
     */
    public void removeAnswer(final int position, int pId, int answerId) {
        io.reactivex.disposables.Disposable disposable = checkRepository.deleteAnswer(position, pId, answerId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<okhttp3.ResponseBody>() {
                    @Override
                    public void accept(okhttp3.ResponseBody responseBody) throws Exception {
                        // The body can be read only once, so it is turned into a string before
                        // both the JSON check and the Gson parse.
                        String json = responseBody.string();
                        JSONObject object = new JSONObject(json);
                        int code = object.optInt("code");
                        if (code == 1) {
                            BaseResp resp = new GsonParser().parse(json, BaseResp.class);
                            view.onDeleted(position);
                        } else {
                            view.showError(object.optString("msg"));
                        }
                    }
                }, errorConsumer);
        disposables.add(disposable);
    }

    @Override
    public void onCancel() {
        // Disposes the pending list and delete requests, so no callback reaches the view after
        // cancel.
        disposables.clear();
    }

    @Override
    public void deleteAnswer(int position, int pId, int answerId) {
        // Delegates to removeAnswer.
        removeAnswer(position, pId, answerId);
    }
}
