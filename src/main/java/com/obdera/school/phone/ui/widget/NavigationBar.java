/*
 * Title bar with left and right texts, a title and right-side images, bound from the
 * navigation_bar layout through annotated fields. Each setter makes its view visible before
 * setting its content.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.phone.view.BaseView;
import com.obdera.school.phone.view.ContentView;
import com.obdera.school.phone.view.ViewInject;

@ContentView(layoutId = R.layout.navigation_bar)
public class NavigationBar extends BaseView {

	@ViewInject(viewId = R.id.bar_right)
	private TextView rightText;

	@ViewInject(viewId = R.id.bar_left)
	public TextView leftText;

	@ViewInject(viewId = R.id.bar_title)
	public TextView titleText;

	@ViewInject(viewId = R.id.bar_right_img1)
	public ImageView rightImageFirst;

	@ViewInject(viewId = R.id.bar_right_img2)
	public ImageView rightImageSecond;

	@ViewInject(viewId = R.id.ivPoint)
	public ImageView pointImage;

	public NavigationBar(Context context) {
		super(context);
		// The injected views are only usable after createView, so the left text's touch area is
		// widened after it, by 100 on each side.
		createView(context);
		DensityUtil.expandTouchArea(leftText, 100, 100, 100, 100);
	}

	@Override
	protected boolean shouldSetContentView() {
		return false;
	}

	public void hideRightText() {
		goneViews(rightText);
	}

	public void setRightText(String text) {
		showViews(rightText);
		setText(rightText, text);
	}

	public void setTitle(String text) {
		showViews(titleText);
		setText(titleText, text);
	}

	/**
	 * Both sides share one listener, so it must tell them apart by view id.
	 */
	public void setClickListeners(View.OnClickListener listener) {
		if (leftText != null) {
			leftText.setOnClickListener(listener);
		}
		if (rightText != null) {
			rightText.setOnClickListener(listener);
		}
	}

	public void update() {
		rootView.requestLayout();
	}

	public TextView getLeftText() {
		return leftText;
	}

	public TextView getRightText() {
		return rightText;
	}

	public TextView getTitleText() {
		return titleText;
	}

	/**
	 * setCompoundDrawables draws at the drawable's own bounds, so the caller must set them first;
	 * the drawable appears on the left of the right text.
	 */
	public void setRightDrawable(Drawable rightDrawable) {
		showViews(rightText);
		rightText.setCompoundDrawables(rightDrawable, null, null, null);
	}

}
