/*
 * Binds the add-group screen's expandable list to its activity field. Clicks on the add-group,
 * left and right buttons all go to the activity's single onClick, which tells them apart by view
 * id. The three clickable views are kept here only so unbind can detach their listeners. unbind
 * also nulls taskListLv and then target, so a second call throws.
 */
package com.obdera.school.education.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.education.widget.NoScrollExpandableListView;

public class StudentAddGroupActivity_ViewBinding<T extends StudentAddGroupActivity> implements Unbinder {
  protected T target;

  private View groupAddView;

  private View leftBtnView;

  private View rightBtnView;

  public StudentAddGroupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws, naming taskListLv, if the layout lacks this id or the view is not a
    // NoScrollExpandableListView.
    target.taskListLv = Utils.findRequiredViewAsType(source, R.id.lv_task_list, "field 'taskListLv'", NoScrollExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.iv_group_add, "method 'onClick'");
    groupAddView = view;
    // The debouncing listener ignores rapid repeat taps, so one tap opens a single add-group
    // dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left_btn, "method 'onClick'");
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right_btn, "method 'onClick'");
    rightBtnView = view;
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

    // Nulling the field drops the activity's reference to the list view when the binding is
    // released.
    target.taskListLv = null;

    groupAddView.setOnClickListener(null);
    groupAddView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;

    this.target = null;
  }
}
