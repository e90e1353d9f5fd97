/*
 * An AnimationListener that sets its view to GONE when the animation ends, so the view stays in
 * the layout while it animates and only then leaves it.
 */
package com.obdera.school.course.player.anim;

import android.view.View;
import android.view.animation.Animation;

/** Makes a view gone when its slide animation ends. */
public class AnimationEndHideListener implements Animation.AnimationListener {
    private final View view;

    public AnimationEndHideListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
