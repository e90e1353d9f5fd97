package com.obdera.school.education.presenter;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.check.resp.YRTaskDetailResp;
import com.obdera.school.education.view.activity.YRTaskOperateContract;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.simplelib.util.NetworkUtil;

import d.ae;

import java.util.Random;

import org.json.JSONObject;

/**
 * Presenter for the task operate screen. It loads either the template task or the task for the
 * last course and section, and closes tasks through loadTaskStatus. Request failures and non-1
 * codes from the detail loads go to showMessage, not showError.
 */
public class TaskDetailPresenter implements YRTaskOperateContract.Presenter {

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
            view.showMessage(throwable.toString());
        }
    };
    private YRTaskOperateContract.View2 view;

    public TaskDetailPresenter(YRTaskOperateContract.View2 view, Context context) {
        this.view = view;
        this.api = new ApiService();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onConfirm() {
        // This only reports a missing connection. When the device is connected, nothing is sent.
        if (!NetworkUtil.isConnected(this.context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
        }
    }

    public void loadTaskDetail() {
        io.a.b.b_2 d = api.getTemplateTaskDetail()
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<ae>() {
                    @Override
                    public void a(ae body) throws Exception {
                        String json = body.g();
                        JSONObject jobj = new JSONObject(json);
                        // optInt returns 0 when "code" is missing or not numeric, so such replies
                        // take the non-success branch.
                        int code = jobj.optInt("code");
                        GsonParser parser = new GsonParser();
                        // Parsed before the branch because both branches need resp.
                        YRTaskDetailResp resp = parser.parse(json, YRTaskDetailResp.class);
                        if (code == 1) {
                            view.showDetail(resp);
                        } else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.a(d);
    }

    public void loadTaskDetailByIds() {
        // lastCourse and lastSection are read at call time, so they must be set before loadTask
        // picks this path.
        io.a.b.b_2 d = api.getTaskDetail(ModelApplication.lastCourse, ModelApplication.lastSection)
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<ae>() {
                    @Override
                    public void a(ae body) throws Exception {
                        String json = body.g();
                        JSONObject jobj = new JSONObject(json);
                        int code = jobj.optInt("code");
                        GsonParser parser = new GsonParser();
                        YRTaskDetailResp resp = parser.parse(json, YRTaskDetailResp.class);
                        if (code == 1) {
                            view.showDetail(resp);
                        } else {
                            view.showMessage(resp.msg);
                        }
                    }
                }, errorHandler);
        disposables.a(d);
    }

    public void loadTaskStatus(){
        // closeTask reaches this request. It carries no arguments from this presenter.
        io.a.b.b_2 d = api.changeTaskStatus()
                 .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new io.a.d.d_2<ae>() {
                    @Override
                    public void a(ae body) throws Exception {
                        String json = body.g();
                        JSONObject jobj = new JSONObject(json);
                        int code = jobj.optInt("code");
                        GsonParser parser = new GsonParser();
                        // Only BaseResp is parsed, because the reply is used just for its msg.
                        BaseResp resp = parser.parse(json, BaseResp.class);
                        if (code == 1) {
                            view.showError(resp.msg);
                        } else {
                            view.showMessage(resp.msg);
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
    public void loadTask() {
        // "moban" marks a template task, which has its own detail request
        if (("moban").equals(ModelApplication.lastSync)) {
            loadTaskDetail();
        } else {
            loadTaskDetailByIds();
        }
    }

    @Override
    public void closeTask() {
        loadTaskStatus();
    }
}
