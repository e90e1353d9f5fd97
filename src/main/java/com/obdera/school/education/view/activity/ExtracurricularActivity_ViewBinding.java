/*
 * Binds ExtracurricularActivity's views to its fields and routes clicks on five views to its
 * single onClick handler. The constructor looks up each view by ID, failing if one is missing or
 * has the wrong type, and keeps the clickable views in fields. unbind then nulls the activity's
 * fields and detaches those listeners. A binding can be unbound only once, and a second call
 * throws.
 */
package com.obdera.school.education.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class ExtracurricularActivity_ViewBinding<T extends ExtracurricularActivity> implements Unbinder {
  protected T target;

  /**
   * These views are kept only so unbind can remove the click listeners set on them.
   */
  private View meItemsView;
  private View taskLibraryView;
  private View manageView;
  private View statisticsView;
  private View addView;

  public ExtracurricularActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_me_items, "field 'meItemsTv' and method 'onClick'");
    target.meItemsTv = Utils.castView(view, R.id.tv_me_items, "field 'meItemsTv'", TextView.class);
    meItemsView = view;
    // DebouncingOnClickListener forwards the click to onClick. The clicked view is passed on, so
    // onClick can switch on its ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_task_library, "field 'taskLibraryTv' and method 'onClick'");
    target.taskLibraryTv = Utils.castView(view, R.id.tv_task_library, "field 'taskLibraryTv'", TextView.class);
    taskLibraryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_manage, "field 'manageTv' and method 'onClick'");
    target.manageTv = Utils.castView(view, R.id.tv_manage, "field 'manageTv'", TextView.class);
    manageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_statistics, "field 'statisticsTv' and method 'onClick'");
    target.statisticsTv = Utils.castView(view, R.id.tv_statistics, "field 'statisticsTv'", TextView.class);
    statisticsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views have no click handler, so only their fields are assigned.
    target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
    target.refreshItemSrl = Utils.findRequiredViewAsType(source, R.id.srl_refresh_item, "field 'refreshItemSrl'", SwipeRefreshLayout.class);
    target.emptyIconIv = Utils.findRequiredViewAsType(source, R.id.iv_empty_icon, "field 'emptyIconIv'", TextView.class);
    // The right button gets a click handler but no field. The activity reaches that view through
    // getRightButton instead.
    view = Utils.findRequiredView(source, R.id.tv_right_btn, "method 'onClick'");
    addView = view;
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
        // Fails on a second call, because target is set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.meItemsTv = null;
        target.taskLibraryTv = null;
        target.manageTv = null;
        target.statisticsTv = null;
        target.showItemRv = null;
        target.refreshItemSrl = null;
        target.emptyIconIv = null;

        // Listeners are removed so these views no longer hold references back to the target
        // through the forwarding callbacks.
        meItemsView.setOnClickListener(null);
        meItemsView = null;
        taskLibraryView.setOnClickListener(null);
        taskLibraryView = null;
        manageView.setOnClickListener(null);
        manageView = null;
        statisticsView.setOnClickListener(null);
        statisticsView = null;
        addView.setOnClickListener(null);
        addView = null;
    }
}
