/*
 * Base activity that can wrap the subclass layout in a title bar with left, middle and right text
 * views. The left view finishes the activity when clicked. onCreate sets the content, styles the
 * activity when there is a title bar, binds ButterKnife views, registers with EventBus and runs
 * the init hooks in order. A static field tracks the resumed instance so static launch methods can
 * start new screens from it. The title bar fields stay null without a title bar, and the setters
 * skip them in that case.
 */
package com.obdera.school.base.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.tool.ActivityStyler;
import com.obdera.school.R;
import com.stats.event.ClickLogger;

import org.simple.eventbus.EventBus;

public abstract class MBaseActivity extends FragmentActivity {
	/**
	 * Set on create and resume and cleared on pause, so it is null whenever no MBaseActivity is
	 * resumed.
	 */
	private static MBaseActivity current = null;// 当前激活的Activity
	private TextView rightButton;
	private TextView leftButton;
	private TextView titleView;

	/**
	 * 布局的id
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 是否有titilebar
	 *
	 * @return
	 */
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent: the title bar container gives it the body's full size.
		View tempView = View.inflate(this, getLayoutId(),null);
		// hasTitleBar is called here and again on the next line, so an override must return the
		// same value both times.
		setContentView(hasTitleBar()?addTitleBar(tempView):tempView);
		if(hasTitleBar())ActivityStyler.apply(this);
		ButterKnife.bind(this);
		EventBus.getDefault().registerSticky(this);
		current = this;
		// Unlike the other bases, data comes first and the views come near the end, so initViews
		// can use anything the earlier hooks prepared.
		initData();
		initExtras();
		initMvp();
		initListeners();
		initViews();
		initEvents();
		initOthers();
	}

	/**
	 * Handle 、list 数据源等
	 */
	protected void initData() {
	}


	/**
	 * 获取其他地方传来的值
	 */
	protected void initExtras(){

	}

	/**
	 * 初始化mvp
	 */
	protected void initMvp(){

	}


	/**
	 * 各种监听
	 */
	protected void initListeners(){

	}

	/**
	 * 初始化界面
	 */
	protected void initViews() {
	}

	/**
	 * 其他需要触发事件
	 */
	protected void initEvents(){

	}

	protected void initOthers(){

	}


	/**
	 * Wraps the page inside rl_base_container of title_bar_me and returns the whole title bar
	 * layout as the content view. The three TextView fields are set only here.
	 */
	private View addTitleBar(View tempView) {
		View view = View.inflate(this, R.layout.title_bar_me,null);
		leftButton = (TextView) view.findViewById(R.id.tv_left_btn);
		rightButton = (TextView) view.findViewById(R.id.tv_right_btn);
		titleView = (TextView) view.findViewById(R.id.tv_mid_title);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_base_container);
		// Must follow the findViewById calls, because it sets a listener on leftButton.
		setBackListener();
		layout.addView(tempView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	private void setBackListener() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	/**
	 * Overrides Activity.setTitle without calling super, so the call does nothing when there is no
	 * title bar.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if(titleView!=null) {
			titleView.setText(title);
		}
	}

	@Override
	public void setVisible(boolean isVisibleLeftBtn) {
		if(leftButton!=null) {
			if (isVisibleLeftBtn) {
				leftButton.setVisibility(View.VISIBLE);
			} else {
				leftButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The text is applied only when showing, and hiding keeps the previous text.
	 */
	public void showRightButton(boolean visible,String text){
		if (rightButton != null) {
			if (visible) {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText(text);
			} else {
				rightButton.setVisibility(View.INVISIBLE);
			}
		}

	}

	public TextView getRightButton(){
		// Returns null when the activity has no title bar.
		return rightButton ==null?null:rightButton;
	}

	public TextView getLeftButton(){
		return leftButton ==null?null:leftButton;
	}


	@Override
	protected void onResume() {
		super.onResume();
		current = this;
		ClickLogger.onResume(BaseApplication.appContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		current = null;
		ClickLogger.onPause(BaseApplication.appContext);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 获取当前的Activity对象
	 * 
	 * @return
	 */
	public static MBaseActivity getCurrent() {
		return current;
	}

	/**
	 * 跳转至新的界面
	 * 
	 * @param clazz
	 */
	public static void launch(Class<?> clazz) {
		current.startActivity(new Intent(current, clazz));
	}

	/**
	 * Adds the bundle's extras to the Intent and starts it from the resumed activity. If isFinish
	 * is true, that activity finishes right after, so the new screen replaces it.
	 */
	public static void launch(Class<?> clazz,Bundle bundle,boolean isFinish) {
		Intent intent = new Intent(current, clazz);
		intent.putExtras(bundle);
		current.startActivity(intent);
		if(isFinish) {
			current.finish();
		}
	}


	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public boolean isFinishing() {
		return super.isFinishing();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean isDestroyed() {
		return super.isDestroyed();
	}

}
