/*
 * Binds StudentExtracurricularDetailActivity to its layout. taskDescribeTv is filled as a plain
 * field. Each of six TextViews is filled into a field and given a listener that forwards clicks to
 * the activity's onClick. The binder also keeps the six views in its own fields so unbind can
 * detach their listeners; unbind then clears taskDescribeTv and those binder fields.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class StudentExtracurricularDetailActivity_ViewBinding<T extends StudentExtracurricularDetailActivity> implements Unbinder {
  /**
   * unbind sets this field to null, which is how a second unbind call is detected and rejected.
   */
  protected T target;

  private View studentSignView;

  private View studentLeaveView;

  private View studentHomeworkView;

  private View studentAppraiseView;

  private View studentLeaderView;

  private View studentScoreView;

  /**
   * Every required lookup throws when its id is absent and names the field or method in its
   * message, so a layout missing any of the seven ids fails here.
   */
  public StudentExtracurricularDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.taskDescribeTv = Utils.findRequiredViewAsType(source, R.id.tv_task_describe, "field 'taskDescribeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_student_sign, "field 'studentSignTv' and method 'onClick'");
    // The view found once serves both the typed field and the click listener, and castView throws
    // if it is not a TextView.
    target.studentSignTv = Utils.castView(view, R.id.tv_student_sign, "field 'studentSignTv'", TextView.class);
    studentSignView = view;
    // Every listener calls the same onClick, which tells the views apart by id. Debouncing ignores
    // a second click made before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_student_leave, "field 'studentLeaveTv' and method 'onClick'");
    target.studentLeaveTv = Utils.castView(view, R.id.tv_student_leave, "field 'studentLeaveTv'", TextView.class);
    studentLeaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_student_homework, "field 'studentHomeworkTv' and method 'onClick'");
    target.studentHomeworkTv = Utils.castView(view, R.id.tv_student_homework, "field 'studentHomeworkTv'", TextView.class);
    studentHomeworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_student_appraise, "field 'studentAppraiseTv' and method 'onClick'");
    target.studentAppraiseTv = Utils.castView(view, R.id.tv_student_appraise, "field 'studentAppraiseTv'", TextView.class);
    studentAppraiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_student_leader, "field 'studentLeaderTv' and method 'onClick'");
    target.studentLeaderTv = Utils.castView(view, R.id.tv_student_leader, "field 'studentLeaderTv'", TextView.class);
    studentLeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_student_score, "field 'studentScoreTv' and method 'onClick'");
    target.studentScoreTv = Utils.castView(view, R.id.tv_student_score, "field 'studentScoreTv'", TextView.class);
    studentScoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the rest of unbind still reach the target after the field has been
    // cleared.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskDescribeTv = null;
    // Removing each listener breaks the path from that view back to the activity through the
    // anonymous listener.
    studentSignView.setOnClickListener(null);
    studentSignView = null;
    studentLeaveView.setOnClickListener(null);
    studentLeaveView = null;
    studentHomeworkView.setOnClickListener(null);
    studentHomeworkView = null;
    studentAppraiseView.setOnClickListener(null);
    studentAppraiseView = null;
    studentLeaderView.setOnClickListener(null);
    studentLeaderView = null;
    studentScoreView.setOnClickListener(null);
    studentScoreView = null;

    this.target = null;
  }
}
