/*
 * Inflates a loading layout into this view and switches between its states: loading, load failed
 * with retry, and network error. initParams fills contentParams, which initContentView then
 * applies to the inflated view, so the base class has to run them in that order.
 */
package com.obdera.school.phone.ui.widget;

import com.obdera.frame.widget.BaseRelativeLayout;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.school.R;

public class LoadingView extends BaseRelativeLayout {
	private View loadingView;
	// 加载中
	private LinearLayout loadingLayout;
	// 加载失败
	private LinearLayout loadFailLayout;
	// 重试
	protected TextView retryText;
	// 网络错误
	private TextView netErrorText;
	// 加载中
	protected TextView loadingText;

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initParams() {
		super.initParams();
		setContentParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_HORIZONTAL);
	}

	@Override
	protected void initContentView(Context context) {
		loadingView = View.inflate(context, R.layout.faq_loading_dialog, null);
		loadingView.setLayoutParams(contentParams);
		addView(loadingView);
		// Lookups run after addView, so findViewById can reach the inflated children.
		initViews();
	}

	private void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.faq_loadding);
		loadFailLayout = (LinearLayout) findViewById(R.id.faq_loadFail);
		retryText = (TextView) findViewById(R.id.faq_loadFail_reTry);
		netErrorText = (TextView) findViewById(R.id.faq_isnot_net);
		loadingText = (TextView) findViewById(R.id.faq_text_loading);

	}

	/**
	 * Hides every state, leaving an empty area.
	 */
	public void hideAll() {
		hideViews(loadingLayout, loadFailLayout, netErrorText);
	}

	/**
	 * Only the load-failed state stays shown; the loading and network-error views are hidden.
	 */
	public void showLoadFail() {
		hideViews(loadingLayout, netErrorText);
		showView(loadFailLayout);
	}
}
