// Stand-in for the maker's app-update library (com.obdera.dlupdate): plain, there is no update server; written from its callers.
package com.obdera.dlupdate;

import android.content.Context;

/** Checks for a newer app version when a listener is set; this stand-in finds none. */
public class UpdateDialog {
    public UpdateDialog(Context context, String from) {
    }

    public void setThemeColor(int color) {
    }

    public void setIcon(int resId) {
    }

    public void setDialogBackground(int resId) {
    }

    public void setUpdateListener(UpdateListener listener) {
        if (listener != null) listener.onNoUpdate();
    }
}
