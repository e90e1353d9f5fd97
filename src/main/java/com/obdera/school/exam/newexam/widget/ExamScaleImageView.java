/*
 * WebView for viewing an image that reports two things to its host: every zoomIn or zoomOut call
 * reaches the OnScaleChangedListener, and a confirmed single tap sends empty message 1 to the
 * Handler set on it. Touch events go to both the gesture detector and the WebView, so WebView
 * scrolling and zooming keep working.
 */
package com.obdera.school.exam.newexam.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 显示图片的 WebView：缩放后通知监听者；单击时给 Handler 发消息 1（关闭查看页）。
 */
public class ExamScaleImageView extends WebView {

    public interface OnScaleChangedListener {
        void onScaleChanged();
    }

    private OnScaleChangedListener listener;
    private Handler handler;
    private final GestureDetector detector;

    public ExamScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                return true;
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setScaleChangedListener(OnScaleChangedListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored; the WebView still handles every event.
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean zoomIn() {
        return notifyScale(super.zoomIn());
    }

    @Override
    public boolean zoomOut() {
        return notifyScale(super.zoomOut());
    }

    /**
     * The listener is called whether or not the zoom actually changed; the WebView's result is
     * passed back unchanged.
     */
    private boolean notifyScale(boolean changed) {
        if (listener != null) {
            listener.onScaleChanged();
        }
        return changed;
    }
}
