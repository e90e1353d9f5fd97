// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts, shown on the main thread, under the many names callers use. */
public class ToastUtil {
    public enum ToastType { SUCC, WARNING }

    public static Toast makeText(Context context, String text, int duration) { return Toast.makeText(context.getApplicationContext(), text, duration); }

    public static void show(final Context context, final String text, final int duration) {
        if (context == null || text == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { makeText(context, text, duration).show(); }
        });
    }

    /** An icon beside the text, as ChangePswFragment calls it; the toast shows the text. */
    public static void show(Context context, int iconRes, int textRes) { if (context != null) show(context, context.getString(textRes)); }

    public static void show(Context context, String text) { show(context, text, Toast.LENGTH_SHORT); }

    public static void show(Context context, int resId) { if (context != null) show(context, context.getString(resId)); }

    public static void show(Context context, ToastType type, String text) { show(context, text); }

    public static void show(Context context, ToastType type, int resId) { show(context, resId); }

    public static void showToast(Context context, String text) { show(context, text); }

    public static void showToast(Context context, String text, int duration) { show(context, text, duration); }

    public static void showToast(Context context, int resId) { show(context, resId); }

    public static void showToast(Context context, ToastType type, int resId) { show(context, resId); }

    public static void showToast(Context context, ToastType type, String text) { show(context, text); }

    public static void showToastShort(Context context, String text) { show(context, text); }

    public static void showShort(Context context, String text) { show(context, text); }

    public static void showToastLong(Context context, String text) { show(context, text, Toast.LENGTH_LONG); }

    public static void showToastLong(Context context, int resId) { if (context != null) show(context, context.getString(resId), Toast.LENGTH_LONG); }

    public static void showLong(Context context, String text) { show(context, text, Toast.LENGTH_LONG); }

    public static void showLongToast(Context context, String text) { showLong(context, text); }

    public static void showToastRes(Context context, int resId) { show(context, resId); }

    public static void showRes(Context context, int resId) { show(context, resId); }

    public static void showResMessage(Context context, int resId) { show(context, resId); }

    public static void showResToast(Context context, int resId) { show(context, resId); }

    public static void showResource(Context context, int resId) { show(context, resId); }

    public static void showTextRes(Context context, int resId) { show(context, resId); }

    public static void showMessage(Context context, String text) { show(context, text); }

    public static void showMessage(Context context, int resId) { show(context, resId); }

    public static void showText(Context context, String text) { show(context, text); }

    public static void showTextTip(Context context, String text) { show(context, text); }

    public static void showInfoToast(Context context, String text) { show(context, text); }

    public static void showTip(Context context, String text) { show(context, text); }

    public static void showTip(Context context, int resId) { show(context, resId); }

    public static void showTipToast(Context context, String text) { show(context, text); }

    public static void showCenter(Context context, String text) { show(context, text); }

    public static void showSuccess(Context context, String text) { show(context, text); }

    public static void showSuccess(Context context, int resId) { show(context, resId); }

    public static void showWarning(Context context, String text) { show(context, text); }

    public static void showError(Context context, String text) { show(context, text); }

    public static void showErrorToast(Context context, String text) { show(context, text); }

    public static void showFailure(Context context, String text) { show(context, text); }
}
