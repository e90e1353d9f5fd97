/*
 * Animation listener that makes a view VISIBLE when its animation ends; start and repeat are
 * ignored, so visibility does not change while it runs.
 */
package com.obdera.school.exam.player.anim;

import android.view.View;
import android.view.animation.Animation;

public class ShowOnAnimEnd implements Animation.AnimationListener {

	private View v;

	public ShowOnAnimEnd( View v ){

		this.v = v;
	}

	@Override
	public void onAnimationEnd( Animation animation) {

		v.setVisibility( View.VISIBLE );
	}

	@Override
	public void onAnimationRepeat( Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
