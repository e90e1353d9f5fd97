// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

import android.content.Context;

import com.obdera.frame.type.BaseRequestType;
import com.obdera.frame.util.StringUtil;

import java.util.Map;
import java.util.Properties;

/** Addresses of the named requests, built from the settings (config). */
public class BaseRequestApi {
    protected final Context context;
    protected final Properties config = BaseConfig.getInstance().getConfig();

    public BaseRequestApi(Context context) { this.context = context; }

    /** By default the settings value named like the request type. */
    public String getBaseUrl(BaseRequestType type) { return config.getProperty(String.valueOf(type), ""); }

    public String getRequestUrl(BaseRequestType type) { return getBaseUrl(type); }

    protected String appendParams(String url, Map<String, String> params) { return StringUtil.buildUrl(url, params); }
}
