// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

import android.content.Context;

public class LoadingUtil {
    public static void showLoading(Context context) { LoadingDialog.show(context); }

    public static void hideLoading() { LoadingDialog.dismiss(); }
}
