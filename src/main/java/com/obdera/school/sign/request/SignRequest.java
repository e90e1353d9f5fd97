/*
 * Both requests build a signed course-API URL with buildUrl, send it through RequestHelper and
 * pass the reply through parse. parse keeps a reply only when its code is "1". Any other code, a
 * bad JSON body or a failed request ends in callback.failCallBack. requestSignData hands on the
 * whole TeacherSignData; requestUnsignList hands on only its unsigned list.
 */
package com.obdera.school.sign.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.view.Callback;
import com.obdera.school.sign.entity.SignStudent;
import com.obdera.school.sign.entity.TeacherSignData;
import com.obdera.simplelib.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** The class attendance of one lesson: who signed and who did not. */
public class SignRequest {

    /**
     * callback is used without a null check, so it must not be null. syllabusId goes into the URL
     * as given.
     */
    public void requestSignData(Context context, final Callback<TeacherSignData> callback, String syllabusId) {
        RequestHelper.request(buildUrl(context, "COURSE_GET_SIGN_LIST_INTERFACE", syllabusId), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                TeacherSignData data = parse(response);
                if (data == null) callback.failCallBack(); else callback.successCallBack(data);
            }

            @Override
            public void onFailure() {
                callback.failCallBack();
            }
        });
    }

    public void requestUnsignList(Context context, final Callback<List<SignStudent>> callback, String syllabusId) {
        RequestHelper.request(buildUrl(context, "COURSE_GET_UNSIGN_LIST_INTERFACE", syllabusId), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                TeacherSignData data = parse(response);
                if (data == null) callback.failCallBack(); else callback.successCallBack(data.getUnSignList());
            }

            @Override
            public void onFailure() {
                callback.failCallBack();
            }
        });
    }

    /**
     * Returns null for a body fastjson cannot parse, a body that parses to null, or a reply whose
     * code is not "1", such as "0".
     */
    private TeacherSignData parse(String response) {
        try {
            TeacherSignData data = JSON.parseObject(response, TeacherSignData.class);
            return data != null && "1".equals(data.getCode()) ? data : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Signed like the other course requests: pkey over uid, platform, version, time, key and token. */
    private String buildUrl(Context context, String key, String syllabusId) {
        Properties prop = BaseConfig.getInstance().getConfig();
        String version = AppInfo.getVersionName(context);
        // time is taken once, so the time parameter sent and the time inside the hash are the same
        // string.
        String time = DateUtil.formatDate(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("syllabusID", syllabusId);
        params.put("time", time);
        params.put("version", version);
        params.put("platformSource", "1");
        // The parts are joined in a fixed order, and the "1" matches platformSource. Changing the
        // order or that value changes the hash. The PERSONAL_KEY3 property and the token go only
        // into the hash; neither is sent as a parameter.
        params.put("pkey", Md5Utils.encode(PageExtra.getUid() + "1" + version + time
                + prop.getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        // The base is the courseapi property, and the path is the property named by key, for
        // example COURSE_GET_SIGN_LIST_INTERFACE.
        return StringUtil.buildUrl(prop.getProperty("courseapi") + prop.getProperty(key), params);
    }
}
