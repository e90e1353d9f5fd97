// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.obdera.frame.extra.LoadingDialog;

public class ProgressDialogUtil {
    /** A new (not yet shown) progress dialog with the message. */
    public static ProgressDialog create(Context context, String message) {
        ProgressDialog d = new ProgressDialog(context);
        d.setMessage(message);
        return d;
    }

    public static ProgressDialog createDialog(Context context, String message) { return create(context, message); }

    public static ProgressDialog createProgressDialog(Context context, String message) { return create(context, message); }

    public static void show(Context context, String message) { LoadingDialog.show(context, message); }

    public static void dismiss(Context context) { LoadingDialog.dismiss(); }
}
