package com.obdera.school.golessons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "refresh" bar of the activity screens; the screens show it and listen to its clicks.
 */
public class ActionRefreshView extends TextView {

    public ActionRefreshView(Context context) {
        this(context, null);
    }

    public ActionRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("刷新");
    }
}
