/*
 * Holds request fields shared by API calls: version, stored time, current time, platform source, a
 * configured key and a stored private key. update refreshes them all. getPublicMap must come after
 * update, or its four values are null; personKey and token are filled but not placed in that map.
 */
package com.obdera.school.second.api;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.session.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BaseRepository {
    protected String version;
    protected String lTime;
    protected String time;
    protected String platformSource;
    protected String personKey;
    protected String token;


    protected void update() {
        version = AppInfo.getVersionName(BaseApplication.appContext);
        lTime = AppPreferences.getInstance().getLongTime();
        time = DateUtils.formatDate(new Date());
        platformSource = "1";
        personKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        token = AppPreferences.getInstance().getPrivateKey();
    }

    protected Map<String, String> getPublicMap() {
        Map<String, String> map = new HashMap<>();
        map.put("ltime", lTime);
        map.put("platformSource", platformSource);
        map.put("time", time);
        map.put("version", version);
        return map;
    }

    /**
     * Adds the pair only when StringUtil.isNotNull accepts value, and returns the same map so
     * calls can be chained.
     */
    protected Map<String,String> putItem(Map<String,String> map,String keyName,String value){
        if(StringUtil.isNotNull(value)){
            map.put(keyName,value);
        }
        return map;
    }
}
