/*
 * Error view assembled in code instead of from a layout: a white full-screen RelativeLayout
 * holding an icon, a centered message and a tappable retry label, stacked vertically. The
 * constructor builds the root first and then each child, since every child is added to rootLayout.
 * Callers fill it through setIconResource, setMessage and getRetryView, attach a click handler
 * with setRetryListener, and place getRootView's layout into their own container.
 */
package com.obdera.school.sign.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;

/**
 * 功能描述：加载错误提示视图(带重试按钮)
 */

public class NetErrorView extends BaseHolder<Object, Object> {
    ImageView iconView;
    TextView titleView;
    TextView retryView;
    RelativeLayout rootLayout;
    /**
     * Ids given to the icon and the message so that sibling layout rules can point at them; the
     * message id anchors both the icon above it and the retry label below it.
     */
    private static int ICON_ID = 0x30A21;
    private static int TEXT_ID = 0x30A22;

    /**
     * 返回视图
     */
    @Override
    public View getRootView() {
        // The base is constructed with null, so this override supplies the layout made in
        // initRoot.
        return rootLayout;
    }

    public NetErrorView(Context context) {
        super(null);
        initRoot(context);
        initIcon(context);
        initTitle(context);
        initRetry(context);
    }

    private void initRoot(Context context) {
        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setBackgroundColor(Color.WHITE);
    }

    private void initIcon(Context context) {
        iconView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This rule refers to the message's id before the message is added; RelativeLayout
        // resolves it among siblings at layout time, so the order of adding does not matter.
        params.addRule(RelativeLayout.ABOVE, TEXT_ID);
        iconView.setLayoutParams(params);
        iconView.setId(ICON_ID);
        rootLayout.addView(iconView);
    }

    private void initTitle(Context context) {
        titleView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleView.setId(TEXT_ID);
        // With the message centered, the icon sits just above it and the retry label just below
        // it, keeping the group around the middle of the screen.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.topMargin = DensityUtil.dip2px(10);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setLayoutParams(params);
        rootLayout.addView(titleView);
    }

    private void initRetry(Context context) {
        retryView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, TEXT_ID);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, DensityUtil.dip2px(20), 0, 0);
        retryView.setBackgroundResource(R.drawable.login_button);
        retryView.setLayoutParams(params);
        retryView.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(10),
                DensityUtil.dip2px(10), DensityUtil.dip2px(10));
        retryView.setTextColor(Color.parseColor("#fe8e16"));
        // setTextSize with a single argument is in scaled pixels.
        retryView.setTextSize(15);
        retryView.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.addView(retryView);
    }

    /**
     * 设置图标Icon图案
     */
    public void setIconResource(int resId) {
        iconView.setBackgroundResource(resId);
    }

    /**
     * 设置显示的提示消息
     */
    public void setMessage(String msg) {
        titleView.setText(msg);
    }


    /**
     * 获得重试视图
     */
    public TextView getRetryView() {
        return retryView;
    }

    /**
     * 设置重试点击监听事件
     */
    public void setRetryListener(View.OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }


}
