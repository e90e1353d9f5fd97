/*
 * Loads an FAQ thread for the detail screen over the network with RxJava, on an IO thread, and
 * delivers the result on the main thread. onConfirm checks connectivity first. When a question ID
 * is present and the flag is 0, it loads the question and, on success, then the thread; otherwise
 * it loads only the thread. The results are kept in fields for the view to read after
 * onDataLoaded. Every subscription goes into one CompositeDisposable, which onCancel clears.
 */
package com.obdera.school.second.faq.faqdetail;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.second.faq.repository.FaqRepository;
import com.obdera.school.second.module.FaqItemBean;
import com.obdera.school.second.module.FaqQuestionBean;
import com.obdera.frame.util.NetworkUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class FaqDetailPresenterImpl implements FaqDetailContract.FaqDetailPresenter {
    private FaqDetailContract.FaqDetailView view;
    private Context context;
    private String questionId;
    private String faqId;
    private String boardId;
    private String topicId;
    private String title;

    /**
     * An int, so the caller must supply a non-null flag; the screen defaults it to 1.
     */
    private int faqFlag;
    private CompositeDisposable disposables;
    private FaqItemBean faqItem;
    private FaqQuestionBean faqQuestion;
    private FaqRepository repository;

    FaqDetailPresenterImpl(FaqDetailContract.FaqDetailView view, Context context,
                           String questionId, String faqId,
                           String boardId, String topicId,
                           int faqFlag) {
        this.disposables = new CompositeDisposable();

        this.view = view;
        this.context = context;
        this.boardId = boardId;
        this.topicId = topicId;
        this.repository = new FaqRepository();
        this.questionId = questionId;
        this.faqId = faqId;
        this.faqFlag = faqFlag;
    }


    @Override
    public void onConfirm() {
        // With no network the view gets an error at once, and nothing is loaded.
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            this.view.showError("无法联网，请检查手机网络连接。");
            return;
        }
        // 如果有上级界面传过来的q，faqFlag==0 时，加载数据，否则不加载
        if (!TextUtils.isEmpty(this.questionId) && this.faqFlag == 0) {
            this.loadQuestion();
        } else {
            this.loadFaqList();
        }
    }

    /**
     * On success the question is stored before loadFaqList runs, so it is there when onDataLoaded
     * fires; any failure stops the chain.
     */
    private void loadQuestion() {
        Disposable disposable = this.repository.loadFaqQuestion(this.questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FaqQuestionBean>() {
                    @Override
                    public void accept(FaqQuestionBean questionBean) throws Exception {
                        // Appending an empty string turns the code into text for the comparison,
                        // so code 1 counts as success.
                        String code = questionBean.getCode() + "";
                        if (code.equals("1")) {
                            faqQuestion = questionBean;
                            loadFaqList();
                        } else {
                            view.showError("获取数据失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError("获取数据失败");
                    }
                });
        this.disposables.add(disposable);

    }

    private void loadFaqList() {
        // The last argument is passed as an empty string.
        Disposable disposable = this.repository.loadFaqItems(PageExtra.getUid(), this.faqId, this.boardId, this.topicId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FaqItemBean>() {
                    @Override
                    public void accept(FaqItemBean faqItemBean) throws Exception {
                        String code = faqItemBean.getCode() + "";
                        if (code.equals("1")) {
                            faqItem = faqItemBean;
                            // The first round's title is kept for getTitle2, which the screen
                            // passes to the follow-up.
                            title = faqItemBean.getFaqList().get(0).getTitle();
                            view.onDataLoaded();
                        } else {
                            view.showError("获取数据失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError("获取数据失败");
                    }
                });
        this.disposables.add(disposable);
    }

    @Override
    public void onCancel() {
        // clear disposes the current subscriptions and leaves the container usable for later
        // loads.
        this.disposables.clear();
    }

    @Override
    public FaqItemBean getFaqItem() {
        // Null until a load succeeds.
        return this.faqItem;
    }

    @Override
    public FaqQuestionBean getFaqQuestion() {
        return this.faqQuestion;
    }

    @Override
    public String getTitle2() {
        return this.title;
    }
}
