/*
 * Runs the screen's three network jobs as RxJava chains that work on the io scheduler and deliver
 * on the main thread, then reports success or failure to the view. Sending takes two calls in
 * order: uploadAndSubmit builds media markup and hands the combined text back through
 * onUploadSuccess, and the view then calls publishQuestion. Every subscription goes into one
 * CompositeDisposable, which onCancel clears so pending results no longer reach the view.
 */
package com.obdera.school.second.faq.faqpoint;

import android.content.Context;

import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.module.PointListBean;
import com.obdera.school.second.photo.MediaHtmlBuilder;
import com.obdera.school.second.faq.repository.FaqRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FaqPointPresenter implements FaqPointContract.Presenter {

    private FaqPointContract.View view;

    private Context context;

    private FaqRepository model;

    /**
     * clear() disposes every subscription held here but leaves the container usable for later
     * calls.
     */
    private CompositeDisposable disposables=new CompositeDisposable();

    public FaqPointPresenter(FaqPointContract.View view, Context context) {
        this.view = view;
        this.context = context;
        model = new FaqRepository();
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        disposables.clear();
    }

    @Override
    public void uploadAndSubmit(final String title, final String content, List<String> imagePaths, String voicePath) {
        // MediaHtmlBuilder gets the image paths and the voice path, which is "" when nothing was
        // recorded. Its result is appended to the typed text, so text "hi" with markup M reaches
        // the view as "hiM".
        Disposable disposable = MediaHtmlBuilder.buildContentHtml(imagePaths, voicePath).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String mediaContent) throws Exception {
                        view.onUploadSuccess(content + mediaContent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The throwable's message is appended to the fixed prefix for the toast.
                        view.showUploadError("上传资源失败"+throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void publishQuestion(String title, String content, String audioFlage, String courseID, String cwID, String zsdID, String zsdIds) {
        // The repository takes the arguments in another order: zsdID and zsdIds come before
        // courseID and cwID.
        Disposable disposable = model.postFaqWithPoint(title, content, audioFlage, zsdID, zsdIds, courseID, cwID).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // Only code 1 counts as success. Any other code and any thrown error give
                        // the same message, and both end the screen through showPublishError.
                        if (baseBean.getCode() == 1) {
                            view.onPublishSuccess();
                        } else {
                            view.showPublishError("发布答疑失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showPublishError("发布答疑失败");
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void loadPointList(String courseId, String cwId) {
        Disposable disposable= model.loadChapterAndPoint(courseId,cwId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PointListBean>() {
                    @Override
                    public void accept(PointListBean pointListBean) throws Exception {
                        // Same rule as publishing: only code 1 shows the list. Any other code or a
                        // network error is reported as an init failure, which closes the screen.
                        if (pointListBean.getCode()==1){
                            view.showPointList(pointListBean);
                        }else {
                            view.showInitError("发布界面初始化失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showInitError("发布界面初始化失败");
                    }
                });
        disposables.add(disposable);
    }
}
