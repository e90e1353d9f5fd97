package com.obdera.school.syllabus.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/** Small view helpers of the timetable screens. */
public class Utilities {

    /** Widens the touch area of a view by the given pixels on each side. */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
