/*
 * Runs the homework requests of HomeworkContract through HomeworkRepository on RxJava, subscribing
 * on the io scheduler, observing on the main thread and collecting each Disposable in one
 * CompositeDisposable that onCancel disposes. Replies arrive already typed as TeacherHomeworkBean
 * or BaseBean, so each handler only checks getCode() == 1. Every handler first dismisses the
 * loading dialog, then either notifies the view or reports an error. List failures, whether an
 * error code or a thrown error, go back through showHomeworkList with a message, a null list and
 * "0"; copy, delete and publish failures toast a prefixed bean msg or throwable message.
 */
package com.obdera.school.teacher.activity;

import android.content.Context;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.second.api.BaseBean;
import com.obdera.school.second.homework.data.HomeworkRepository;
import com.obdera.school.teacher.bean.TeacherHomeworkBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class HomeworkPresenterImpl implements HomeworkContract.HomeworkPresenter {

    @Override
    public void onConfirm() {

    }

    private HomeworkContract.HomeworkView view;
    private CompositeDisposable disposables = new CompositeDisposable();
    private HomeworkRepository homeworkApi;
    private Context context;

    HomeworkPresenterImpl(HomeworkContract.HomeworkView view, Context context) {
        this.view = view;
        this.homeworkApi = new HomeworkRepository();
        this.context = context;
    }

    @Override
    public void onCancel() {
        // Once disposed, the composite disposes any request added later at once, so the presenter
        // cannot be used again after cancel.
        disposables.dispose();
    }

    /**
     * Used only by loadHomeworkList; it reports through the list callback so the view gets the
     * message in place of a list.
     */
    private Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            LoadingDialog.dismiss(context);
            view.showHomeworkList("服务器错误，请稍后重试或刷新页面。", null, "0");
        }
    };

    @Override
    public void loadHomeworkList(String cwId, String chapterId, String classId, String state, int no, int pageSize, String type) {
        Disposable disposable = homeworkApi.getWorkList(PageExtra.getUid(), PageExtra.getSchoolId(),
                chapterId, classId, state, no, pageSize, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TeacherHomeworkBean>() {
                    @Override
                    public void accept(TeacherHomeworkBean bean) throws Exception {
                        LoadingDialog.dismiss(context);
                        if (bean.getCode() == 1) {
                            // A null errMsg marks success here, as opposed to a message with a
                            // null list and "0" on failure.
                            view.showHomeworkList(null, bean.workList, bean.totalCnt);
                        } else {
                            view.showHomeworkList("请求失败：" + bean.getMsg(), null, "0");
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }

    @Override
    public void copyHomework(int id, int classId, String code) {
        // The int ids go out as decimal strings, for example id 42 becomes "42".
        Disposable disposable = homeworkApi.copyWork(PageExtra.getUid(), id + "", classId + "", code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        LoadingDialog.dismiss(context);
                        if (bean.getCode() == 1) {
                            view.onCopied();
                        } else {
                            ToastUtil.show(context, "复制失败：" + bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(context);
                        // getMessage() can be null, in which case concatenation shows the text
                        // "null" after the prefix.
                        ToastUtil.show(context, "复制失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void deleteHomework(final int id, int classId) {
        Disposable disposable = homeworkApi.deleteHomework(PageExtra.getUid(), id + "", classId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        LoadingDialog.dismiss(context);
                        if (bean.getCode() == 1) {
                            view.onHomeworkDeleted(id);
                        } else {
                            ToastUtil.show(context, "删除失败：" + bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(context);
                        ToastUtil.show(context, "删除失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void publishHomework(String userId, String id, String name, String classId, String schoolCode, String compareDate, String fileUrl) {
        // id is already a String, so id + "" leaves it unchanged unless it is null, which becomes
        // "null"; userId comes from the caller here, not from PageExtra as in the other requests.
        Disposable disposable = homeworkApi.publishWork(userId, id + "", name, classId, schoolCode, compareDate, fileUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        LoadingDialog.dismiss(context);
                        if (bean.getCode() == 1) {
                            view.onPublished();
                        } else {
                            ToastUtil.show(context, "发布失败：" + bean.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(context);
                        ToastUtil.show(context, "发布失败：" + throwable.getMessage());
                    }
                });
        disposables.add(disposable);
    }
}
