/*
 * Binds StudentExtracurricularListDetailActivity: the tab layout, pager and title TextView go into
 * the activity's fields. tv_left_btn gets a debouncing listener that calls the no-argument
 * onClick, which closes the screen. unbind nulls the three fields and detaches the listener, and
 * calling it twice throws IllegalStateException.
 */
package com.obdera.school.education.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class StudentExtracurricularListDetailActivity_ViewBinding<T extends StudentExtracurricularListDetailActivity> implements Unbinder {
  protected T target;

  private View leftBtnView;

  /**
   * This binder suits only layouts that hold all four ids, because each required lookup throws
   * when one is missing.
   */
  public StudentExtracurricularListDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tabTbl = Utils.findRequiredViewAsType(source, R.id.tbl_tab, "field 'tabTbl'", TabLayout.class);
    target.pagerVp = Utils.findRequiredViewAsType(source, R.id.vp_pager, "field 'pagerVp'", ViewPager.class);
    target.midTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_mid_title, "field 'midTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_left_btn, "method 'onClick'");
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabTbl = null;
    target.pagerVp = null;
    target.midTitleTv = null;
    // Detaching the listener drops its reference back to the activity.
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;

    this.target = null;
  }
}
