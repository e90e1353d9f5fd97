/*
 * Fetches an image over HTTP and shrinks bitmaps to a width, keeping their aspect ratio.
 */
package com.obdera.school.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载与缩放
 */
public class BitmapUtil {

    /** 同步下载网络图片，失败返回null（不可在主线程调用） */
    public static Bitmap getBitmapFromUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and reading, so a stalled server ends in the catch
            // with a null result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }
    }

    /** 等比缩放到指定宽度（只缩小，不放大） */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || bitmap.getWidth() <= width) {
            return bitmap;
        }
        // Height keeps the ratio with integer math, floored at 1: a 1000x600 bitmap scaled to
        // width 500 gives 600*500/1000 = 300.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
