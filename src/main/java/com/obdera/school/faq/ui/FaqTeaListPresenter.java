/*
 * Loads the FAQ list for one teacher and deletes answers for the matching screen. Each request
 * runs on the io scheduler and parses the JSON body on the main thread. A "code" of 1 means
 * success, and on any other code the server's msg is shown. The last parsed responses are kept in
 * package-visible fields, and every subscription is cleared by onCancel.
 */
package com.obdera.school.faq.ui;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.check.resp.FaqTeaPersonResp;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import java.util.Random;

import org.json.JSONObject;

class FaqTeaListPresenter implements FaqTeaListContract.Presenter {
    /**
     * Holds the last parsed list response, which is also set when the server returns a failure
     * code.
     */
    FaqTeaPersonResp teacherResp;
    /**
     * Holds the last parsed delete response, whether or not it succeeded.
     */
    BaseResp baseResp;
    private FaqTeaListContract.View2 view;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private ApiService checkRepository;
    private Context context;
    private Random random;

    /**
     * Shows one fixed text for every failure. This includes network errors and exceptions thrown
     * inside the success handlers, such as bad JSON, which RxJava routes here.
     */
    private io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {

        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError("服务器错误，请稍后重试或刷新页面。");
        }
    };

    FaqTeaListPresenter(FaqTeaListContract.View2 view, Context context) {
        this.view = view;
        checkRepository = new ApiService();
        this.context = context;
        random = new Random(66);
    }

    /**
     * Checks connectivity itself, so it is also correct to call it directly rather than through
     * loadList.
     */
    public void loadFaqs (final int courseId, final int schooldId, final int chapterId, final int pointId){
        if (!NetworkUtil.isConnected(context)) {
            view.showError("无法联网，请检查手机网络连接。");
        } else {
            // ModelApplication.courseUrl goes first in the request, ahead of the four ids.
            io.reactivex.disposables.Disposable disposable = checkRepository.getTeacherFaqs(ModelApplication.courseUrl , courseId, schooldId, chapterId, pointId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<okhttp3.ResponseBody>() {
                        @Override
                        public void accept(okhttp3.ResponseBody responseBody) throws Exception {
                            String json = responseBody.string();
                            JSONObject object = new JSONObject(json);
                            int code = object.optInt("code");
                            if (code == 1) {
                                teacherResp = new GsonParser().parse(json, FaqTeaPersonResp.class);
                                // Both branches pass the list on as it is, so a null or empty list
                                // reaches the view the same way a full one does.
                                if (teacherResp.faqList != null && teacherResp.faqList.size() != 0) {
                                    view.showFaqList(teacherResp.faqList, teacherResp.totalCnt);
                                } else {
                                    view.showFaqList(teacherResp.faqList, teacherResp.totalCnt);
                                }
                            } else {
                                // A failure body is parsed with the same response class only to
                                // read its msg.
                                teacherResp = new GsonParser().parse(json, FaqTeaPersonResp.class);
                                view.showError(teacherResp.msg);
                            }
                        }
                    }, errorConsumer);
            disposables.add(disposable);
        }
    }

    public void removeAnswer(final int position, int pId, int answerId) {
        // position is sent with the request and echoed to onDeleted only when the code is 1.
        io.reactivex.disposables.Disposable disposable = checkRepository.deleteAnswer(position, pId, answerId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<okhttp3.ResponseBody>() {
                    @Override
                    public void accept(okhttp3.ResponseBody responseBody) throws Exception {
                        String json = responseBody.string();
                        JSONObject object = new JSONObject(json);
                        int code = object.optInt("code");
                        if (code == 1) {
                            baseResp = new GsonParser().parse(json, BaseResp.class);
                            view.onDeleted(position);
                        } else {
                            baseResp = new GsonParser().parse(json, BaseResp.class);
                            view.showError(baseResp.msg);
                        }
                    }
                }, errorConsumer);
        disposables.add(disposable);
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
        // Disposes the pending list and delete requests.
        disposables.clear();
    }

    @Override
    public void loadList(int courseId, int schoolId, int chapterId, int pointId) {
        // Connectivity is checked here and again inside loadFaqs. Offline, the error is shown and
        // no request is made.
        if (!NetworkUtil.isConnected(context)) {
            view.showError("无法联网，请检查手机网络连接。");
        } else {
            loadFaqs(courseId,schoolId,chapterId,pointId);
        }
    }

    @Override
    public void deleteAnswer(int position, int pId, int answerId) {
        // Delegates to removeAnswer.
        removeAnswer(position, pId, answerId);
    }
}
