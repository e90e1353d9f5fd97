/*
 * Base fragment that inflates the subclass layout, binds ButterKnife to it and can wrap it in the
 * title_bar_me bar. The bar's left button finishes the host activity. Static fields hold the last
 * host activity and context that any BaseFragment saw, for static getters. onActivityCreated
 * registers with EventBus and runs the init hooks after the view exists, and onDestroy
 * unregisters.
 */
package com.obdera.school.base.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obdera.school.R;

import java.lang.ref.WeakReference;

import org.simple.eventbus.EventBus;

/**
 * 使用了弱引用
 */
public abstract class BaseFragment extends Fragment {
	
	/**
	 * Shared by every BaseFragment instance and set on create and on resume, so it holds the host
	 * of whichever fragment ran most recently.
	 */
	private static Activity activity = null;

	/**
	 * Set only in onCreate, so unlike activity it is not refreshed on resume.
	 */
	private static Context context = null;
	
	private TextView leftButton;
	private TextView rightButton;
	private TextView titleView;

    /**
     * Weak reference, so the cached view can be collected once nothing else holds it.
     */
    protected WeakReference<View> cachedView;

    protected View rootView;


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cache is rebuilt when the field is null or the referenced view has been collected.
		if(cachedView==null||cachedView.get()==null){
			rootView = inflater.inflate(getLayoutId(), container,false);
			cachedView = new WeakReference<>(rootView);
			ButterKnife.bind(this,cachedView.get());
		}else {
			//先删除父容器
			ViewGroup parent = (ViewGroup) cachedView.get().getParent();
			if (parent != null) {
				parent.removeView(cachedView.get());
			}
		}

		// After either branch a new view is inflated and bound, and that new view is the one
		// returned. rootView ends up pointing to it rather than to the cached view.
		rootView = inflater.inflate(getLayoutId(), container,false);
		ButterKnife.bind(this,rootView);
		// With a title bar, the returned view is the bar layout, and rootView sits inside it.
		return hasTitleBar()?addTitleBar(rootView):rootView;
	}

	/**
	 * 是否有titilebar
	 *
	 * @return
	 */
	protected boolean hasTitleBar() {
		return true;
	}

	private View addTitleBar(View view) {
		// The title text is read from getTitle only here, when the view is created.
		View titleBar = View.inflate(getActivity(), R.layout.title_bar_me,null);
		leftButton = (TextView) titleBar.findViewById(R.id.tv_left_btn);
		rightButton = (TextView) titleBar.findViewById(R.id.tv_right_btn);
		titleView = (TextView) titleBar.findViewById(R.id.tv_mid_title);
		titleView.setText(getTitle());
		RelativeLayout layout = (RelativeLayout) titleBar.findViewById(R.id.rl_base_container);
		bindLeftButton();
		layout.addView(view);
		return titleBar;
	}

	protected String getTitle() {
		return "";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Plain registration, unlike the sticky registration the activity bases use, and paired
		// with unregister in onDestroy.
		EventBus.getDefault().register(this);
		// Runs after onCreateView, so hooks can use the bound views and, with a title bar, the
		// bar's buttons.
		initParams();
		initView();
		initData();
		initListeners();
		initEvents();
		initOthers();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}



	protected void initParams() {}

	protected void initView() {}

	protected void initListeners() {}

	protected void initData() {}

	protected void initEvents() {}

	protected void initOthers() {
	}

	/**
	 * 布局的id
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	private void bindLeftButton() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes this fragment's host activity.
				getActivity().finish();
			}
		});

	}

	/**
	 * The text is applied only when showing, and nothing happens when there is no title bar.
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
		return rightButton ==null?null:rightButton;
	}

	public TextView getLeftButton(){
		return leftButton ==null?null:leftButton;
	}

	/**
	 * 获取当前的Activity
	 * 
	 * @return
	 */
	public static Activity getCurrentActivity() {
		return activity;
	}

	public static Context getCurrentContext() {
		return context;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the shared static field so it points to this fragment's host when the fragment
		// comes to the front.
		activity = getActivity();

	}



}
