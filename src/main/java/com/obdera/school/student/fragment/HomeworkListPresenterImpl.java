/*
 * Loads a student's homework list for a view. loadHomeworkList first checks the network and the
 * required ids, then queries the repository in the background and delivers the list or an error
 * text on the main thread. Each subscription goes into a CompositeDisposable, and onCancel clears
 * it so pending requests stop reaching the view.
 */
package com.obdera.school.student.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.second.homework.data.HomeworkRepository;
import com.obdera.school.student.bean.GBStudentHomeworkListBean;
import com.obdera.frame.util.NetworkUtil;

public class HomeworkListPresenterImpl implements HomeworkListContract.HomeworkListPresenter {
    private HomeworkListContract.HomeworkListView view;
    private HomeworkRepository repository;
    /**
     * Holds every active list request so that all of them can be disposed together.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private Context mContext;

    public HomeworkListPresenterImpl(HomeworkListContract.HomeworkListView view, Context context) {
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        this.view = view;
        mContext = context;
        repository = new HomeworkRepository();
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        // clear disposes all pending subscriptions but keeps the container usable, so later loads
        // still work.
        compositeDisposable.clear();

    }

    // 获取列表
    @Override
    public void loadHomeworkList(String courseId, String pointID, String lessonId,
            int historyType, int listType) {
        // Both early returns report through showError, the same path as a failed request, and
        // start no work.
        if (!NetworkUtil.isConnected(mContext)) {
            view.showError("无法联网，请检查手机网络连接。");
            return;
        }
        if (TextUtils.isEmpty(pointID) || TextUtils.isEmpty(lessonId)) {
            view.showError("服务器异常无法请求数据，请稍后重试");
            return;
        }
        // User and class ids come from PageExtra, not from the arguments. The query runs on the io
        // scheduler and is observed on the Android main thread, so the view can be updated
        // directly.
        io.reactivex.disposables.Disposable disposable = repository
                .getHomeworkList(PageExtra.getUid(), PageExtra.getClassId(), pointID, lessonId,
                        historyType, listType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<GBStudentHomeworkListBean>() {
                    @Override
                    public void accept(GBStudentHomeworkListBean studentHomeworkListBean)
                            throws Exception {
                        // A response with code 1 is shown; any other code shows the server's msg
                        // after a fixed prefix.
                        if (studentHomeworkListBean.code == 1) {
                            view.showHomeworkList(studentHomeworkListBean);
                        } else {
                            view.showError("请求失败：" + studentHomeworkListBean.msg);
                        }

                    }
                }, errorConsumer);
        compositeDisposable.add(disposable);
    }

    /**
     * Errors such as network or parsing failures end the stream here and show the throwable's
     * text.
     */
    private io.reactivex.functions.Consumer<Throwable> errorConsumer = new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };

}
