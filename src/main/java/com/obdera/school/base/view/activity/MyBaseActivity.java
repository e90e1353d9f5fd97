/*
 * Base activity that can stack a title bar above the subclass layout in a vertical LinearLayout.
 * The activity itself handles clicks on the bar: the left button finishes the resumed activity,
 * and the right button calls actionListener when it is set. onCreate binds ButterKnife views,
 * registers with EventBus and runs the init hooks in order: params, view, listeners, data, events.
 * A static field tracks the resumed instance, and ClickLogger is told about each resume and pause.
 */
package com.obdera.school.base.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.school.R;
import com.stats.event.ClickLogger;

import org.simple.eventbus.EventBus;

/**
 * A subclass that overrides onClick must call super, or the title bar buttons stop working.
 */
public abstract class MyBaseActivity extends FragmentActivity implements View.OnClickListener {
	private static MyBaseActivity current = null;// 当前激活的Activity

	private TextView titleTextView;

	private TextView leftButton;

	private TextView rightButton;
	/**
	 * Called by the right button; a click does nothing while this is null.
	 */
	private ActionListener actionListener;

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
		View tempView = View.inflate(this, getLayoutId(),null);
		setContentView(hasTitleBar()?addTitleBar(tempView):tempView);
		ButterKnife.bind(this);
		EventBus.getDefault().registerSticky(this);
		current = this;
		// initParams runs first so that values from the Intent are ready before the views and data
		// are set up.
		initParams();
		initView();
		initListeners();
		initData();
		initEvents();
	}

	/**
	 * 初始化变量，从意图传进来的值
	 */
	protected void initParams() {
	}

	/**
	 * 初始化界面
	 */
	protected void initView() {
	}

	/**
	 * 各种监听
	 */
	protected void initListeners() {
	}

	/**
	 * 初始化数据，数据源
	 */
	protected void initData() {
	}

	/**
	 * 其他需要触发事件
	 */
	protected void initEvents(){

	}


	private View addTitleBar(View tempView) {
		// Vertical order puts the title bar on top and the page below it.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
        // With a non-null root, inflate attaches the title bar to layout and returns layout, so
        // the lookups below search the whole column.
        View view = View.inflate(this, R.layout.title_bar,layout);
		titleTextView = (TextView) view.findViewById(R.id.titlebarTextView);

		leftButton = (TextView) view.findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);

		rightButton = (TextView)view.findViewById(R.id.rightButton);
		rightButton.setOnClickListener(this);

		// Added after the title bar, so the page sits below it and fills the rest.
		layout.addView(tempView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// The returned layout becomes the content view, and the fields above keep references to
		// its buttons.
		return layout;
	}

	


	@Override
	public void setTitle(CharSequence title) {
		if(titleTextView!=null) {
			titleTextView.setText(title);
		}
	}

	/**
	 * Overrides Activity.setVisible without calling super. It needs the title bar, because
	 * leftButton is set only in addTitleBar.
	 */
	@Override
	public void setVisible(boolean isVisibleLeftBtn) {
		if(isVisibleLeftBtn)
		{
			leftButton.setVisibility(View.VISIBLE);
		}else
		{
			leftButton.setVisibility(View.INVISIBLE);
		}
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
	public static MyBaseActivity getCurrent() {
		return current;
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

	@Override
	public void onClick(View v) {
		// Only the two title bar ids are handled here, and clicks on any other view are ignored.
		switch (v.getId()) {
			case R.id.leftButton:
				// Finishes the resumed activity, which is the one whose bar was clicked while it
				// is in front.
				current.finish();
				break;
			case R.id.rightButton:
				if (actionListener != null) {
					actionListener.onAction();
				}
				break;
		}
	}

	/**
	 * Callback for the right title bar button, read from the actionListener field.
	 */
	public interface ActionListener{
		void  onAction();
	}
}
