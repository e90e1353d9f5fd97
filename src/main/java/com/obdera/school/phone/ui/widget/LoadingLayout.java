/*
 * Builds a loading indicator in code: a centered row with a spinning progress bar and a text, plus
 * an image placed above that row. initViews, invoked through the base layout, creates both parts;
 * the setters change the image and text, and show and hide switch the whole view between VISIBLE
 * and GONE.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.BaseRelativeLayout;
import com.obdera.school.R;

public class LoadingLayout extends BaseRelativeLayout {
	private ImageView loadImage;
	private TextView loadText;
	private ProgressBar progressBar;

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingLayout(Context context) {
		super(context);
	}

	@Override
	protected void initViews(Context context) {
		// The image is added first but placed by its ABOVE rule, which points at the row id 999
		// set in initLoadingViews.
		initLoadImage(context);
		initLoadingViews(context);
	}

	private void initLoadImage(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ABOVE, 999);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadImage = new ImageView(context);
		loadImage.setImageResource(R.drawable.common_load);
		loadImage.setLayoutParams(lp);
		addView(loadImage);
	}

	/**
	 * These setters use fields filled in initViews, so they need it to have run first.
	 */
	public void setLoadImage(int resId) {
		loadImage.setImageResource(resId);
	}

	public void setLoadText(CharSequence charSequence) {
		loadText.setText(charSequence);
	}

	public void setLoadText(int charseqId) {
		// The int overload resolves a string resource id through DensityUtil before setting it.
		loadText.setText(DensityUtil.getString(charseqId));
	}

	private void initLoadingViews(Context context) {
		RelativeLayout loadingLayout = new RelativeLayout(context);
		// Id that the image's ABOVE rule in initLoadImage refers to; both must change together.
		loadingLayout.setId(999);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams.topMargin = scaleWidth(15);
		loadingLayout.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams progressBarParams = new LayoutParams(scaleWidth(30),
				scaleWidth(30));
		progressBar = new ProgressBar(context);
		progressBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar.setLayoutParams(progressBarParams);
		progressBar.setIndeterminateDrawable(DensityUtil
				.getDrawable(R.drawable.progress_rotate));
		// Id that the text's RIGHT_OF rule refers to, so the text sits to the right of the bar.
		progressBar.setId(899);

		loadText = new TextView(context);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textParams.addRule(RelativeLayout.RIGHT_OF, 899);
		textParams.leftMargin = scaleWidth(15);
		loadText.setLayoutParams(textParams);
		loadText.setTextColor(Color.parseColor("#CCCCCC"));
		// Default text until setLoadText replaces it.
		loadText.setText("正在加载数据");

		loadingLayout.addView(progressBar);
		loadingLayout.addView(loadText);

		addView(loadingLayout);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE also gives up the layout space, unlike INVISIBLE.
		setVisibility(View.GONE);
	}

}
