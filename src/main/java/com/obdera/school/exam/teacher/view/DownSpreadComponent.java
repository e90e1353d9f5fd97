/*
 * Horizontal bar with a weighted title, an optional description and an arrow indicator that track
 * one open/closed flag. A click flips the flag, redraws the arrow and then tells the listener the
 * new state. open() and close() change the flag and arrow without calling the listener, so code
 * can set the state silently.
 */
package com.obdera.school.exam.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开/收起的选项条：标题、说明和展开指示；点击时切换状态并回调。
 */
public class DownSpreadComponent extends LinearLayout implements View.OnClickListener {

    public interface SpreadListener {
        void onSpread(View v, boolean flag);
    }

    private final TextView titleView;
    private final TextView descView;
    private final TextView indicatorView;
    private SpreadListener listener;
    /**
     * False until the first click or open(); the constructor's close() call sets the down arrow to
     * match.
     */
    private boolean opened;

    public DownSpreadComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        descView = new TextView(context);
        indicatorView = new TextView(context);
        // The title takes the spare width, so the description and indicator sit at the right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(descView);
        addView(indicatorView);
        descView.setVisibility(GONE);
        setOnClickListener(this);
        close();
    }

    public void setDownSpreadComponentListener(SpreadListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void showDesc(boolean show) {
        descView.setVisibility(show ? VISIBLE : GONE);
    }

    public void showIndicator(boolean show) {
        indicatorView.setVisibility(show ? VISIBLE : GONE);
    }

    public void open() {
        opened = true;
        indicatorView.setText("▲");
    }

    public void close() {
        opened = false;
        indicatorView.setText("▼");
    }

    @Override
    public void onClick(View v) {
        if (opened) {
            close();
        } else {
            open();
        }
        if (listener != null) {
            // The listener gets the state after the toggle: true means the bar is now open.
            listener.onSpread(this, opened);
        }
    }
}
