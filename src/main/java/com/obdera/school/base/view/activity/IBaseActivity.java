/*
 * Base activity that inflates the subclass layout, binds ButterKnife views and registers with
 * EventBus for sticky events. It then runs the init hooks in a fixed order: views, MVP, listeners,
 * data, events. A static field holds whichever instance is currently resumed and is cleared on
 * pause, so static code can read it through getCurrent or start screens through launch.
 * ClickLogger is told about each resume and pause through the application context.
 */
package com.obdera.school.base.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import com.obdera.frame.activity.BaseApplication;
import com.stats.event.ClickLogger;

import org.simple.eventbus.EventBus;

public abstract class IBaseActivity extends FragmentActivity
{
	private static IBaseActivity current = null;// 当前激活的Activity

	/**
	 * 布局的id
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Binding comes after setContentView, so the annotated views exist, and before the hooks,
		// so every hook can use them.
		ButterKnife.bind(this);
		EventBus.getDefault().registerSticky(this);
		current = this;

		initViews();
		initMvp();
		initListeners();
		initData();
		initEvents();
	}

	/**
	 * 初始化界面
	 */
	protected void initViews()
	{
	}

	/**
	 * 初始化mvp
	 */
	protected void initMvp()
	{
	}

	/**
	 * 各种监听
	 */
	protected void initListeners()
	{
	}

	/**
	 * 初始化数据，数据源
	 */
	protected void initData()
	{
	}

	/**
	 * 其他需要触发事件
	 */
	protected void initEvents()
	{
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		current = this;
		ClickLogger.onResume(BaseApplication.appContext);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cleared on pause, so getCurrent returns null between this pause and the next resume of
		// any IBaseActivity.
		current = null;
		ClickLogger.onPause(BaseApplication.appContext);
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the sticky registration in onCreate.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 获取当前的Activity对象
	 * 
	 * @return
	 */
	public static IBaseActivity getCurrent()
	{
		return current;
	}

	/**
	 * 跳转至新的界面
	 * 
	 * @param clazz
	 */
	public static void launch(Class<?> clazz)
	{
		// Uses the resumed activity as the Intent's context, so it may only be called while some
		// IBaseActivity is resumed.
		current.startActivity(new Intent(current, clazz));
	}


	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
	}

	@Override
	public boolean isFinishing()
	{
		return super.isFinishing();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean isDestroyed()
	{
		return super.isDestroyed();
	}

}
