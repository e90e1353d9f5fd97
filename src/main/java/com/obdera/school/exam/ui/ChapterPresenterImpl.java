/*
 * Fetches the knowledge-point chapters for the course held in ModelApplication.baseUrl and
 * courseUrl, narrowed by the filter passed at construction, and hands them to the view.
 * loadChapters and onConfirm both start the request after a network check. The response is handled
 * on the main thread, where every chapter and point is reset to unselected before the list is
 * shown. Each request's Disposable goes into one CompositeDisposable that onCancel clears, and
 * failures reach the view as one server-error message.
 */
package com.obdera.school.exam.ui;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.KnowPointResp;
import com.obdera.school.exam.entity.ChapterObj;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.frame.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 知识点选择业务类
 */

class ChapterPresenterImpl implements ChapterContract.ChapterPresenter {
    private ChapterContract.ChapterView view;
    private ApiService examApi;
    private CompositeDisposable disposables;
    private Context context;
    private Random random;
    private List<ChapterObj> chapters = new ArrayList<ChapterObj>();
    private String filter;

    ChapterPresenterImpl(ChapterContract.ChapterView view, Context context, String filter) {
        disposables = new CompositeDisposable();
        this.view = view;
        examApi = new ApiService();
        this.context = context;
        this.filter = filter;
        this.random = new Random();
        this.random.setSeed(66L);
    }

    @Override
    public void onConfirm() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
            return;
        }
        // The course comes from static fields that ExamPresenterImpl.onConfirm fills, so chapters
        // follow whichever course that presenter last chose.
        Disposable d = examApi.getKnowPoints(ModelApplication.baseUrl, ModelApplication.courseUrl, filter)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        String result = responseBody.string();
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        // Any other code is dropped silently: the view gets neither chapters nor a
                        // message.
                        if (code == 1) {
                            GsonParser parser = new GsonParser();
                            KnowPointResp knowPointResp = parser.parse(result, KnowPointResp.class);
                            chapters = knowPointResp.chapterList;
                            if (chapters == null || chapters.size() == 0) {
                                view.showMessage("没有知识点");
                            } else {
                                // Every chapter and point starts unselected with a selected-child
                                // count of "0", whatever the server sent; a chapter whose point
                                // list is null throws here and the error goes to errorConsumer.
                                for (int i = 0; i < chapters.size(); i++) {
                                    chapters.get(i).setG_CB(false);
                                    chapters.get(i).setSeleteSonNum("0");
                                    for(int j=0;j<chapters.get(i).getPointList().size();j++){
                                        chapters.get(i).getPointList().get(j).setC_CB(false);
                                    }
                                }

                                view.showChapters(chapters);
                            }
                        }
                    }
                }, errorConsumer);
        disposables.add(d);
    }

    @Override
    public void onCancel() {
        // clear disposes pending requests but keeps the container usable, so a later onConfirm can
        // still add to it.
        disposables.clear();
    }

    @Override
    public void loadChapters() {
        onConfirm();
    }

    /**
     * Field initializers run before the constructor body, so this is set before any request
     * subscribes; it also receives exceptions thrown inside the success consumer, such as
     * malformed JSON.
     */
    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showMessage("服务器错误，请稍后重试或刷新页面。");
        }
    };
}
