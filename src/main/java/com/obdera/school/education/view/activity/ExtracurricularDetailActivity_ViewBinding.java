/*
 * Binds the ExtracurricularDetailActivity layout to the activity's fields and sends three button
 * clicks to its onClick, and unbind undoes all of it. The constructor looks up each view by id in
 * the source view and casts it to the type it expects. It keeps the three clickable views in
 * private fields so that unbind can detach their listeners. unbind may run only once: it clears
 * target, so a second call throws.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdera.school.R;
import com.obdera.school.daysign.view.WeekDayView;
import com.obdera.school.education.view.view.iview.SlideCalendarView;

/**
 * @Title: ExtracurricularDetailActivity_ViewBinding
 * @Package com.obdera.school.education.view.activity
 * @Description: butterknife 生成的绑定类
 */
public class ExtracurricularDetailActivity_ViewBinding<T extends ExtracurricularDetailActivity> implements Unbinder {
	/**
	 * The activity being bound. unbind sets it to null, and that is how a repeated unbind is
	 * detected.
	 */
	protected T target;

	/**
	 * These are kept only so that unbind can reach the clickable views. The detail button has no
	 * field on the activity.
	 */
	private View detailBtnView;
	private View rightBtnView;
	private View leftBtnView;

	public ExtracurricularDetailActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.dayShowMv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mv_day_show, "field 'dayShowMv'", SlideCalendarView.class);
		target.weekWdv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wdv_week, "field 'weekWdv'", WeekDayView.class);
		// The untyped view is fetched first because the same view is used both for the cast field
		// and for the click listener.
		view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_left_btn, "field 'leftBtnTv' and method 'onClick'");
		target.leftBtnTv = butterknife.internal.Utils.castView(view, R.id.tv_left_btn, "field 'leftBtnTv'", TextView.class);
		leftBtnView = view;
		// Every click listener forwards to the one target.onClick, so the activity has to tell the
		// buttons apart by view id.
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.midTitleTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_mid_title, "field 'midTitleTv'", TextView.class);
		view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_right_btn, "field 'rightBtnIv' and method 'onClick'");
		target.rightBtnIv = butterknife.internal.Utils.castView(view, R.id.tv_right_btn, "field 'rightBtnIv'", TextView.class);
		rightBtnView = view;
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.activityListLv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lv_activity_list, "field 'activityListLv'", ListView.class);
		// Only the click is bound here. No activity field receives this button.
		view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_activity_detail, "method 'onClick'");
		detailBtnView = view;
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

		target.weekWdv = null;
		target.dayShowMv = null;
		target.leftBtnTv = null;
		target.midTitleTv = null;
		target.rightBtnIv = null;
		target.activityListLv = null;

		// Clearing each listener drops the anonymous class, which holds a reference to target,
		// before the view reference is released.
		leftBtnView.setOnClickListener(null);
		leftBtnView = null;
		rightBtnView.setOnClickListener(null);
		rightBtnView = null;
		detailBtnView.setOnClickListener(null);
		detailBtnView = null;

		this.target = null;
	}
}
