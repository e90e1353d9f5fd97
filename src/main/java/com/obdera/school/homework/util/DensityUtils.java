/*
 * Converts a dp length to pixels by scaling with the default display's densityDpi against the 160
 * dpi baseline: 10 dp at 480 dpi gives 30 px.
 */
package com.obdera.school.homework.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DensityUtils {
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static float dpToPx(Context context, float dpValue) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		float dpi = metrics.densityDpi;
		return dpValue * dpi / 160;
	}
}
