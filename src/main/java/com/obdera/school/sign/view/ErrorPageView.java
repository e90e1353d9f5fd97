/*
 * Error page built from an inflated layout. It exposes its retry button either directly or by
 * attaching a click listener to it.
 */
package com.obdera.school.sign.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.school.R;

/**
 * 功能描述：加载错误提示视图(带重试按钮)
 */

public class ErrorPageView extends BaseHolder<Object, Object> {
    private Context context;
    ImageView iconView;
    TextView titleView;
    TextView contentView;
    Button retryButton;

    public ErrorPageView(Context context) {
        super(View.inflate(context, R.layout.error_page_layout, null));
        this.context = context;
        // bindViews looks the children up through rootView after the super call has received the
        // inflated view, and a layout without these ids leaves the matching fields null.
        bindViews();
    }

    private void bindViews() {
        iconView = (ImageView) rootView.findViewById(R.id.iv_net_icon);
        titleView = (TextView) rootView.findViewById(R.id.tv_net_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_net_content);
        retryButton = (Button) rootView.findViewById(R.id.retry_btn);
    }

    /**
     * 获得重试按钮
     */
    public Button getRetryButton() {
        return retryButton;
    }

    /**
     * 设置重试点击监听事件
     */
    public void setRetryListener(View.OnClickListener listener) {
        // Replaces any listener set earlier on the same button, including one set through
        // getRetryButton.
        retryButton.setOnClickListener(listener);
    }
}
