/*
 * Wires StudentExtracurricularActivity to its layout. Three views, tv_group_leader, tv_me_items
 * and tv_data_statistics, forward clicks to onClick, and four fields on the activity are filled,
 * including groupLeaderTv, which is both a field and a click source. unbind removes the three
 * listeners and drops the view references, and a second call throws IllegalStateException.
 */
package com.obdera.school.education.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class StudentExtracurricularActivity_ViewBinding<T extends StudentExtracurricularActivity> implements Unbinder {
  protected T target;

  private View groupLeaderView;

  private View meItemsView;

  private View dataStatisticsView;

  /**
   * Each required lookup throws if its id is missing, so a layout lacking any of these six ids
   * fails as soon as binding runs.
   */
  public StudentExtracurricularActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_group_leader, "field 'groupLeaderTv' and method 'onClick'");
    // castView checks that the view already found is a TextView, so groupLeaderTv and the click
    // listener share one view.
    target.groupLeaderTv = Utils.castView(view, R.id.tv_group_leader, "field 'groupLeaderTv'", TextView.class);
    groupLeaderView = view;
    // The debouncing listener ignores a click that arrives while another is still being handled,
    // so a quick double tap starts one launch rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
    target.refreshItemSrl = Utils.findRequiredViewAsType(source, R.id.srl_refresh_item, "field 'refreshItemSrl'", SwipeRefreshLayout.class);
    target.emptyPageRl = Utils.findRequiredViewAsType(source, R.id.rl_empty_page, "field 'emptyPageRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_me_items, "method 'onClick'");
    meItemsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_data_statistics, "method 'onClick'");
    dataStatisticsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    groupLeaderView.setOnClickListener(null);
    groupLeaderView = null;
    meItemsView.setOnClickListener(null);
    meItemsView = null;
    dataStatisticsView.setOnClickListener(null);
    dataStatisticsView = null;

    this.target = null;
  }
}
