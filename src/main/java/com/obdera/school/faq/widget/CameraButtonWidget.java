/*
 * Turns taps on a given ImageButton into photo or video actions. The constructor registers this
 * object as the button's click listener, and each click is forwarded to the CameraActionListener
 * according to the current videoMode flag.
 */
package com.obdera.school.faq.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

public class CameraButtonWidget implements View.OnClickListener {

    ImageButton button;

    /**
     * Defaults to false, so clicks trigger onPhoto until setVideoMode(true) is called.
     */
    boolean videoMode;

    CameraActionListener actionListener;

    public CameraButtonWidget(ImageButton button) {
        this.button = button;
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click before setActionListener has been called fails at once with a RuntimeException
        // rather than doing nothing.
        if (actionListener == null) {
            throw new RuntimeException("CameraWidget未添加的adapter!");
        }
        if (videoMode) {
            actionListener.onVideo();
        } else {
            actionListener.onPhoto();
        }
    }

    /**
     * 拍摄模式设定
     */
    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public void setActionListener(CameraActionListener actionListener) {
        // Null is rejected here, so once a listener is set it stays non-null for onClick.
        if (actionListener == null) {
            throw new RuntimeException("CameraWidget:添加的adapter为null!");
        }
        this.actionListener = actionListener;
    }

    /**
     * 相机界面接口
     */
    public interface CameraActionListener {
        void onVideo();

        void onPhoto();
    }

    /**
     * 设置拍照button的背景资源
     */
    public void setButtonBackground(int resid) {
        button.setBackgroundResource(resid);
    }

    /**
     * 设置拍照button的背景
     */
    public void setButtonBackground(Drawable drawable) {
        button.setBackgroundDrawable(drawable);
    }

}
