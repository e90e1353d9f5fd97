/*
 * A ListView that forces its width to one fifth of the display width plus its left and right
 * padding, measured EXACTLY, while the height spec passes through unchanged. The context is kept
 * only to reach the WindowManager.
 */
package com.obdera.school.ts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

/**
 * 宽度为屏幕宽度五分之一的ListView
 */
public class MessHeightListView extends ListView {

	private Context context;

	public MessHeightListView(Context context) {
		super(context);
		this.context = context;
	}

	public MessHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MessHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// For a 1080-pixel-wide display with 8 pixels of padding on each side, w is 216 + 16 =
		// 232.
		int w = (manager.getDefaultDisplay().getWidth())
				/ Integer.parseInt("5") + this.getPaddingLeft()
				+ this.getPaddingRight();// 设置默认宽度
		widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
