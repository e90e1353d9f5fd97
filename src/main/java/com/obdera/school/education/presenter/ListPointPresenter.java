/*
 * Loads a user list with its scoring settings and submits a selection of uids, reporting both
 * through the view. load runs fetchListPoints, and submitPoint builds its own request. Each runs
 * on the io scheduler, observes on the main thread and adds its Disposable to one
 * CompositeDisposable that onCancel clears. Replies are read with org.json for code and with
 * GsonParser for the typed body, and 1 is the only success value. The list load passes userList,
 * scoreType and isScore together to showPoints, while the submit reports only msg.
 */
package com.obdera.school.education.presenter;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.check.resp.ListPointResp;
import com.obdera.school.education.bean.ListPointObj;
import com.obdera.school.education.view.activity.ListPointContract;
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

public class ListPointPresenter implements ListPointContract.Presenter {

    private ListPointContract.View2 view;
    /**
     * Holds userList from the latest successful list reply, as the same reference that was given
     * to the view.
     */
    private List<ListPointObj> listPoints = new ArrayList<>();
    private ApiService api;
    private Context context;
    private Random random;
    private CompositeDisposable disposables = new CompositeDisposable();

    public ListPointPresenter(ListPointContract.View2 view, Context context) {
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


    public void fetchListPoints() {
        Disposable disposable = api.getPointList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        // A missing or non-integer code becomes 0 through optInt and takes the
                        // error path.
                        int code = object.optInt("code");
                        ListPointResp resp = new GsonParser().parse(json, ListPointResp.class);
                        if (code == 1) {
                            listPoints = resp.userList;
                            // scoreType and isScore come from the same reply as the list, so the
                            // view always receives them matched to that list.
                            view.showPoints(listPoints, resp.scoreType, resp.isScore);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);
    }


    @Override
    public void onCancel() {

        // Disposes any pending list or submit request. The composite stays open for later calls.
        disposables.clear();

    }


    @Override
    public void load() {
        fetchListPoints();
    }


    @Override
    public void submitPoint(String uids) {

        // uids goes to the server as one string. Its format is built by the caller and not checked
        // here.
        Disposable disposable = api.submitPoint(uids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody o) throws Exception {
                        String json = o.string();
                        JSONObject object = new JSONObject(json);
                        int code = object.optInt("code");
                        BaseResp resp = new GsonParser().parse(json, BaseResp.class);
                        if (code == 1) {
                            // Success shows only the server's message. The list is not reloaded
                            // afterwards, so fresh data needs another call to load.
                            view.showMessage(resp.msg);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.add(disposable);

    }

    /**
     * Used by both the list and the submit request. It shows the toString of network errors and of
     * exceptions thrown inside accept.
     */
    public Consumer<Throwable> errorHandler = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
}
