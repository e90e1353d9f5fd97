/*
 * Shows a full-size popup that lists question categories over a dimmed backdrop and reports the
 * tapped category to a ResultListener. Each option click passes the category label to onSuccess,
 * then passes a code string from "0" to "5" to onFailure, and closes the popup; tapping the
 * backdrop only closes it. The constructor's type argument chooses the label of the first option
 * and what that option reports. showAsDropDown shortens the popup on newer platforms so it fills
 * only the space below the anchor.
 */
package com.obdera.school.exam.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.request.ResultListener;

/**
 * 题目分类筛选弹窗
 */
public class HomeworkErrorPopup extends PopupWindow implements OnClickListener {
	private ResultListener listener;
	private Context context;
	private int type;
	private View contentView;
	private TextView errorTest;//模拟试题
	private TextView errorPoint;//知识点测试
	private TextView errorInclass;//随堂测
	private TextView errorLong;//阶段性测试
	private TextView errorHomework;//课后作业
	private TextView errorAll;//全部错题
	@SuppressWarnings("deprecation")
	public HomeworkErrorPopup(Context context, ResultListener listener,
			int type) {
		this.type=type;
		this.context = context;
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.homework_error_pupview, null);
		// 处理popWindow 显示内容
		errorAll = (TextView) contentView.findViewById(R.id.error_all);//全部错题
		errorPoint = (TextView) contentView.findViewById(R.id.error_point);//知识点测试
		errorInclass = (TextView) contentView.findViewById(R.id.error_inclass);//随堂测
		errorLong = (TextView) contentView.findViewById(R.id.error_long);//阶段性测试
		errorTest = (TextView) contentView.findViewById(R.id.error_test);
		errorHomework = (TextView) contentView.findViewById(R.id.error_homework);//课后作业
		// 设置内容视图
		setContentView(contentView);
		// 设置宽度
		setWidth(LayoutParams.FILL_PARENT);
		// 设置高度
		setHeight(LayoutParams.FILL_PARENT);
		// 设置动画效果
		setAnimationStyle(R.style.AnimBottom);
		// 设置 popWindow 的背景
		setBackgroundDrawable(new ColorDrawable(0x44000000));
		// 设置 popWindow 可点击
		setTouchable(true);
		// 设置 popWindow 可聚焦
		setFocusable(true);
		// 拦截 popWindow 外部的触摸事件
		setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes ACTION_OUTSIDE events, so they are not passed on to the
				// popup's own handling; every other event returns false and is dispatched
				// normally.
				return event.getAction() == MotionEvent.ACTION_OUTSIDE;
			}
		});
		// 设置 popWindow 监听事件
		errorAll.setOnClickListener(this);
		errorInclass.setOnClickListener(this);
		errorLong.setOnClickListener(this);
		errorPoint.setOnClickListener(this);
		errorTest.setOnClickListener(this);
		errorHomework.setOnClickListener(this);
		contentView.findViewById(R.id.error_bg).setOnClickListener(this);
		// Type 3 labels the first option as all wrong questions; any other value labels it as all
		// favourited questions.
		if (type==3) {
			errorAll.setText("全部错题");
		} else {
			errorAll.setText("全部收藏题");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_bg:
			dismiss();
			break;
		case R.id.error_all:
			if (listener != null) {
				// Here type 3 reports 全部错题; any other type reports 全部收藏题.
				if (type==3) {
					listener.onSuccess("全部错题");	
				} else {
					listener.onSuccess("全部收藏题");	
				}
				// The code for this option is "0"; the other options send "1" to "5", each
				// delivered through onFailure right after its label.
				listener.onFailure("0");
			}
			dismiss();
			break;
		case R.id.error_point:
			if (listener != null) {
				listener.onSuccess("知识点测试");
				listener.onFailure("1");
			}
			dismiss();
			break;
		case R.id.error_homework:
			if (listener != null) {
				listener.onSuccess("课后作业");
				listener.onFailure("2");
			}
			dismiss();
			break;
		case R.id.error_inclass:
			if (listener != null) {
				listener.onSuccess("随堂测");
				listener.onFailure("3");
			}
			dismiss();
			break;
		case R.id.error_long:
			if (listener != null) {
				listener.onSuccess("阶段性测试");
				listener.onFailure("4");
			}
			dismiss();
			break;
		case R.id.error_test:
			if (listener != null) {
				listener.onSuccess("模拟试题");
				listener.onFailure("5");
			}
			dismiss();
			break;
		default:
			break;
		}
	}
	@Override
	public void showAsDropDown(View anchor) {
		// From API 24 the height becomes the screen height minus the bottom of the anchor's
		// visible rect, e.g. 1920 - 300 = 1620 pixels, so the popup covers exactly the area under
		// the anchor; earlier versions keep FILL_PARENT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h = anchor.getResources().getDisplayMetrics().heightPixels
					- rect.bottom;
			setHeight(h);
		}
		super.showAsDropDown(anchor);
	}
}
