// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/** One shared progress dialog, shown and closed through static calls (several names for each). */
public class LoadingDialog {
    public static ProgressDialog dialog;
    private final Context context;
    private String message;

    private LoadingDialog(Context context) { this.context = context; }

    public static LoadingDialog create(Context context) { return new LoadingDialog(context); }

    public void setMessage(String message) { this.message = message; }

    public void show() { show(context, message); }

    public static void show(Context context) { show(context, null, true); }

    public static void show(Context context, String message) { show(context, message, true); }

    public static void show(Context context, String message, boolean cancelable) {
        dismiss();
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;
        dialog = new ProgressDialog(context);
        dialog.setMessage(message == null ? "" : message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void showLoading(Context context) { show(context); }

    public static void showLoading(Context context, String message) { show(context, message); }

    public static void showLoading(Context context, String message, boolean cancelable) { show(context, message, cancelable); }

    public static void showDialog(Context context, String message) { show(context, message); }

    public static void showDialog(Context context, String message, boolean cancelable) { show(context, message, cancelable); }

    public static void showLoadingDialog(Context context, String message) { show(context, message); }

    public static void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception ignored) {
            // the window it belonged to is gone
        }
        dialog = null;
    }

    public static void dismiss(Context context) { dismiss(); }

    public static void dismissLoading(Context context) { dismiss(); }

    public static void dismissDialog(Context context) { dismiss(); }

    public static void hide(Context context) { dismiss(); }

    public static void hideLoading(Context context) { dismiss(); }

    public static void closeLoadingDialog(Context context) { dismiss(); }

    /** A dialog left open when the screen went away is closed when it comes back. */
    public static void onActivityRestart(Context context) { dismiss(); }
}
