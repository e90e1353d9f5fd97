/*
 * Loading indicator that inflates a spinner layout into itself from each of its three constructors
 * and starts the spinner's animation when asked.
 */
package com.obdera.school.exam.player.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.school.R;
import com.obdera.school.phone.util.LoadingAnimUtil;

public class Buffer extends RelativeLayout {
	
	private Context context;
	private ImageView spinner;
	
	public Buffer(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public Buffer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	public Buffer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	private void initView() {
		View buffer = View.inflate(context, R.layout.player_buffer, null);
		// Wrap-content params keep the inflated layout at its own size inside this RelativeLayout.
		buffer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		spinner = (ImageView) buffer.findViewById(R.id.imageView1);
		addView(buffer);
	}
	
	public void showLoading(){
		// Uses the spinner found in initView, which every constructor runs, so it is always set
		// here.
		LoadingAnimUtil.startAnim(context, spinner);
	}

}
