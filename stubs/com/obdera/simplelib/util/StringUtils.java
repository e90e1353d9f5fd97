// Stand-in for the maker's simple library (com.obdera.simplelib), written from its callers.
package com.obdera.simplelib.util;

import android.net.Uri;

import java.util.Map;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Not null and not only white space. */
    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** One or more digits and nothing else. */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("[0-9]+");
    }

    /** The url with the parameters appended as an encoded query string. */
    public static String buildUrl(String url, Map<String, ?> params) {
        if (params == null || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (!first) sb.append('&');
            first = false;
            sb.append(Uri.encode(e.getKey())).append('=').append(e.getValue() == null ? "" : Uri.encode(String.valueOf(e.getValue())));
        }
        return sb.toString();
    }
}
