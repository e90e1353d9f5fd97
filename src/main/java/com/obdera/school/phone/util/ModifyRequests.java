/*
 * Builds a signed form POST for one profile change, sends it on the application's Volley queue and
 * reports through the callback. Type 17 goes to the password endpoint and every other type to the
 * profile-data endpoint, each with its own parameter names. onPrepare fires before the request is
 * queued; onSuccess hands back a ModifyResult with the submitted values and field name.
 */
package com.obdera.school.phone.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.handler.ModifyUserDataHandler;
import com.obdera.school.phone.session.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 提交个人资料修改（MODIFY_USER_DATA）或修改密码（MODIFY_USER_PASSWORD）。
 * type：12 邮箱 13 真实姓名 14 昵称 15 手机号 16 签名 17 密码 18 性别 19 地区 20 生日
 */
public class ModifyRequests {

    /**
     * Returned on success: the caller's values array as passed, and the FIELDS name for the type.
     */
    public static class ModifyResult {
        public String[] values;
        public String field;
    }

    /**
     * Types other than 17, 18 and 19 send values[0] under the name mapped here; type 14, for
     * example, sends nickName.
     */
    private static final Map<Integer, String> FIELDS = new HashMap<Integer, String>();

    static {
        FIELDS.put(12, "email");
        FIELDS.put(13, "fullName");
        FIELDS.put(14, "nickName");
        FIELDS.put(15, "mobilePhone");
        FIELDS.put(16, "sign");
        FIELDS.put(17, "password");
        FIELDS.put(18, "sex");
        FIELDS.put(19, "address");
        FIELDS.put(20, "birthday");
    }

    public static void submit(final Context context, int type, final String[] values, final ResultCallback<ModifyResult> callback) {
        final ModifyResult result = new ModifyResult();
        result.values = values;
        result.field = FIELDS.get(type);
        Properties config = BaseConfig.getInstance().getConfig();
        String uid = PageExtra.getUid();
        String version = AppInfo.getVersionName(context);
        String time = DateUtils.format(new Date());
        // time, version and this key all feed the pkey hash; the same time string is also sent as
        // a parameter.
        String privateKey = AppPreferences.getInstance().getPrivateKey();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("time", time);
        params.put("version", version);
        params.put("ltime", AppPreferences.getInstance().getLongTime());
        String url;
        if (type == 17) {
            url = config.getProperty("courseapi") + config.getProperty("MODIFY_USER_PASSWORD");
            String userName = PageExtra.getUserName();
            // Hash over user name, new password, the platform value "1", version, time, the
            // configured key and the private key, in that order; any change to a part or the order
            // changes pkey.
            params.put("pkey", Md5Utils.md5(userName + values[0] + "1" + version + time + config.getProperty("PERSONAL_KEY3") + privateKey));
            // The password endpoint takes lower-case platformsource and uid, while the data
            // endpoint takes platformSource and userID.
            params.put("platformsource", "1");
            params.put("uid", uid);
            params.put("username", userName);
            params.put("oldpassword", PageExtra.getPsw());
            params.put("newpassword", values[0]);
        } else {
            url = config.getProperty("courseapi") + config.getProperty("MODIFY_USER_DATA");
            // Same recipe as the password hash, but it starts from the uid instead of name and
            // password.
            params.put("pkey", Md5Utils.md5(uid + "1" + version + time + config.getProperty("PERSONAL_KEY3") + privateKey));
            params.put("platformSource", "1");
            params.put("userID", uid);
            if (type == 18) {
                // Only the exact string "男" sends 1; any other value sends 0.
                params.put("sex", "男".equals(values[0]) ? "1" : "0");
            } else if (type == 19) {
                // A region change needs two values: province, then city.
                params.put("province", values[0]);
                params.put("city", values[1]);
            } else {
                params.put(result.field, values[0]);
            }
        }
        callback.onPrepare();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Map<String, String> ret = new ModifyUserDataHandler().parseModifyResult(context, null, response);
                // Success is code "1" in the parsed map; otherwise the server's msg goes to
                // onFail.
                if ("1".equals(ret.get("code"))) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail(ret.get("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and HTTP errors give a fixed message, and the error's details are
                // dropped.
                callback.onFail("修改失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
