package com.obdera.school.net;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.phone.entity.PageExtra;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields every server request carries (user, platform, version, time, login time and the
 * pkey digest over them), for the URL and parameter builders.
 */
public class CommonParams {

    /** Common fields plus the given name/value pairs; null values are left out. */
    public static HashMap<String, String> map(Object... pairs) {
        String uid = PageExtra.getUid();
        String version = AppInfo.getVersionName(BaseApplication.context);
        String time = DateUtils.format(new Date());
        String key = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("userID", uid);
        map.put("platformSource", "1");
        map.put("version", version);
        map.put("time", time);
        map.put("ltime", PageExtra.getLongTime());
        map.put("pkey", Md5Utils.md5(uid + "1" + version + time + key + PageExtra.getToken()));
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) map.put(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
        }
        return map;
    }

    /** The address under the settings key baseKey, with path and the common fields as query. */
    public static String url(String baseKey, String path, Object... pairs) {
        StringBuilder sb = new StringBuilder(BaseConfig.getInstance().getConfig().getProperty(baseKey)).append(path);
        char sep = '?';
        try {
            for (Map.Entry<String, String> e : map(pairs).entrySet()) {
                sb.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
