// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.crypto;

/** Request signatures (pkey): MD5 of the joined values. */
public class SignUtil {
    public static String sign(String text) { return Md5Utils.md5(text); }

    public static String signVideo(String text) { return Md5Utils.md5(text); }
}
