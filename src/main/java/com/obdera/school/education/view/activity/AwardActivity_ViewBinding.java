/*
 * Binds AwardActivity's fields to views of its layout and routes clicks on the right button, the
 * class name and the left button to target.onClick. The three clickable views are also kept here
 * so unbind can remove their listeners before releasing the target.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.education.widget.NoScrollExpandableListView;

public class AwardActivity_ViewBinding<T extends AwardActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the click listeners; the left button has no activity field and
   * exists only here.
   */
  private View rightBtnView;
  private View classNameView;
  private View leftBtnView;

  public AwardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_right_btn, "field 'rightBtnTv' and method 'onClick'");
    target.rightBtnTv = Utils.castView(view, R.id.tv_right_btn, "field 'rightBtnTv'", TextView.class);
    rightBtnView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a double tap sends one submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_class_name, "field 'classNameTv' and method 'onClick'");
    target.classNameTv = Utils.castView(view, R.id.tv_class_name, "field 'classNameTv'", TextView.class);
    classNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ruleLineTv = Utils.findRequiredView(source, R.id.tv_rule_line, "field 'ruleLineTv'");
    target.taskListLv = Utils.findRequiredViewAsType(source, R.id.lv_task_list, "field 'taskListLv'", NoScrollExpandableListView.class);
    // Bound for the click alone; onClick finishes the activity on this id.
    view = Utils.findRequiredView(source, R.id.tv_left_btn, "method 'onClick'");
    leftBtnView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rightBtnTv = null;
    target.classNameTv = null;
    target.ruleLineTv = null;
    target.taskListLv = null;

    // Listeners are removed before the references drop, so the views no longer call into the
    // target after unbind.
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    classNameView.setOnClickListener(null);
    classNameView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;

    this.target = null;
  }
}
