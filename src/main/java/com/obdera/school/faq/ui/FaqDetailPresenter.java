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
import com.obdera.simplelib.util.NetworkUtil;

import d.ae;

import java.util.List;

import org.json.JSONObject;

/**
 * Presenter for one FAQ item. Every request handle goes into disposables, and onCancel acts on all
 * of them together.
 */
public class FaqDetailPresenter implements FaqContract.Presenter {

    private String faqId;
    private String courseId;
    private String classId;
    private String chapterId;
    private String questionId;
    private String mode;
    private FaqContract.View2 view;
    private Context context;
    private io.a.b.a_2 disposables = new io.a.b.a_2();
    private FaqRepository faqRepository;
    private ApiService checkRepository;
    /**
     * Shows the raw throwable text. Only removeAnswer uses this shared consumer.
     */
    private io.a.d.d_2<Throwable> errorConsumer = new io.a.d.d_2<Throwable>() {

        @Override
        public void a(Throwable throwable) throws Exception {
            view.showMessage(throwable.toString());
        }
    };
    private FaqItemBean item;
    private String draft;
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
        // No request starts while offline; only a message is shown.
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

    /**
     * On code "1" the question is stored and the item load is chained. onDataLoaded therefore
     * fires only after both succeed, and a failed question load stops the chain.
     */
    private void loadQuestion () {
        io.a.b.b_2 disposable = faqRepository.loadFaqQuestion(questionId).b(io.a.g.a_2.a()).a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<FaqQuestionBean>() {
                    @Override
                    public void a(FaqQuestionBean bean) throws Exception {
                        if (bean.getCode().equals("1")) {
                            question = bean;
                            loadItem();
                        } else {
                            view.showMessage(bean.getMsg());
                        }
                    }
                }, new io.a.d.d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        view.showMessage(throwable.toString());
                    }
                });
        disposables.a(disposable);
    }
    private void loadItem(){
        io.a.b.b_2 disposable = faqRepository.loadFaqItems(faqId, courseId, classId, chapterId, PageExtra.getUid()).b(io.a.g.a_2.a()).a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<FaqItemBean>() {
                    @Override
                    public void a(FaqItemBean bean) throws Exception {
                        if (bean.getCode().equals("1")) {
                            item = bean;
                            // The draft is reset to empty on every successful item load.
                            draft = "";
                            view.onDataLoaded();
                        } else {
                            view.showMessage(bean.getMsg());
                        }
                    }
                }, new io.a.d.d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        view.showMessage(throwable.toString());
                    }
                });
        disposables.a(disposable);
    }

    /**
     * position is passed to the request and returned to the view on success. Any code other than 1
     * produces no view callback.
     */
    public void removeAnswer(final int position, int pId, int answerId) {
        io.a.b.b_2 disposable = checkRepository.deleteAnswer(position, pId, answerId).b(io.a.g.a_2.a()).a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<ae>() {
                    @Override
                    public void a(ae responseBody) throws Exception {
                        String json = responseBody.g();
                        JSONObject object = new JSONObject(json);
                        // optInt returns 0 when "code" is absent, so a missing code counts as
                        // failure.
                        int code = object.optInt("code");
                        if (code == 1) {
                            BaseResp resp = new GsonParser().parse(json, BaseResp.class);
                            view.onAnswerDeleted(position);
                        }
                    }
                }, errorConsumer);
        disposables.a(disposable);
    }

    @Override
    public void onCancel() {
        disposables.a();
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
        io.a.b.b_2 disposable = ImageListObservable.upload(pictures, token).b(io.a.g.a_2.a()).a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<String>() {
                    @Override
                    public void a(String filename) throws Exception {
                        view.onUploadSuccess(prefix + filename);
                    }
                }, new io.a.d.d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        view.onUploadError("上传资源失败" + throwable.getMessage());
                    }
                });
        disposables.a(disposable);
    }

    @Override
    public void submitFaq(String faqId, String content) {
        io.a.b.b_2 disposable = checkRepository.submitFaq(faqId, content).b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a()).a(new io.a.d.d_2<ae>() {
                    @Override
                    public void a(ae responseBody) throws Exception {
                        String result = responseBody.g();
                        JSONObject object = new JSONObject(result);
                        int code = object.optInt("code");
                        String message = object.optString("msg");
                        if (code == 1) {
                            view.onSubmitSuccess();
                        } else {
                            view.showError(message);
                        }
                    }
                }, new io.a.d.d_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        view.showError(throwable.toString());
                    }
                });
        disposables.a(disposable);
    }

    @Override
    public void deleteAnswer(int position, int pId, int answerId) {
        removeAnswer(position, pId, answerId);
    }


}
