/*
 * Starts an endless rotation on an ImageView, one full turn per second, at constant speed so each
 * loop joins the next without a pause.
 */
package com.obdera.school.phone.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class LoadingAnimUtil {

    /** Spins the image round its centre until its animation is cleared. */
    public static void startAnim(Context context, ImageView imageView) {
        // The 0.5 self-relative pivots put the rotation centre at the middle of the view.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
    }
}
