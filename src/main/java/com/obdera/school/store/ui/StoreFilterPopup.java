/*
 * Full-screen popup that offers six favourite-question filters. The constructor inflates the
 * layout and adds one row per entry of typeCodes, labelled from typeNames. It then wires row
 * clicks and a tap on the blank area. Choosing a row sends its code and then its label to the
 * ResultListener and dismisses the popup. A tap on the blank area only dismisses.
 */
package com.obdera.school.store.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.request.ResultListener;

/**
 * @Function: 题集筛选弹出框
 */

public class StoreFilterPopup extends PopupWindow {
	private PopupWindow popupWindow;
	private LinearLayout rootLayout;
	private Context context;
	private View contentView;
	private ResultListener listener;

	/**
	 * Parallel to typeNames. Both arrays are indexed by row position, so they must keep the same
	 * length and order.
	 */
	private String[] typeCodes = new String[] { "0", "1", "2", "3", "4", "5" };
	private String[] typeNames = new String[] { "全部收藏题", "知识点测试", "课后作业", "随堂测", "阶段性测试","模拟试题" };

	@SuppressWarnings("deprecation")
	public StoreFilterPopup(Context context, ResultListener resultListener) {
		super();
		this.context = context;
		this.popupWindow = this;
		this.listener = resultListener;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.store_pupview, null); // 引入菜单弹出popupwindow的布局
		rootLayout = (LinearLayout) contentView.findViewById(R.id.pup_root); // 填充布局
		LinearLayout baseView = (LinearLayout) contentView.findViewById(R.id.base_view); // 下半边的空白区域，点击后关闭弹出框
		// Must run before bindItemClicks, which binds only the children that already exist in
		// rootLayout.
		addItems(context);
		setContentView(contentView);
		setWidth(LayoutParams.FILL_PARENT); // 设置宽和高
		setHeight(LayoutParams.FILL_PARENT);
		setAnimationStyle(R.style.AnimBottom); // 设置动画
		setBackgroundDrawable(new ColorDrawable(0x44000000)); // 为点击事件指定一个背景，如果不指定背景则没办法执行事件触发
		setTouchable(true); // 设置为可触摸
		setFocusable(true); // 设置为有焦点，才能取得窗体中的触摸事件
		setTouchInterceptor(new View.OnTouchListener() { // 拦截窗体外部的触摸事件
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns true only for ACTION_OUTSIDE, consuming touches outside the window;
				// other touches pass on.
				return event.getAction() == MotionEvent.ACTION_OUTSIDE;
			}
		});

		baseView.setOnClickListener(new View.OnClickListener() { // 为baseView添加事件响应
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		bindItemClicks(); // 绑定Item的事件监听
	}

	/**
	 * 为Item添加点击事件监听
	 */
	private void bindItemClicks() {
		// Child i is matched to typeCodes[i]. That holds only while rootLayout contains exactly
		// the rows added by addItems.
		for (int i = 0; i < this.rootLayout.getChildCount(); i++) {
			final int position = i; // 保存位置
			View item = this.rootLayout.getChildAt(i);
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Here onFailure receives the type code and onSuccess the display name, in
					// that order, so receivers must read them that way.
					listener.onFailure(typeCodes[position]);
					listener.onSuccess(typeNames[position]);
					popupWindow.dismiss();
				}
			});
		}
	}

	/**
	 * 添加子菜单项item
	 */
	@SuppressLint("InflateParams")
	private void addItems(Context context) {
		String[] codes = typeCodes;
		for (int i = 0; i < codes.length; i++) {
			View view = View.inflate(context, R.layout.store_pop_item, null);
			TextView txt_item = (TextView) view.findViewById(R.id.error_all);
			txt_item.setText(typeNames[i]);
			View line=view.findViewById(R.id.store_itme_line);
			// Only the last row hides its divider. INVISIBLE keeps the divider's space, so every
			// row has the same height.
			if(i == codes.length-1){
				line.setVisibility(View.INVISIBLE);
			}
			rootLayout.addView(view);
		}
	}
}
