/*
 * Makes two independent calls, each reporting through its own callback. checkIp sends the user ID
 * to the course API's IP-check address, and signIn sends the user and the current lesson to the
 * sign API. Both pass the raw response text on success and call failCallBack on failure; if a
 * callback is null, that result goes nowhere. Set the callbacks before the answers arrive.
 */
package com.obdera.school.sign.manager;

import android.content.Context;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.sence.db.SenceDao;
import com.obdera.school.phone.view.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Wi-Fi sign-in: checkIp asks the server whether this device is on the school network, signIn
 * signs the student into the current lesson. Both hand the server's answer on as text.
 */
public class SignInManager {
    private Callback<String> ipCallback;
    private Callback<String> signCallback;

    public void setIpCallback(Callback<String> ipCallback) {
        this.ipCallback = ipCallback;
    }

    public void setSignCallback(Callback<String> signCallback) {
        this.signCallback = signCallback;
    }

    public void checkIp(Context context) {
        // The URL is the courseapi property followed by the COURSE_CHECK_SIGN_IP_INTERFACE
        // property, with the userID parameter added by StringUtil.buildUrl.
        Properties prop = BaseConfig.getInstance().getConfig();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        String url = StringUtil.buildUrl(prop.getProperty("courseapi") + prop.getProperty("COURSE_CHECK_SIGN_IP_INTERFACE"), params);
        RequestHelper.request(url, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The field is read when the answer arrives, so a callback set after checkIp is
                // called but before the reply still receives it.
                if (ipCallback != null) ipCallback.successCallBack(response);
            }

            @Override
            public void onFailure() {
                if (ipCallback != null) ipCallback.failCallBack();
            }
        });
    }

    public void signIn(Context context) {
        String syllabusId = SenceDao.getCurrentSyllabusId(context);
        if (StringUtil.isEmpty(syllabusId)) {
            // Without a current lesson, no request is sent and failure is reported at once.
            if (signCallback != null) signCallback.failCallBack();
            return;
        }
        // The request runs on the io scheduler and the callbacks run on the main thread, so a
        // callback may touch views.
        new ApiService().sign(PageExtra.getUid(), syllabusId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        // body.string() is the whole reply, unparsed; the caller decides whether
                        // the sign worked.
                        if (signCallback != null) signCallback.successCallBack(body.string());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (signCallback != null) signCallback.failCallBack();
                    }
                });
    }
}
