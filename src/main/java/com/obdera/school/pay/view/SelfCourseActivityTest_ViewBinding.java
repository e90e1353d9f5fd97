/*
 * Connects SelfCourseActivityTest's view fields to the views in its layout and routes taps on the
 * select-all and checkout views to the activity's onClick. The constructor looks up each id and
 * fails if a view is missing or has the wrong type. It keeps the two clickable views so that
 * unbind can detach their listeners.
 */
package com.obdera.school.pay.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class SelfCourseActivityTest_ViewBinding<T extends SelfCourseActivityTest> implements Unbinder {
  protected T target;

  private View selectAllView;

  private View goCountView;

  public SelfCourseActivityTest_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerViewRv = Utils.findRequiredViewAsType(source, R.id.rv_recyclerView, "field 'recyclerViewRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.tv_select_all, "field 'selectAllTv'", TextView.class);
    selectAllView = view;
    // A debounced listener: rapid repeated taps are collapsed, and the tap that gets through is
    // passed to onClick with the tapped view, whose id picks the branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.selectNumTv = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'selectNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_go_count, "field 'goCountTv' and method 'onClick'");
    target.goCountTv = Utils.castView(view, R.id.tv_go_count, "field 'goCountTv'", TextView.class);
    goCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerViewRv = null;
    target.selectAllTv = null;
    target.selectNumTv = null;
    target.goCountTv = null;

    // Listeners are removed so the views no longer hold the anonymous classes that reference the
    // activity.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    goCountView.setOnClickListener(null);
    goCountView = null;

    this.target = null;
  }
}
