// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.tool;

import com.obdera.frame.util.UrlUtil;

public class UrlTool {
    public static String build(String url) { return UrlUtil.format(url); }

    public static String toLoadableUrl(String url) { return UrlUtil.format(url); }
}
