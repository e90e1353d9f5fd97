/*
 * An AnimationListener that sets its view to VISIBLE when the animation ends; the start and repeat
 * callbacks do nothing, so visibility changes only at the end.
 */
package com.obdera.school.course.player.anim;

import android.view.View;
import android.view.animation.Animation;

/** Makes a view visible when its slide animation ends. */
public class AnimationEndShowListener implements Animation.AnimationListener {
    private final View view;

    public AnimationEndShowListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
