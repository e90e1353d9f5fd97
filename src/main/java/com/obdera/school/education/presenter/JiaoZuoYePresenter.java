/*
 * Loads the homework list for one class and shows it on the view. loadList forwards the class id
 * to fetchJiaoZuoYe, which requests the list on the io scheduler and handles the reply on the main
 * thread. The reply's code field picks the branch: 1 stores and shows resp.homeWorkList, and any
 * other value shows resp.msg as an error. onCancel clears the CompositeDisposable that holds each
 * pending request.
 */
package com.obdera.school.education.presenter;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.JiaoZuoYeResp;
import com.obdera.school.education.bean.JiaoZuoYeObj;
import com.obdera.school.education.view.activity.JiaoZuoYeContract;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.frame.util.NetworkUtil;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class JiaoZuoYePresenter implements JiaoZuoYeContract.Presenter {

    private JiaoZuoYeContract.View2 view;
    /**
     * Replaced by the list from each successful reply. With two loads in flight, the one whose
     * reply arrives last wins.
     */
    private List<JiaoZuoYeObj> homeworkList = new ArrayList<>();
    private ApiService api;
    private Context context;
    private Random random;
    private CompositeDisposable disposables = new CompositeDisposable();

    public JiaoZuoYePresenter(JiaoZuoYeContract.View2 view, Context context) {
        this.view = view;
        this.api = new ApiService();
        this.context = context;
        this.random = new Random(66);
    }

    // Reports an error when the device has no network connection.
    @Override
    public void onConfirm() {
        if (!NetworkUtil.isConnected(context)) {
            view.showError("无法联网，请检查手机网络连接。");
        }
    }


    public void fetchJiaoZuoYe(String classId) {
        // classId is passed to the API as given. Each call adds a separate subscription, so
        // repeated loads are not merged.
        Disposable disposable = api.getJiaoZuoYeList(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        // optInt returns 0 when code is absent or not numeric, so only an explicit
                        // 1 shows the list.
                        int code = object.optInt("code");
                        JiaoZuoYeResp resp = new GsonParser().parse(json, JiaoZuoYeResp.class);
                        if (code == 1) {
                            // The stored field and the list given to the view are the same
                            // reference.
                            homeworkList = resp.homeWorkList;
                            view.showList(homeworkList);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }


    @Override
    public void onCancel() {

        // Disposes pending list requests and keeps the composite open for the next loadList.
        disposables.clear();

    }


    @Override
    public void loadList(String classId) {

        fetchJiaoZuoYe(classId);

    }

    /**
     * Shows the toString of a failed request or of an exception thrown while parsing the reply.
     */
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
}
