// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtil {
    public static boolean isEmpty(String s) { return s == null || s.trim().length() == 0; }

    public static boolean isNotEmpty(String s) { return !isEmpty(s); }

    public static boolean isNotNull(String s) { return !isEmpty(s); }

    public static String nullToEmpty(String s) { return s == null ? "" : s; }

    public static String toStr(String s) { return nullToEmpty(s); }

    public static boolean isEmail(String s) { return s != null && Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", s); }

    public static boolean isMobileNumber(String s) { return s != null && Pattern.matches("1\\d{10}", s); }

    public static boolean isPhoneNumber(String s) { return s != null && Pattern.matches("[0-9+\\-]{5,20}", s); }

    public static boolean isImageSuffix(String suffix) {
        return suffix != null && Pattern.matches("(?i)\\.?(jpg|jpeg|png|gif|bmp|webp)", suffix.trim());
    }

    /** Sum of two decimal amounts. */
    public static float add(String a, String b) { return new BigDecimal(a).add(new BigDecimal(b)).floatValue(); }

    /** The second amount less the first (callers pass the price, then the running total). */
    public static float subtract(String a, String b) { return new BigDecimal(b).subtract(new BigDecimal(a)).floatValue(); }

    /** url?k=v&k=v with the values URL-encoded. */
    public static String buildUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
        for (Map.Entry<String, String> e : params.entrySet()) {
            try {
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(nullToEmpty(e.getValue()), "UTF-8")).append('&');
            } catch (java.io.UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.substring(0, sb.length() - 1);
    }

    public static String appendParams(String url, Map<String, String> params) { return buildUrl(url, params); }

    public static String getRequestUrl(String url, Map<String, String> params) { return buildUrl(url, params); }

    public static String toRequestString(String url, Map<String, String> params) { return buildUrl(url, params); }

    public static boolean isImage(String suffix) { return isImageSuffix(suffix); }

    public static void logUrl(String url, Map<String, String> params) { android.util.Log.i("request", buildUrl(url, params)); }

    public static String format(String s) { return nullToEmpty(s).trim(); }

    public static String decodeUrl(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /** An id made safe as a file name: characters other than letters, digits, '.', '_' and '-' become '_'. */
    public static String normalize(String id) { return nullToEmpty(id).trim().replaceAll("[^\\w.-]", "_"); }

    public static String normalizeId(String id) { return normalize(id); }

    public static String toIdString(String id) { return normalize(id); }

    public static String toSafeId(String id) { return normalize(id); }

    /** Video addresses are used as given: the stand-in has no local proxy or converter. */
    public static String convertUrl(String url) { return url; }

    public static String toProxyUrl(String url) { return url; }

    public static String getProxyUrl(String path) { return path; }

    public static String getEncryptedProxyUrl(String path) { return path; }

    public static String getEncryptedKey(String path) { return ""; }

    public static String getKeyFilePath(String path) { return path + ".key"; }
}
