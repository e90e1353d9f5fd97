/*
 * Produces MD5 digests of UTF-8 text, as raw bytes or as a lowercase hex string.
 */
package com.obdera.school.base.util;

import java.security.MessageDigest;

/**
 * 链接签名：MD5 摘要（原始字节或十六进制小写字符串）
 */
public class SignUtil {

    public static byte[] signRaw(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sign(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : signRaw(text)) {
            // b & 0xff turns the signed byte into 0..255 so %02x prints two digits, e.g. -1
            // becomes ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
