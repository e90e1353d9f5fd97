/*
 * Slides three player panels in and out with 500 ms translate animations: the top and bottom
 * panels move vertically, the left one horizontally. bindViews() must run before showPanels() or
 * hidePanels(), since it sets the views and attaches listeners. Those listeners make each view
 * VISIBLE after it slides in and INVISIBLE after it slides out.
 */
package com.obdera.school.exam.player.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.obdera.school.exam.player.anim.HideOnAnimEnd;
import com.obdera.school.exam.player.anim.ShowOnAnimEnd;

public class PanelAnimator
{
	private TranslateAnimation topInAnim, topOutAnim, leftInAnim, leftOutAnim, bottomInAnim, bottomOutAnim, farInAnim, farOutAnim;

	private View topView, leftView, bottomView;

	public PanelAnimator()
	{
		// In a fresh instance every field is null, so each animation is built here exactly once.
		// Offsets are in pixels relative to the view: the top panel moves between 80 px above its
		// place and its place.
		if (topInAnim == null)
		{
			topInAnim = new TranslateAnimation(0, 0, -80, 0);
			topInAnim.setDuration(500);
		}

		if (topOutAnim == null)
		{
			topOutAnim = new TranslateAnimation(0, 0, 0, -80);
			topOutAnim.setDuration(500);
		}

		if (leftInAnim == null)
		{
			// The left panel enters from 80 px right of its place and leaves the same way; the
			// bottom panel uses 80 px below.
			leftInAnim = new TranslateAnimation(80, 0, 0, 0);
			leftInAnim.setDuration(500);
		}

		if (leftOutAnim == null)
		{
			leftOutAnim = new TranslateAnimation(0, 80, 0, 0);
			leftOutAnim.setDuration(500);
		}

		if (bottomInAnim == null)
		{
			bottomInAnim = new TranslateAnimation(0, 0, 80, 0);
			bottomInAnim.setDuration(500);
		}

		if (bottomOutAnim == null)
		{
			bottomOutAnim = new TranslateAnimation(0, 0, 0, 80);
			bottomOutAnim.setDuration(500);
		}

		if (farInAnim == null)
		{
			// The far pair moves 300 px instead of 80 and also gets listeners for the left view in
			// bindViews.
			farInAnim = new TranslateAnimation(300, 0, 0, 0);
			farInAnim.setDuration(500);
		}

		if (farOutAnim == null)
		{
			farOutAnim = new TranslateAnimation(0, 300, 0, 0);
			farOutAnim.setDuration(500);
		}
	}

	public void bindViews(View topView, View leftView, View bottomView)
	{
		this.topView = topView;
		this.leftView = leftView;
		this.bottomView = bottomView;

		// Each view gets one hide listener and one show listener; a hidden panel stays INVISIBLE,
		// so it keeps its layout space.
		leftOutAnim.setAnimationListener(new HideOnAnimEnd(this.leftView));
		leftInAnim.setAnimationListener(new ShowOnAnimEnd(this.leftView));

		topOutAnim.setAnimationListener(new HideOnAnimEnd(this.topView));
		topInAnim.setAnimationListener(new ShowOnAnimEnd(this.topView));

		bottomOutAnim.setAnimationListener(new HideOnAnimEnd(this.bottomView));
		bottomInAnim.setAnimationListener(new ShowOnAnimEnd(this.bottomView));

		farOutAnim.setAnimationListener(new HideOnAnimEnd(this.leftView));
		farInAnim.setAnimationListener(new ShowOnAnimEnd(this.leftView));
	}

	public void showPanels()
	{
		// All three animations start together and end together, each lasting 500 ms.
		this.bottomView.startAnimation(bottomInAnim);
		this.topView.startAnimation(topInAnim);
		this.leftView.startAnimation(leftInAnim);
	}

	public void hidePanels()
	{
		this.bottomView.startAnimation(bottomOutAnim);
		this.topView.startAnimation(topOutAnim);
		this.leftView.startAnimation(leftOutAnim);
	}
}
