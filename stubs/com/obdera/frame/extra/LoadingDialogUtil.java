// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

import android.content.Context;

public class LoadingDialogUtil {
    public static void show(Context context, String message) { LoadingDialog.show(context, message); }

    public static void dismiss(Context context) { LoadingDialog.dismiss(); }
}
