package com.obdera.school.golessons.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown in place of an empty list, with a line saying what is missing.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 60, 0, 60);
        setText("暂无数据");
    }

    public void setNoDataDesc(String desc) {
        setText(desc);
    }
}
