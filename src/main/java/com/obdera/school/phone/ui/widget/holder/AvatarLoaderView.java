/*
 * Builds in code a centered circular avatar with a border and a spinner stacked over it inside a
 * RelativeLayout, and exposes that layout as a holder's content view. initViews must run before
 * getContentView, showProgress, hideProgress, getAvatarView or loadAvatar, because it creates
 * every view those use and they are null until then. The constructor keeps the context so
 * loadAvatar can hand it and the avatar view to AvatarUtil.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.obdera.school.phone.util.AvatarUtil;

/**
 * 头像view，包括带边框的头像和加载时会出现的进度条
 */
public class AvatarLoaderView extends BaseHolder<Object, Object> {

	Context context;
	RelativeLayout rootLayout;
	CircleImageView avatarView;
	ProgressBar progressBar;

	public AvatarLoaderView(Context context) {
		super(null);
		this.context = context;
	}

	@Override
	public View getContentView() {
		return rootLayout;
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public CircleImageView getAvatarView() {
		return avatarView;
	}

	public void loadAvatar() {
		AvatarUtil.loadAvatar(context, avatarView);

	}

	/**
	 * 初始化view 和相应的参数
	 */
	public void initViews(Context context, int avatarWidth, int avatarHeight, int progressWidth, int progressHeight, int borderWidth, int color) {
		rootLayout = new RelativeLayout(context);
		// The root fills its parent's width and wraps its height.
		LinearLayout.LayoutParams llLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(llLayout);

		// 圆形头像
		avatarView = new CircleImageView(context);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(avatarWidth, avatarHeight);
		// The spinner gets the same two center rules below, so it sits exactly over the avatar's
		// middle.
		layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.addRule(RelativeLayout.CENTER_VERTICAL);
		// Placeholder image shown until another image is set on the view.
		avatarView.setImageResource(R.drawable.headsculpture);
		avatarView.setBorderWidth(borderWidth);
		avatarView.setBorderColor(color);
		avatarView.setLayoutParams(layout);
		rootLayout.addView(avatarView);

		// 进度条
		progressBar = new ProgressBar(context);
		// The spinner starts hidden; showProgress reveals it while an avatar loads.
		hideProgress();
		progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_rotate));
		RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(progressWidth, progressHeight);
		progressLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar.setLayoutParams(progressLayout);
		// Added after the avatar, so it draws on top of it.
		rootLayout.addView(progressBar);
	}

}
