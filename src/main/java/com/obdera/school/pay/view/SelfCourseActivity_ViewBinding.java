/*
 * Binds SelfCourseActivity's title text, back button, list, select-all, total and checkout views
 * from a source view, and sends taps on the back, select-all and checkout views to the activity's
 * onClick. A lookup fails if an id is missing or its view has the wrong type. unbind reverses
 * every field assignment and listener, and it can run only once per binding.
 */
package com.obdera.school.pay.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class SelfCourseActivity_ViewBinding<T extends SelfCourseActivity> implements Unbinder {
  protected T target;

  private View leftBackView;

  private View selectAllView;

  private View goCountView;

  public SelfCourseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Unlike the test screen's binding, this one also binds the title bar's text and back button.
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.titlebarTextView, "field 'contentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leftButton, "field 'leftBackTv' and method 'onClick'");
    target.leftBackTv = Utils.castView(view, R.id.leftButton, "field 'leftBackTv'", TextView.class);
    leftBackView = view;
    // All three clickable views share one onClick; the view passed in lets it tell them apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerViewRv = Utils.findRequiredViewAsType(source, R.id.rv_recyclerView, "field 'recyclerViewRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.tv_select_all, "field 'selectAllTv'", TextView.class);
    selectAllView = view;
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
    // Calling unbind again throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentTv = null;
    target.leftBackTv = null;
    target.recyclerViewRv = null;
    target.selectAllTv = null;
    target.selectNumTv = null;
    target.goCountTv = null;

    // Clearing the listeners drops the anonymous classes' reference to target.
    leftBackView.setOnClickListener(null);
    leftBackView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    goCountView.setOnClickListener(null);
    goCountView = null;

    this.target = null;
  }
}
