// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.crypto;

public class DigestUtil {
    public static String digest(String text) { return Md5Utils.md5(text); }

    public static String hash(String text) { return Md5Utils.md5(text); }
}
