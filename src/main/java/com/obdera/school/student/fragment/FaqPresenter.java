/*
 * Loads FAQ pages and deletes FAQs through FaqRepository on the io scheduler, then reports to the
 * view on the Android main thread. Every subscription goes into one CompositeDisposable, and
 * onCancel clears it so pending results stop reaching the view. A response with code 1 counts as
 * success. Any other code, or a thrown error, goes to the view's error or removal-result method.
 */
package com.obdera.school.student.fragment;

import android.content.Context;

import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.faq.repository.FaqRepository;
import com.obdera.school.second.module.FaqListItemBean;
import com.obdera.frame.util.NetworkUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class FaqPresenter implements FaqContract.Presenter {

    private FaqContract.View2 view;
    private Context context;
    private FaqRepository model;

    /**
     * Holds each in-flight load and delete. clear() in onCancel disposes them but leaves the
     * container usable for later calls.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    FaqPresenter(FaqContract.View2 view, Context context) {
        this.view = view;
        this.context = context;
        model = new FaqRepository();
    }


    @Override
    public void onConfirm() {

    }

    @Override
    public void loadFaqList(String courseId, String pointId,String boardId,int pageIndex,int pageSize) {

        // An offline load stops here with a message and sends no request. removeFaq has no such
        // check.
        if(!NetworkUtil.isConnected(context)){
            view.showError("无法联网，请检查手机网络连接。");
            return;
        }

        // The repository takes the arguments in another order: pointId first, then the paging
        // values, then courseId and boardId.
        Disposable disposable = model.loadFaqList(pointId,pageIndex,pageSize, courseId,boardId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FaqListItemBean>() {

                    @Override
                    public void accept(FaqListItemBean faqListItemBean) throws Exception {
                        if(faqListItemBean.getCode()==1){
                            view.showFaqList(faqListItemBean);
                        }else{
                            view.showError("数据获取失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(throwable.getMessage());
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public void removeFaq(final String faqID) {
        Disposable disposable = model.deleteFaq(faqID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        if(baseBean.getCode()==1){
                            // On success the second argument carries faqID instead of a message.
                            // On failure it carries the server message or the exception message.
                            view.showRemoveResult(true,faqID);
                        }else {
                            view.showRemoveResult(false,baseBean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showRemoveResult(false,throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void onCancel() {
        disposables.clear();
    }
}
