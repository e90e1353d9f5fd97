package com.obdera.school.education.presenter;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.YRTaskDetailResp;
import com.obdera.school.education.view.activity.YRTaskInfoContract;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.simplelib.util.NetworkUtil;

import d.ae;

import java.util.Random;

import org.json.JSONObject;

/**
 * Presenter for the task info screen. It always loads by the last course and section, never the
 * template task.
 */
public class TaskInfoPresenter implements YRTaskInfoContract.Presenter {

    private ApiService api;
    private Context context;
    private Random random;

    private io.a.b.a_2 disposables = new io.a.b.a_2();

    /**
     * This handler reads the view field at run time; the constructor assigns it before any request
     * starts. It shows the exception's toString() as-is.
     */
    public io.a.d.d_2<Throwable> errorHandler = new io.a.d.d_2<Throwable>() {
        @Override
        public void a(Throwable throwable) throws Exception {
            view.showError(throwable.toString());
        }
    };
    private YRTaskInfoContract.View2 view;

    public TaskInfoPresenter(YRTaskInfoContract.View2 view, Context context) {
        this.view = view;
        this.api = new ApiService();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onConfirm() {
        // This only reports a missing connection. When the device is connected, nothing is sent.
        if (!NetworkUtil.isConnected(this.context)) {
            view.showError("无法联网，请检查手机网络连接。");
        }
    }

    public void loadTaskInfo() {
        // lastCourse and lastSection are read at call time, so they must be set before load is
        // called.
        io.a.b.b_2 d = api.getTaskDetail(ModelApplication.lastCourse, ModelApplication.lastSection)
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<ae>() {
                    @Override
                    public void a(ae body) throws Exception {
                        String json = body.g();
                        JSONObject jobj = new JSONObject(json);
                        // optInt returns 0 when "code" is missing or not numeric, so such replies
                        // take the error branch.
                        int code = jobj.optInt("code");
                        GsonParser parser = new GsonParser();
                        YRTaskDetailResp resp = parser.parse(json, YRTaskDetailResp.class);
                        if (code == 1) {
                            view.showDetail(resp);
                        } else {
                            view.showError(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.a(d);
    }

    @Override
    public void onCancel() {
        disposables.a();
    }

    @Override
    public void load() {
        loadTaskInfo();
    }
}
