/*
 * A TextView that follows the finger inside a RelativeLayout and reports short presses as taps to
 * a TapListener. Each touch event shifts the view's margins by the screen distance moved since the
 * previous event. On release, the press and release points decide whether the gesture counts as a
 * tap.
 */
package com.obdera.school.phone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Last raw touch position. The value -1 means no event has been seen yet, so a move that
     * arrives before any other event is not applied as a jump.
     */
    int lastX = -1, lastY = -1;
    int downX, downY, upX, upY;

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int ea = event.getAction();
        int ex = (int) event.getRawX();
        int ey = (int) event.getRawY();
        switch (ea) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: // 获取偏移量
                if (lastY != -1) {
                    // The parent must be a RelativeLayout or this cast fails. Moving from
                    // (100,200) to (130,190) adds 30 to leftMargin and -10 to topMargin.
                    RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) getLayoutParams();
                    ll.leftMargin += (ex - lastX);
                    ll.topMargin += (ey - lastY);
                    setLayoutParams(ll);
                }
                break;

            case MotionEvent.ACTION_UP:
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                // A tap needs the finger to end less than 10 px from its press point on both axes.
                // Down (100,200) and up (105,208) fires; up (112,200) does not.
                if (Math.abs(downX - upX) < 10
                        && Math.abs(downY - upY) < 10) {
                    listener.onTap();
                }
                break;

            default:
                break;
        }
        // Updated after every action, DOWN included, so the next MOVE is measured from the latest
        // point.
        lastX = ex;
        lastY = ey;
        // Every event is consumed so the view keeps receiving the whole gesture.
        return true;
    }

    public interface TapListener {
        public void onTap();
    }

    TapListener listener;

    public void setListener(TapListener listener) {
        this.listener = listener;
    }
}
