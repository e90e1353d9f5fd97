// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.tool;

import com.obdera.frame.util.UrlUtil;

public class UrlHelper {
    public static String formatUrl(String url) { return UrlUtil.format(url); }
}
