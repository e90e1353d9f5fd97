/*
 * Shows profile completeness as a percent label above a horizontal bar. setPercent updates both
 * together.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;

/**
 * 个人资料完整度：进度条与百分比
 */
public class ProfileProgressHolder extends BaseHolder<Object, Object> {
    private final ProgressBar progressBar;
    private final TextView percentText;

    public ProfileProgressHolder(Context context) {
        super(new LinearLayout(context));
        LinearLayout layout = (LinearLayout) rootView;
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        percentText = new TextView(context);
        // The horizontal style attribute gives a determinate bar. The default ProgressBar is an
        // indeterminate spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A max of 100 lets the percent be passed straight through, so 75 fills three quarters of
        // the bar.
        progressBar.setMax(100);
        layout.addView(percentText);
        layout.addView(progressBar);
    }

    public void setPercent(int percent) {
        progressBar.setProgress(percent);
        percentText.setText("资料完整度 " + percent + "%");
    }
}
