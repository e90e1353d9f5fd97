/*
 * Animation listener that hides a view when its animation ends, first clearing the animation, then
 * making it INVISIBLE so it keeps its layout space.
 */
package com.obdera.school.exam.player.anim;

import android.view.View;
import android.view.animation.Animation;

public class HideOnAnimEnd implements Animation.AnimationListener {

	private View v;

	public HideOnAnimEnd( View v ){

		this.v = v;
	}

	@Override
	public void onAnimationEnd( Animation animation) {

		v.clearAnimation();
		v.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat( Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
