/*
 * A centred horizontal row holding an arrow image and a progress image, whose pictures are set
 * through chainable setters.
 */
package com.obdera.school.base.view.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 下拉刷新头：箭头与进度图标
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private final ImageView arrowView;
    private final ImageView progressView;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        arrowView = new ImageView(context);
        progressView = new ImageView(context);
        // The progress image starts hidden, leaving only the arrow in view until its visibility is
        // changed.
        progressView.setVisibility(GONE);
        addView(arrowView);
        addView(progressView);
    }

    public ClassicsHeader setArrowResource(int resId) {
        arrowView.setImageResource(resId);
        return this;
    }

    public ClassicsHeader setProgressResource(int resId) {
        progressView.setImageResource(resId);
        return this;
    }
}
