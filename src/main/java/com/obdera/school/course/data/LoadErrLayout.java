/*
 * A vertical, centred LinearLayout that inflates common_load_err into itself and offers setters
 * for its message, retry button and image.
 */
package com.obdera.school.course.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;

/** The load-failure panel: an optional picture, a message and a retry button; shown or hidden as a whole. */
public class LoadErrLayout extends LinearLayout {

    private TextView errText;
    private Button retryButton;

    public LoadErrLayout(Context context) {
        this(context, null);
    }

    public LoadErrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Attaching to this (third argument true) makes the layout's views children of this panel,
        // which lets findViewById below find them; the text and button are looked up once and
        // kept.
        LayoutInflater.from(context).inflate(R.layout.common_load_err, this, true);
        errText = (TextView) findViewById(R.id.common_load_err_text);
        retryButton = (Button) findViewById(R.id.common_load_err_retry);
    }

    public void setErrText(String text) {
        errText.setText(text);
    }

    /**
     * Hides the whole panel with GONE, so it takes no space, rather than hiding only its children.
     */
    public void setErrorVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRetryVisible(boolean visible) {
        retryButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRetryText(String text) {
        retryButton.setText(text);
    }

    /**
     * The image is looked up on each call and made visible once a picture is set.
     */
    public void setLoadImage(int resId) {
        ImageView image = (ImageView) findViewById(R.id.common_load_err_image);
        image.setImageResource(resId);
        image.setVisibility(VISIBLE);
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
