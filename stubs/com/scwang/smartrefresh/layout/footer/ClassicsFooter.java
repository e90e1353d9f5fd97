// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh), written from its callers.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** The default pull-up footer. */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }

    /** Size of the footer's arrow and progress images; they are not drawn here. */
    public ClassicsFooter setDrawableSize(float dp) {
        return this;
    }
}
