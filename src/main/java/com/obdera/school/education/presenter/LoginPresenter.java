package com.obdera.school.education.presenter;

import android.content.Context;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.view.activity.OperationContract;
import com.obdera.simplelib.util.NetworkUtil;

import d.ae;

import java.util.Random;

import org.json.JSONObject;

/**
 * Presenter for the operation screen; it sends an employee id and password.
 */
public class LoginPresenter implements OperationContract.Presenter {

    private ApiService api;
    private Context context;
    private Random random;

    private io.a.b.a_2 disposables = new io.a.b.a_2();

    private io.a.d.d_2<Throwable> errorHandler = new io.a.d.d_2<Throwable>() {
        @Override
        public void a(Throwable throwable) throws Exception {
            // The throwable's text is never shown; every request failure gives the same fixed
            // server-error message.
            view.showMessage("服务器错误，请稍后重试或刷新页面。");
        }
    };
    private OperationContract.View2 view;

    public LoginPresenter(OperationContract.View2 view, Context context) {
        this.view = view;
        this.api = new ApiService();
        this.context = context;
        this.random = new Random(66);
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void doAction(String employeeId, String employeePwd) {
        // The request is sent only when connected. The other presenters' onConfirm only reports
        // the offline case.
        if (!NetworkUtil.isConnected(this.context)) {
            view.showMessage("无法联网，请检查手机网络连接。");
        } else {
            io.a.b.b_2 d = api.requestOperation(employeeId, employeePwd)
                    .b(io.a.g.a_2.a())
                    .a(io.a.a.b.a_2.a())
                    .a(new io.a.d.d_2<ae>() {
                        @Override
                        public void a(ae body) throws Exception {
                            String json = body.g();
                            JSONObject jobj = new JSONObject(json);
                            // A missing or non-numeric "code" reads as 0, never 1.
                            int code = jobj.optInt("code");
                            String msg = jobj.optString("msg");
                            if (code == 1) {
                                view.showError(msg);
                            } else {
                                view.showMessage(msg);
                            }
                        }
                    }, errorHandler);
            disposables.a(d);
        }


    }

    @Override
    public void onCancel() {
        disposables.a();
    }
}
