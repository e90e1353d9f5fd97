/*
 * Shared base for request builders: init() loads the common session, version and config fields,
 * and buildParams() starts a query map from some of them. Subclasses then add their own entries,
 * using putIfNotEmpty for optional ones, before calling a Retrofit interface.
 */
package com.obdera.school.check.api;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest {

    protected String uid;
    protected String time;
    protected String platformSource;
    protected String version;
    protected String ltime;
    protected String sessionId;
    protected String personalKey3;
    protected String personalKey;
    protected String schoolId;


    /**
     * Must run before buildParams or any use of the fields, which stay null until then; calling it
     * again refreshes time, so each request carries the current timestamp.
     */
    protected void init() {
        version = AppInfo.getVersionName(BaseApplication.context);
        ltime = AppPreferences.getInstance().getLongTime();
        time = DateUtils.format(new Date());
        platformSource = "1";
        personalKey3 = BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3");
        personalKey = BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY");
        sessionId = AppPreferences.getInstance().getPrivateKey();
        uid = PageExtra.getUid();
        schoolId = PageExtra.getSchoolId();
    }

    protected Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("ltime", ltime);
        map.put("platformSource", platformSource);
        map.put("time", time);
        map.put("version", version);
        return map;
    }

    /**
     * Puts only when the third argument is non-empty.
     */
    protected Map<String, String> putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (StringUtil.isNotEmpty(value)) {
            map.put(key, value);
        }

        // Returns the same map it was given, so calls can be chained.
        return map;
    }

}
