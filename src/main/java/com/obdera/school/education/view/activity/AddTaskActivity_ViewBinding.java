/*
 * Finds each view of an AddTaskActivity screen inside a root view and stores it in the matching
 * field on the activity, then releases those fields again on unbind. The constructor must run
 * after the layout holding all these ids exists. unbind must follow it exactly once, because it
 * nulls the target and a second call throws. The bound views are a task chooser row, a
 * once-versus-repeat radio pair with start and end time rows, a day/week/month radio group, and
 * three view sets named everyday*, everyWeek* and everyMonth*, each with start and end labels and
 * start and end time rows.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

/**
 * T is bounded by AddTaskActivity so a subclass instance can be bound too; every field assigned
 * here must be reachable from this class, so none of them can be private in the activity.
 */
public class AddTaskActivity_ViewBinding<T extends AddTaskActivity> implements Unbinder {
  /**
   * Set only between construction and unbind; null means the binding is already released, and
   * unbind relies on that to detect a second call.
   */
  protected T target;

  /**
   * source is the root searched for every id; Utils.findRequiredViewAsType throws an
   * IllegalStateException naming the field when an id is absent or the view has another class, so
   * a layout that lacks any of these ids fails here rather than later through a null field.
   */
  public AddTaskActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivLocationOne = Utils.findRequiredViewAsType(source, R.id.iv_location_one, "field 'ivLocationOne'", ImageView.class);
    target.ivLocationTwo = Utils.findRequiredViewAsType(source, R.id.iv_location_two, "field 'ivLocationTwo'", ImageView.class);
    target.ivLocationThree = Utils.findRequiredViewAsType(source, R.id.iv_location_three, "field 'ivLocationThree'", ImageView.class);
    target.addTaskOverBtn = Utils.findRequiredViewAsType(source, R.id.btn_add_task_over, "field 'addTaskOverBtn'", Button.class);
    target.taskChooseNameTv = Utils.findRequiredViewAsType(source, R.id.tv_task_choose_name, "field 'taskChooseNameTv'", TextView.class);
    target.taskChooseRl = Utils.findRequiredViewAsType(source, R.id.rl_task_choose, "field 'taskChooseRl'", RelativeLayout.class);
    target.taskFirstRg = Utils.findRequiredViewAsType(source, R.id.rg_task_first, "field 'taskFirstRg'", RadioGroup.class);
    target.taskOnceRb = Utils.findRequiredViewAsType(source, R.id.rb_task_once, "field 'taskOnceRb'", RadioButton.class);
    target.locationOneLl = Utils.findRequiredViewAsType(source, R.id.ll_location_one, "field 'locationOneLl'", LinearLayout.class);
    target.taskStartTimeRl = Utils.findRequiredViewAsType(source, R.id.rl_task_start_time, "field 'taskStartTimeRl'", RelativeLayout.class);
    target.taskStartTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_task_start_time, "field 'taskStartTimeTv'", TextView.class);
    target.taskEndTimeRl = Utils.findRequiredViewAsType(source, R.id.rl_task_end_time, "field 'taskEndTimeRl'", RelativeLayout.class);
    target.taskEndTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_task_end_time, "field 'taskEndTimeTv'", TextView.class);
    target.taskRepeatRb = Utils.findRequiredViewAsType(source, R.id.rb_task_repeat, "field 'taskRepeatRb'", RadioButton.class);
    target.taskSecondRg = Utils.findRequiredViewAsType(source, R.id.rg_task_second, "field 'taskSecondRg'", RadioGroup.class);
    // The day, week and month buttons each pair with a set bound further down, placed after
    // locationTwoLl, locationThreeLl and locationFourLl in that order.
    target.taskExecuteDayRb = Utils.findRequiredViewAsType(source, R.id.rb_task_execute_day, "field 'taskExecuteDayRb'", RadioButton.class);
    target.taskExecuteWeekRb = Utils.findRequiredViewAsType(source, R.id.rb_task_execute_week, "field 'taskExecuteWeekRb'", RadioButton.class);
    target.taskExecuteMonthRb = Utils.findRequiredViewAsType(source, R.id.rb_task_execute_month, "field 'taskExecuteMonthRb'", RadioButton.class);
    target.locationTwoLl = Utils.findRequiredViewAsType(source, R.id.ll_location_two, "field 'locationTwoLl'", LinearLayout.class);
    target.everydayStartTv = Utils.findRequiredViewAsType(source, R.id.tv_everyday_start, "field 'everydayStartTv'", TextView.class);
    target.everydayEndTv = Utils.findRequiredViewAsType(source, R.id.tv_everyday_end, "field 'everydayEndTv'", TextView.class);
    target.everydayTimeStartRl = Utils.findRequiredViewAsType(source, R.id.rl_everyday_time_start, "field 'everydayTimeStartRl'", RelativeLayout.class);
    // Fields without an Rl suffix, such as everydayTimeStart, are TextViews holding the shown
    // value; the RelativeLayout row around each is the field of the same name ending in Rl.
    target.everydayTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_everyday_time_start, "field 'everydayTimeStart'", TextView.class);
    target.everydayTimeEndRl = Utils.findRequiredViewAsType(source, R.id.rl_everyday_time_end, "field 'everydayTimeEndRl'", RelativeLayout.class);
    target.everydayTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_everyday_time_end, "field 'everydayTimeEnd'", TextView.class);
    target.locationThreeLl = Utils.findRequiredViewAsType(source, R.id.ll_location_three, "field 'locationThreeLl'", LinearLayout.class);
    target.everyWeekStartTv = Utils.findRequiredViewAsType(source, R.id.tv_everyweek_start, "field 'everyWeekStartTv'", TextView.class);
    target.everyWeekEndTv = Utils.findRequiredViewAsType(source, R.id.tv_everyweek_end, "field 'everyWeekEndTv'", TextView.class);
    target.everyWeekTimeStartRl = Utils.findRequiredViewAsType(source, R.id.rl_everyweek_time_start, "field 'everyWeekTimeStartRl'", RelativeLayout.class);
    target.everyWeekTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_everyweek_time_start, "field 'everyWeekTimeStart'", TextView.class);
    target.everyWeekTimeEndRl = Utils.findRequiredViewAsType(source, R.id.rl_everyweek_time_end, "field 'everyWeekTimeEndRl'", RelativeLayout.class);
    target.everyWeekTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_everyweek_time_end, "field 'everyWeekTimeEnd'", TextView.class);
    target.locationFourLl = Utils.findRequiredViewAsType(source, R.id.ll_location_four, "field 'locationFourLl'", LinearLayout.class);
    // The month set repeats the day and week pattern exactly, so a change to one set's ids or
    // types usually has to be mirrored in the other two.
    target.everyMonthStartTv = Utils.findRequiredViewAsType(source, R.id.tv_everymonth_start, "field 'everyMonthStartTv'", TextView.class);
    target.everyMonthEndTv = Utils.findRequiredViewAsType(source, R.id.tv_everymonth_end, "field 'everyMonthEndTv'", TextView.class);
    target.everyMonthTimeStartRl = Utils.findRequiredViewAsType(source, R.id.rl_everymonth_time_start, "field 'everyMonthTimeStartRl'", RelativeLayout.class);
    target.everyMonthTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_everymonth_time_start, "field 'everyMonthTimeStart'", TextView.class);
    target.everyMonthTimeEndRl = Utils.findRequiredViewAsType(source, R.id.rl_everymonth_time_end, "field 'everyMonthTimeEndRl'", RelativeLayout.class);
    target.everyMonthTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_everymonth_time_end, "field 'everyMonthTimeEnd'", TextView.class);
  }

  /**
   * Nulls each field the constructor set so the activity stops holding its views; a field added to
   * the constructor has to be nulled here as well, or it keeps its view after unbind.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLocationOne = null;
    target.ivLocationTwo = null;
    target.ivLocationThree = null;
    target.addTaskOverBtn = null;
    target.taskChooseNameTv = null;
    target.taskChooseRl = null;
    target.taskFirstRg = null;
    target.taskOnceRb = null;
    target.locationOneLl = null;
    target.taskStartTimeRl = null;
    target.taskStartTimeTv = null;
    target.taskEndTimeRl = null;
    target.taskEndTimeTv = null;
    target.taskRepeatRb = null;
    target.taskSecondRg = null;
    target.taskExecuteDayRb = null;
    target.taskExecuteWeekRb = null;
    target.taskExecuteMonthRb = null;
    target.locationTwoLl = null;
    target.everydayStartTv = null;
    target.everydayEndTv = null;
    target.everydayTimeStartRl = null;
    target.everydayTimeStart = null;
    target.everydayTimeEndRl = null;
    target.everydayTimeEnd = null;
    target.locationThreeLl = null;
    target.everyWeekStartTv = null;
    target.everyWeekEndTv = null;
    target.everyWeekTimeStartRl = null;
    target.everyWeekTimeStart = null;
    target.everyWeekTimeEndRl = null;
    target.everyWeekTimeEnd = null;
    target.locationFourLl = null;
    target.everyMonthStartTv = null;
    target.everyMonthEndTv = null;
    target.everyMonthTimeStartRl = null;
    target.everyMonthTimeStart = null;
    target.everyMonthTimeEndRl = null;
    target.everyMonthTimeEnd = null;

    // Cleared last, so the guard above only trips once a full clear has finished.
    this.target = null;
  }
}
