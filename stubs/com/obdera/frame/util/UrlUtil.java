// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import java.util.Map;

public class UrlUtil {
    public static String buildUrl(String url, Map<String, String> params) { return StringUtil.buildUrl(url, params); }

    public static String buildUrl(String url) { return url; }

    /** An address with a scheme; a bare host gets http://. */
    public static String format(String url) { return url == null || url.contains("://") ? url : "http://" + url; }
}
