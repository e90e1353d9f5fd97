/*
 * Binds the GroupSettingActivity layout to the activity's @BindView fields and sends four clicks
 * (class name, left, right and add group) to its single onClick. The constructor looks up each
 * view by id and casts it where a typed field needs that. It keeps each clickable view in a
 * private field so that unbind can detach its listener. unbind may run only once: it clears
 * target, so a second call throws.
 */
package com.obdera.school.education.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdera.school.R;

/**
 * @Title: GroupSettingActivity_ViewBinding
 * @Package com.obdera.school.education.view.activity
 * @Description: 小组管理页面(GroupSettingActivity)绑定类
 */
public class GroupSettingActivity_ViewBinding<T extends GroupSettingActivity> implements Unbinder {
	/**
	 * The activity being bound. It is set to null by unbind, and a second unbind detects this and
	 * throws.
	 */
	protected T target;

	private View classNameView;
	private View rightBtnView;
	private View leftBtnView;
	private View addGroupView;

	public GroupSettingActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
	  	target.tvMidTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_mid_title, "field 'tvMidTitle'", TextView.class);
		// The class-name view needs both a field and a listener, so it is fetched once without a
		// type and then cast.
		view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_class_name, "field 'classNameTv' and method 'onClick'");
		target.classNameTv = butterknife.internal.Utils.castView(view, R.id.tv_class_name, "field 'classNameTv'", TextView.class);
		classNameView = view;
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// ruleLineV is declared as a plain View, so no cast is needed. It serves as the popup's
		// anchor.
		target.ruleLineV = butterknife.internal.Utils.findRequiredView(source, R.id.tv_rule_line, "field 'ruleLineV'");
		target.recyclerViewRv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_recycler_view, "field 'recyclerViewRv'", RecyclerView.class);
		// The left, right and add-group views have no fields on the activity. They are kept only
		// so their listeners can be cleared.
		view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_left_btn, "method 'onClick'");
		leftBtnView = view;
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// This click reaches the activity's onClick, whose switch has no case for this id.
		view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_right_btn, "method 'onClick'");
		rightBtnView = view;
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_add_group, "method 'onClick'");
		addGroupView = view;
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.tvMidTitle = null;
		target.classNameTv = null;
		target.ruleLineV = null;
		target.recyclerViewRv = null;

		// Clearing each listener drops the anonymous class holding target before the view
		// reference is released.
		classNameView.setOnClickListener(null);
		classNameView = null;
		rightBtnView.setOnClickListener(null);
		rightBtnView = null;
		leftBtnView.setOnClickListener(null);
		leftBtnView = null;
		addGroupView.setOnClickListener(null);
		addGroupView = null;

		this.target = null;
	}
}
