/*
 * Slides three panels in and out together with 500 ms translate animations. The first panel moves
 * vertically above its place, the third below, and the second horizontally from the right. The
 * eight animations are built once in the constructor. `setViews` attaches end listeners built for
 * each target view and must run before `showPanels` or `hidePanels`, since both use the stored
 * views.
 */
package com.obdera.school.course.player.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.obdera.school.course.player.anim.AnimationEndHideListener;
import com.obdera.school.course.player.anim.AnimationEndShowListener;

public class SlideAnimator {

    private View firstView;
    private View secondView;
    private View thirdView;

    /**
     * Each animation is one shared object, so its single listener is replaced whenever `setViews`
     * is called again.
     */
    private TranslateAnimation slideDownIn;
    private TranslateAnimation slideDownOut;
    private TranslateAnimation slideUpIn;
    private TranslateAnimation slideUpOut;
    private TranslateAnimation slideInFromRight;
    private TranslateAnimation slideOutToRight;
    private TranslateAnimation slideInFromFarRight;
    private TranslateAnimation slideOutToFarRight;

    public SlideAnimator() {
        if (slideDownIn == null) {
            // Arguments are fromX, toX, fromY, toY in pixels; from -80 to 0 on Y brings the first
            // panel down from 80 px above its place.
            slideDownIn = new TranslateAnimation(0, 0,
                    -80, 0);
            slideDownIn.setDuration(500);
        }

        if (slideUpOut == null) {
            slideUpOut = new TranslateAnimation(0, 0,
                    0, -80);
            slideUpOut.setDuration(500);
        }

        if (slideInFromRight == null) {
            slideInFromRight = new TranslateAnimation(80, 0,
                    0, 0);
            slideInFromRight.setDuration(500);
        }

        if (slideOutToRight == null) {
            slideOutToRight = new TranslateAnimation(0, 80, 0, 0);
            slideOutToRight.setDuration(500);
        }

        if (slideUpIn == null) {
            slideUpIn = new TranslateAnimation(0, 0,
                    80, 0);
            slideUpIn.setDuration(500);
        }

        if (slideDownOut == null) {
            slideDownOut = new TranslateAnimation(0, 0,
                    0, 80);
            slideDownOut.setDuration(500);
        }

        if (slideInFromFarRight == null) {
            // The far-right pair moves 300 px instead of 80 and is bound to the second view, like
            // the 80 px horizontal pair.
            slideInFromFarRight = new TranslateAnimation(300, 0, 0, 0);
            slideInFromFarRight.setDuration(500);
        }

        if (slideOutToFarRight == null) {
            slideOutToFarRight = new TranslateAnimation(0, 300, 0, 0);
            slideOutToFarRight.setDuration(500);
        }
    }

    /**
     * All three views must be non-null; `showPanels` and `hidePanels` call `startAnimation` on
     * each one without checks.
     */
    public void setViews(View firstView, View secondView, View thirdView) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;

        // Out animations get `AnimationEndHideListener` and in animations
        // `AnimationEndShowListener`, each built for the panel it moves.
        this.slideOutToRight.setAnimationListener(new AnimationEndHideListener(this.secondView));
        this.slideInFromRight.setAnimationListener(new AnimationEndShowListener(this.secondView));

        this.slideUpOut.setAnimationListener(new AnimationEndHideListener(this.firstView));
        this.slideDownIn.setAnimationListener(new AnimationEndShowListener(this.firstView));

        this.slideDownOut.setAnimationListener(new AnimationEndHideListener(this.thirdView));
        this.slideUpIn.setAnimationListener(new AnimationEndShowListener(this.thirdView));

        this.slideOutToFarRight.setAnimationListener(new AnimationEndHideListener(this.secondView));
        this.slideInFromFarRight.setAnimationListener(new AnimationEndShowListener(this.secondView));
    }

    /**
     * All three start at once and last 500 ms each, so the panels arrive together.
     */
    public void showPanels() {
        this.thirdView.startAnimation(this.slideUpIn);
        this.firstView.startAnimation(this.slideDownIn);
        this.secondView.startAnimation(this.slideInFromRight);
    }

    public void hidePanels() {
        this.thirdView.startAnimation(this.slideDownOut);
        this.firstView.startAnimation(this.slideUpOut);
        this.secondView.startAnimation(this.slideOutToRight);
    }
}
