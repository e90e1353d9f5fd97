/*
 * Binds the views of the calendar task detail screen to fields of a CalendarTaskDetailActivity and
 * wires eight clickable views, five location rows and three task buttons, to the activity's single
 * onClick method. The constructor does every lookup at once against the inflated source view, so a
 * layout that lacks a listed id, or holds a view of another type there, fails during construction
 * rather than later. unbind reverses the work in a fixed order: it nulls each field it set,
 * detaches each stored listener and finally clears target, after which the binding object is
 * spent.
 */
package com.obdera.school.education.view.activity;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

/**
 * Generic over T so the binding also accepts a subclass of the activity; target is typed as T, so
 * every field write below lands on that instance.
 */
public class CalendarTaskDetailActivity_ViewBinding<T extends CalendarTaskDetailActivity> implements Unbinder {
  protected T target;
  /**
   * Each of these eight fields keeps a clickable view the constructor found, because unbind nulls
   * the target's fields before it detaches listeners and needs its own reference to reach the
   * views.
   */
  private View attendanceLocationView;
  private View homeworkLocationView;
  private View teacherLocationView;
  private View leaderLocationView;
  private View studentLocationView;
  private View taskEditView;
  private View taskStopView;
  private View taskDeleteView;

  /**
   * Every lookup uses the required variant: a missing id throws IllegalStateException carrying the
   * quoted description, and castView throws the same way when the view has a different class. Each
   * clickable view goes through the same four steps: find it, cast it into the field, remember it,
   * then set a listener.
   */
  public CalendarTaskDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The first two views are display-only, so they are found and type-checked in one call and
    // stored straight into the target.
    target.leaderEvaluateTv = Utils.findRequiredViewAsType(source, R.id.tv_leader_evaluate, "field 'leaderEvaluateTv'", TextView.class);
    target.timeLocationRl = Utils.findRequiredViewAsType(source, R.id.rl_time_location, "field 'timeLocationRl'", RelativeLayout.class);
    // The description names both the field and the method because this one view serves both
    // bindings, so an error message points at both.
    view = Utils.findRequiredView(source, R.id.ll_attendance_location, "field 'attendanceLocationLl' and method 'onClick'");
    target.attendanceLocationLl = Utils.castView(view, R.id.ll_attendance_location, "field 'attendanceLocationLl'", LinearLayout.class);
    attendanceLocationView = view;
    // DebouncingOnClickListener drops further clicks that arrive before the main thread re-enables
    // it, so a quick double tap on a row reaches onClick once. The anonymous listener captures
    // target, which is why unbind has to detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eight listeners call the same method with the clicked view, so the activity's
        // onClick has to tell them apart by v.getId().
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_homework_location, "field 'homeworkLocationLl' and method 'onClick'");
    target.homeworkLocationLl = Utils.castView(view, R.id.ll_homework_location, "field 'homeworkLocationLl'", LinearLayout.class);
    homeworkLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_teacher_location, "field 'teacherLocationLl' and method 'onClick'");
    target.teacherLocationLl = Utils.castView(view, R.id.ll_teacher_location, "field 'teacherLocationLl'", LinearLayout.class);
    teacherLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_leader_location, "field 'leaderLocationLl' and method 'onClick'");
    target.leaderLocationLl = Utils.castView(view, R.id.ll_leader_location, "field 'leaderLocationLl'", LinearLayout.class);
    leaderLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_student_location, "field 'studentLocationLl' and method 'onClick'");
    target.studentLocationLl = Utils.castView(view, R.id.ll_student_location, "field 'studentLocationLl'", LinearLayout.class);
    studentLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here the views are display-only: found, type-checked and stored, with nothing kept for
    // unbind beyond the target field itself.
    target.taskNameTv = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'taskNameTv'", TextView.class);
    target.taskDescribeTv = Utils.findRequiredViewAsType(source, R.id.tv_task_describe, "field 'taskDescribeTv'", TextView.class);
    target.iconOneIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_one, "field 'iconOneIv'", ImageView.class);
    target.attendanceNormalTv = Utils.findRequiredViewAsType(source, R.id.tv_attendance_normal, "field 'attendanceNormalTv'", TextView.class);
    target.attendanceLateTv = Utils.findRequiredViewAsType(source, R.id.tv_attendance_late, "field 'attendanceLateTv'", TextView.class);
    target.attendanceMatterTv = Utils.findRequiredViewAsType(source, R.id.tv_attendance_matter, "field 'attendanceMatterTv'", TextView.class);
    target.attendanceFallTv = Utils.findRequiredViewAsType(source, R.id.tv_attendance_fall, "field 'attendanceFallTv'", TextView.class);
    target.tv_attendance_queqin = Utils.findRequiredViewAsType(source, R.id.tv_attendance_queqin, "field 'tv_attendance_queqin'", TextView.class);
    target.attendanceSetLL = Utils.findRequiredViewAsType(source, R.id.ll_attendance_set, "field 'attendanceSetLL'", LinearLayout.class);
    target.iconTwoIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_two, "field 'iconTwoIv'", ImageView.class);
    target.homeworkTotalTv = Utils.findRequiredViewAsType(source, R.id.tv_homework_total, "field 'homeworkTotalTv'", TextView.class);
    target.homeworkNeedTv = Utils.findRequiredViewAsType(source, R.id.tv_homework_need, "field 'homeworkNeedTv'", TextView.class);
    target.homeworkPictureTv = Utils.findRequiredViewAsType(source, R.id.tv_homework_picture, "field 'homeworkPictureTv'", TextView.class);
    target.homeworkSayTv = Utils.findRequiredViewAsType(source, R.id.tv_homework_say, "field 'homeworkSayTv'", TextView.class);
    target.homeworkSetLl = Utils.findRequiredViewAsType(source, R.id.ll_homework_set, "field 'homeworkSetLl'", LinearLayout.class);
    target.iconThreeIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_three, "field 'iconThreeIv'", ImageView.class);
    target.teacherEvaluateTv = Utils.findRequiredViewAsType(source, R.id.tv_teacher_evaluate, "field 'teacherEvaluateTv'", TextView.class);
    target.teacherLevelTv = Utils.findRequiredViewAsType(source, R.id.tv_teacher_level, "field 'teacherLevelTv'", TextView.class);
    target.teacherSetLL = Utils.findRequiredViewAsType(source, R.id.ll_teacher_set, "field 'teacherSetLL'", LinearLayout.class);
    target.iconFourIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_four, "field 'iconFourIv'", ImageView.class);
    target.leaderLevelTv = Utils.findRequiredViewAsType(source, R.id.tv_leader_level, "field 'leaderLevelTv'", TextView.class);
    target.leaderAwardTv = Utils.findRequiredViewAsType(source, R.id.tv_leader_award, "field 'leaderAwardTv'", TextView.class);
    target.leaderSetLl = Utils.findRequiredViewAsType(source, R.id.ll_leader_set, "field 'leaderSetLl'", LinearLayout.class);
    target.iconFiveIv = Utils.findRequiredViewAsType(source, R.id.iv_icon_five, "field 'iconFiveIv'", ImageView.class);
    target.studentTotalTv = Utils.findRequiredViewAsType(source, R.id.tv_student_total, "field 'studentTotalTv'", TextView.class);
    target.studentTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_student_type, "field 'studentTypeTv'", TextView.class);
    target.studentPeopleTv = Utils.findRequiredViewAsType(source, R.id.tv_student_people, "field 'studentPeopleTv'", TextView.class);
    target.studentAwardTv = Utils.findRequiredViewAsType(source, R.id.tv_student_award, "field 'studentAwardTv'", TextView.class);
    target.studentSetLl = Utils.findRequiredViewAsType(source, R.id.ll_student_set, "field 'studentSetLl'", LinearLayout.class);
    target.taskTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_task_type, "field 'taskTypeTv'", TextView.class);
    target.taskRecycleTv = Utils.findRequiredViewAsType(source, R.id.tv_task_recycle, "field 'taskRecycleTv'", TextView.class);
    target.everymonthStartTv = Utils.findRequiredViewAsType(source, R.id.tv_everymonth_start, "field 'everymonthStartTv'", TextView.class);
    target.everymonthEndTv = Utils.findRequiredViewAsType(source, R.id.tv_everymonth_end, "field 'everymonthEndTv'", TextView.class);
    target.everymonthTimeStartTv = Utils.findRequiredViewAsType(source, R.id.tv_everymonth_time_start, "field 'everymonthTimeStartTv'", TextView.class);
    target.everymonthTimeEndTv = Utils.findRequiredViewAsType(source, R.id.tv_everymonth_time_end, "field 'everymonthTimeEndTv'", TextView.class);
    // The three action buttons follow the same find, cast, store and listen sequence as the
    // location rows and share the same onClick.
    view = Utils.findRequiredView(source, R.id.btn_task_edit, "field 'taskEditBtn' and method 'onClick'");
    target.taskEditBtn = Utils.castView(view, R.id.btn_task_edit, "field 'taskEditBtn'", Button.class);
    taskEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_task_stop, "field 'taskStopBtn' and method 'onClick'");
    target.taskStopBtn = Utils.castView(view, R.id.btn_task_stop, "field 'taskStopBtn'", Button.class);
    taskStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_task_delete, "field 'taskDeleteBtn' and method 'onClick'");
    target.taskDeleteBtn = Utils.castView(view, R.id.btn_task_delete, "field 'taskDeleteBtn'", Button.class);
    taskDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: once it is null a second call throws here instead of
    // failing on the already-cleared views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // One assignment for each field the constructor set, so the activity holds no views after
    // teardown.
    target.leaderEvaluateTv = null;
    target.timeLocationRl = null;
    target.attendanceLocationLl = null;
    target.homeworkLocationLl = null;
    target.teacherLocationLl = null;
    target.leaderLocationLl = null;
    target.studentLocationLl = null;
    target.taskNameTv = null;
    target.taskDescribeTv = null;
    target.iconOneIv = null;
    target.attendanceNormalTv = null;
    target.attendanceLateTv = null;
    target.attendanceMatterTv = null;
    target.attendanceFallTv = null;
    target.tv_attendance_queqin = null;
    target.attendanceSetLL = null;
    target.iconTwoIv = null;
    target.homeworkTotalTv = null;
    target.homeworkNeedTv = null;
    target.homeworkPictureTv = null;
    target.homeworkSayTv = null;
    target.homeworkSetLl = null;
    target.iconThreeIv = null;
    target.teacherEvaluateTv = null;
    target.teacherLevelTv = null;
    target.teacherSetLL = null;
    target.iconFourIv = null;
    target.leaderLevelTv = null;
    target.leaderAwardTv = null;
    target.leaderSetLl = null;
    target.iconFiveIv = null;
    target.studentTotalTv = null;
    target.studentTypeTv = null;
    target.studentPeopleTv = null;
    target.studentAwardTv = null;
    target.studentSetLl = null;
    target.taskTypeTv = null;
    target.taskRecycleTv = null;
    target.everymonthStartTv = null;
    target.everymonthEndTv = null;
    target.everymonthTimeStartTv = null;
    target.everymonthTimeEndTv = null;
    target.taskEditBtn = null;
    target.taskStopBtn = null;
    target.taskDeleteBtn = null;

    // Listeners are removed through the stored views, since the target fields were nulled just
    // above; each removal drops an anonymous listener and with it that listener's reference to the
    // activity.
    attendanceLocationView.setOnClickListener(null);
    attendanceLocationView = null;
    homeworkLocationView.setOnClickListener(null);
    homeworkLocationView = null;
    teacherLocationView.setOnClickListener(null);
    teacherLocationView = null;
    leaderLocationView.setOnClickListener(null);
    leaderLocationView = null;
    studentLocationView.setOnClickListener(null);
    studentLocationView = null;
    taskEditView.setOnClickListener(null);
    taskEditView = null;
    taskStopView.setOnClickListener(null);
    taskStopView = null;
    taskDeleteView.setOnClickListener(null);
    taskDeleteView = null;

    // Cleared last so the guard at the top rejects any later call.
    this.target = null;
  }
}
