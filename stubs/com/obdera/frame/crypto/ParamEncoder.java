// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.crypto;

import java.util.Map;

public class ParamEncoder {
    public static String encode(Map<String, String> params) { return Base64Util.encode(params); }

    public static String encodeUrl(String url, Map<String, String> params) { return Base64Util.encodeUrl(url, params); }
}
