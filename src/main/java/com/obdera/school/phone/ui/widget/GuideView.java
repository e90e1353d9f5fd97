/*
 * Builds a full-size guide page in code: a middle area whose background is a drawable, a bottom
 * row of four dot images, and an image button. Positions come from RelativeLayout rules that refer
 * to the dot row by the id 11211, so the middle area and the button are placed relative to that
 * row. Callers set the drawables through setMiddleView and setButton, reach the dots through
 * getDotViews and attach the click through setButtonClickListener.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.frame.widget.BaseRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideView extends BaseRelativeLayout {
	private RelativeLayout middleLayout;
	private LinearLayout dotLayout;
	private ImageView button;

	private Context context;

	public GuideView(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	private void initLayout() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		// The middle area's ABOVE rule names the dot row's id before that row is added;
		// RelativeLayout resolves rules at layout time, so this order still works.
		initMiddleLayout();
		initDotLayout();
	}

	private void initDotLayout() {
		dotLayout = new LinearLayout(context);
		// Other children refer to this id through ABOVE rules, so changing it means changing those
		// rules too.
		dotLayout.setId(11211);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotLayout.setPadding(scaleWidth(15), 0, scaleWidth(15), 0);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.bottomMargin = scaleHeight(25);
		lp.topMargin = scaleHeight(25);
		dotLayout.setLayoutParams(lp);
		addView(dotLayout);

		initDots();
		initButton();
		
	}

	/**
	 * One params object is shared by every dot, so the margins set in initDots apply to each dot
	 * added there.
	 */
	private LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private List<ImageView> dotViews;

	private void initDots() {
		dotViews = new ArrayList<ImageView>();
		// Four dots, each with no image set here; their images have to be supplied through the
		// list from getDotViews.
		for (int i = 0; i < 4; i++) {
			ImageView v = new ImageView(context);
			dotViews.add(v);
			dotParams.leftMargin = scaleWidth(5);
			dotParams.rightMargin = scaleWidth(5);
			v.setLayoutParams(dotParams);
			dotLayout.addView(v);
		}
	}

	private void initMiddleLayout() {
		middleLayout = new RelativeLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ABOVE, 11211);
		lp.topMargin = scaleHeight(35);
		middleLayout.setLayoutParams(lp);
		addView(middleLayout);

	}

	private void initButton() {
		button = new ImageView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ABOVE, 11211);
		lp.bottomMargin = scaleHeight(55);
		button.setLayoutParams(lp);
		addView(button);
	}

	public void setMiddleView(int drawableId) {
		if (middleLayout != null) {
			middleLayout.setBackgroundResource(drawableId);
		}

	}

	public void setButton(int drawableId) {
		if (button != null) {
			button.setImageResource(drawableId);
		}

	}

	public List<ImageView> getDotViews() {
		return dotViews;
	}

	/**
	 * Replaces only the list reference; the dot views already inside dotLayout stay as they are.
	 */
	public void setDotViews(List<ImageView> dotViews) {
		this.dotViews = dotViews;
	}

	/**
	 * button is built in the constructor, so this can be called at any time after construction.
	 */
	public void setButtonClickListener(OnClickListener listener) {
		button.setOnClickListener(listener);
	}

}
