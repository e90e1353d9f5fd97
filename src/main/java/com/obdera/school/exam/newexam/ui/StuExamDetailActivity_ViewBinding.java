/*
 * Generated ButterKnife binder that looks up the activity's three bar and pager views by id and
 * assigns them to its fields, then clears them on unbind.
 */
package com.obdera.school.exam.newexam.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.school.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.school.exam.newexam.widget.FilterableViewPager;

public class StuExamDetailActivity_ViewBinding<T extends StuExamDetailActivity> implements Unbinder {
  protected T target;

  public StuExamDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, naming the
    // field in the message.
    target.questionInfoBar = Utils.findRequiredViewAsType(source, R.id.question_info_bar, "field 'questionInfoBar'", QuestionInfoBar.class);
    target.questionViewPager = Utils.findRequiredViewAsType(source, R.id.question_viewpager, "field 'questionViewPager'", FilterableViewPager.class);
    target.question_action_bar = Utils.findRequiredViewAsType(source, R.id.question_action_bar, "field 'question_action_bar'", QuestionActionBar.class);
  }

  @Override
  public void unbind() {
    // A second unbind returns early, because target is cleared last.
    if (target == null) {
      return;
    }
    target.questionInfoBar = null;
    target.questionViewPager = null;
    target.question_action_bar = null;
    target = null;
  }
}
