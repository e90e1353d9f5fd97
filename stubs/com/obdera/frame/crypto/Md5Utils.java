// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 as lowercase hex (the request signatures); the 16-character form is the middle of the 32. */
public class Md5Utils {
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text, int length) { return length == 16 ? md5(text).substring(8, 24) : md5(text); }

    public static String md5OfLength(String text, int length) { return md5(text, length); }

    public static String encode(String text) { return md5(text); }

    public static String encode(String text, int length) { return md5(text, length); }

    public static String encrypt(String text) { return md5(text); }

    public static String getMD5(String text) { return md5(text); }

    public static String getMd5(String text) { return md5(text); }
}
