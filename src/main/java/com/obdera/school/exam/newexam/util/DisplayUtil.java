/*
 * Converts dp to pixels in two ways, scales a number to 30 percent, and wraps a context in a light
 * dialog theme.
 */
package com.obdera.school.exam.newexam.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {
	/**
	 * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at density
	 * 1.5 is 4.5, which gives 5.
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Round the fractional pixel
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Uses the default display's dpi and returns the unrounded value, so 10dp at 240 dpi gives
	 * 15.0.
	 */
	public static float dpToPxExact(Context context, float dp) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return dp * metrics.densityDpi / 160f;
	}

	public static float getThirtyPercent(float number) {
		return number * 0.3f;
	}

	public static ContextThemeWrapper getDialogContext(Context context) {
		return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
	}
}
