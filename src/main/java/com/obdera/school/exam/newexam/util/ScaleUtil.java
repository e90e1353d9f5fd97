/*
 * Reads display density and the screen size in pixels from the context's resources; the size
 * follows the current orientation, so width and height swap on rotation.
 */
package com.obdera.school.exam.newexam.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕密度与尺寸。
 */
public class ScaleUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** {宽, 高}，单位像素 */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
