// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.config;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;

public class FrameConfig {
    /** The channel tag, set at start from the settings. */
    public static String tag;

    /** The school's domain from the settings (read on first use, after the application has loaded them). */
    public static final String DOMAIN = BaseConfig.getInstance().getConfig().getProperty("domain");

    public static String getAppKey() { return AppInfo.getAppKey(BaseApplication.appContext); }
}
