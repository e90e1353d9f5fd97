/*
 * Loads and edits one FAQ entry for the detail screen using RxJava. onConfirm first checks
 * connectivity, then loads either the entry directly or the question followed by the entry, and it
 * keeps the results in fields the view reads back through getItem and getQuestion. Delete, upload
 * and submit calls each run on the io scheduler and deliver their results on the main thread.
 * Every subscription goes into one CompositeDisposable, which onCancel clears.
 */
package com.obdera.school.faq.ui;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.faq.util.ImageListObservable;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.second.faq.repository.FaqRepository;
import com.obdera.school.second.module.FaqItemBean;
import com.obdera.school.second.module.FaqQuestionBean;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import java.util.List;

import org.json.JSONObject;

public class FaqDetailPresenter implements FaqContract.Presenter {

    private String faqId;
    private String courseId;
    private String classId;
    private String chapterId;
    private String questionId;
    private String mode;
    private FaqContract.View2 view;
    private Context context;
    /**
     * Holds every in-flight request. onCancel clears it, which disposes them so no callback
     * reaches the view afterwards, and the container stays usable for later requests.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private FaqRepository faqRepository;
    private ApiService checkRepository;
    /**
     * Only removeAnswer uses this handler. RxJava also routes exceptions thrown inside that
     * request's success handler here, such as malformed JSON, and they are shown as the
     * throwable's text.
     */
    private io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {

        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage(throwable.toString());
        }
    };
    private FaqItemBean item;
    /**
     * Reset to an empty string on each successful entry load and not read anywhere else in this
     * class.
     */
    private String draft;
    /**
     * Set only through the mode "0" path, so it stays null when onConfirm goes straight to
     * loadItem.
     */
    private FaqQuestionBean question;

    public FaqDetailPresenter(FaqContract.View2 view, Context context, String questionId,
                              String courseId, String classId, String chapterId, String faqId, String mode) {
        this.view = view;
        this.context = context;
        this.classId = classId;
        this.chapterId = chapterId;
        faqRepository = new FaqRepository();
        checkRepository = new ApiService();
        this.questionId = questionId;
        this.courseId = courseId;
        this.faqId = faqId;
        this.mode = mode;
    }

    @Override
    public void onConfirm() {
        // Checks connectivity before any request is made, so offline nothing is loaded and only
        // the message is shown.
        if (!NetworkUtil.isConnected(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
        } else {
            // 模式为"0"且带有问题id时，先加载问题再加载详情
            if (TextUtils.isEmpty(questionId) || !("0".equals(mode))) {
                loadItem();
            } else {
                loadQuestion();
            }
        }
    }

    private void loadQuestion () {
        io.reactivex.disposables.Disposable disposable = faqRepository.loadFaqQuestion(questionId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<FaqQuestionBean>() {
                    @Override
                    public void accept(FaqQuestionBean bean) throws Exception {
                        // A code of 1 chains straight into loadItem, so in mode "0" onDataLoaded
                        // fires only after both requests succeed. Any other code stops at the
                        // message.
                        if (bean.getCode() == 1) {
                            question = bean;
                            loadItem();
                        } else {
                            view.showMessage(bean.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage(throwable.toString());
                    }
                });
        disposables.add(disposable);
    }
    private void loadItem(){
        // The current user id from PageExtra is sent along with the entry's identifiers.
        io.reactivex.disposables.Disposable disposable = faqRepository.loadFaqItems(faqId, courseId, classId, chapterId, PageExtra.getUid()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<FaqItemBean>() {
                    @Override
                    public void accept(FaqItemBean bean) throws Exception {
                        if (bean.getCode() == 1) {
                            item = bean;
                            draft = "";
                            // The view is told only after item is stored, so getItem returns the
                            // new data from inside onDataLoaded.
                            view.onDataLoaded();
                        } else {
                            view.showMessage(bean.getMsg());
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage(throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * position is passed to the request and returned to the view on success. Any code other than 1
     * shows the server message.
     */
    public void removeAnswer(final int position, int pId, int answerId) {
        io.reactivex.disposables.Disposable disposable = checkRepository.deleteAnswer(position, pId, answerId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<okhttp3.ResponseBody>() {
                    @Override
                    public void accept(okhttp3.ResponseBody responseBody) throws Exception {
                        // Reads the body into a string once, and both the code check and the Gson
                        // parse below use that string.
                        String json = responseBody.string();
                        JSONObject object = new JSONObject(json);
                        // optInt returns 0 when "code" is missing, so a reply without a code is
                        // treated as a failure.
                        int code = object.optInt("code");
                        if (code == 1) {
                            BaseResp resp = new GsonParser().parse(json, BaseResp.class);
                            view.onAnswerDeleted(position);
                        } else {
                            view.showError(object.optString("msg"));
                        }
                    }
                }, errorConsumer);
        disposables.add(disposable);
    }

    @Override
    public void onCancel() {
        // Disposes all pending requests, so a late reply cannot call back into a view that has
        // gone away.
        disposables.clear();
    }

    @Override
    public FaqItemBean getItem() {
        return item;
    }

    @Override
    public FaqQuestionBean getQuestion() {
        return question;
    }

    @Override
    public void uploadResources(String faqId, final String prefix, List<String> pictures, String token) {
        io.reactivex.disposables.Disposable disposable = ImageListObservable.upload(pictures, token).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String filename) throws Exception {
                        // Runs once for each filename the upload emits. With prefix "p/" and
                        // filename "a.jpg", the view receives "p/a.jpg".
                        view.onUploadSuccess(prefix + filename);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onUploadError("上传资源失败" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void submitFaq(String faqId, String content) {
        io.reactivex.disposables.Disposable disposable = checkRepository.submitFaq(faqId, content).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<okhttp3.ResponseBody>() {
                    @Override
                    public void accept(okhttp3.ResponseBody responseBody) throws Exception {
                        // The submit request decides success from the "code" field and takes the
                        // error text from "msg".
                        String result = responseBody.string();
                        JSONObject object = new JSONObject(result);
                        int code = object.optInt("code");
                        String message = object.optString("msg");
                        if (code == 1) {
                            view.onSubmitSuccess();
                        } else {
                            view.showError(message);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Unlike the load requests, a failed submit is reported through showError
                        // rather than showMessage.
                        view.showError(throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void deleteAnswer(int position, int pId, int answerId) {
        // Delegates to removeAnswer, which carries position through to onAnswerDeleted.
        removeAnswer(position, pId, answerId);
    }


}
