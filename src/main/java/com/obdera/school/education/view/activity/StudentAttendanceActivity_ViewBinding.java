/*
 * Binds two required views of StudentAttendanceActivity, tv_student_sign and tv_student_leave, so
 * a click on either is forwarded to the activity's onClick, and undoes that binding on unbind. The
 * binder keeps the two view references in its own fields only so unbind can detach their listeners
 * later.
 */
package com.obdera.school.education.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class StudentAttendanceActivity_ViewBinding<T extends StudentAttendanceActivity> implements Unbinder {
  protected T target;

  private View studentSignView;

  private View studentLeaveView;

  /**
   * findRequiredView throws when an id is missing, so a layout without either id fails when
   * binding runs rather than when someone clicks.
   */
  public StudentAttendanceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_student_sign, "method 'onClick'");
    studentSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_student_leave, "method 'onClick'");
    studentLeaveView = view;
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

    studentSignView.setOnClickListener(null);
    studentSignView = null;
    studentLeaveView.setOnClickListener(null);
    studentLeaveView = null;

    this.target = null;
  }
}
