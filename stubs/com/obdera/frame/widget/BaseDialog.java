// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/** A dialog without a title or frame, whose content sets its look. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Window width in pixels and its gravity on the screen. */
    public void setAttributes(int width, int gravity) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.gravity = gravity;
        getWindow().setAttributes(lp);
    }
}
