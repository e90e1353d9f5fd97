package com.obdera.school.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty-list placeholder: a hint line and an extra line under it. The same view is reachable as
 * view, contentView and rootView.
 */
public class EmptyView2 {
    public final LinearLayout view;
    public final LinearLayout contentView;
    public final LinearLayout rootView;
    public final TextView extraView;

    public EmptyView2(Context context) {
        this(context, "暂无数据");
    }

    public EmptyView2(Context context, String hint) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        TextView hintView = new TextView(context);
        hintView.setText(hint);
        extraView = new TextView(context);
        view.addView(hintView);
        view.addView(extraView);
        contentView = view;
        rootView = view;
    }
}
