/*
 * Text view that reads a highlight color and an alpha from the StyleTextView XML attributes when
 * it is constructed.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdera.school.R;

public class StyleTextView extends TextView {
	private int highlightColor;
	private float alpha;

	public StyleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public StyleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray t = context.obtainStyledAttributes(attrs,
				R.styleable.StyleTextView);
		// Indexes 0 and 1 are positions in R.styleable.StyleTextView; missing attributes fall back
		// to #99ccff and 0.6.
		highlightColor = t.getColor(0,
				Color.parseColor("#99ccff"));
		alpha = t.getFloat(1, 0.6f);
		// recycle hands the TypedArray back to the system, so it must not be used after this.
		t.recycle();
	}
}
