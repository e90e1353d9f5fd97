/*
 * Connects StudentHomeworkAct's annotated fields to the views in its layout and sends clicks on
 * the course label and on its icon to openCourseMenu. The constructor looks up each required view
 * by id and fails if one is missing from the layout. unbind nulls those fields, removes the two
 * click listeners, and can run only once: a second call finds target null and throws.
 */
package com.obdera.school.second.homework.student;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdera.school.R;

public class StudentHomeworkAct_ViewBinding<T extends StudentHomeworkAct>
        implements Unbinder
{
 protected T target;
  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View courseView;
  private View courseIconView;

  public StudentHomeworkAct_ViewBinding(T target, View source)
  {
    this.target = target;

    View courseView =butterknife.internal.Utils.findRequiredView(source, R.id.course, "field 'courseTv' and method 'openCourseMenu'");
    target.courseTv =butterknife.internal.Utils.castView(courseView, R.id.course, "field 'courseTv'",
       TextView.class);
    this.courseView = courseView;
    // The debouncing listener drops clicks that come in quick succession, so a fast double tap
    // does not open and close the popup at once.
    courseView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.openCourseMenu();
      }
    });

    View courseIconView =butterknife.internal.Utils.findRequiredView(source, R.id.course_icon, "field 'courseIcon' and method 'openCourseMenu'");
    target.courseIcon =butterknife.internal.Utils.castView(courseIconView, R.id.course_icon, "field 'courseIcon'",
       ImageView.class);
    this.courseIconView = courseIconView;
    courseIconView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.openCourseMenu();
      }
    });

    target.refreshLayout =butterknife.internal.Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'",
       SwipeRefreshLayout.class);
    target.recyclerView =butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'",
       RecyclerView.class);
    // cutLine serves as the anchor the course popup drops down from.
    target.cutLine =butterknife.internal.Utils.findRequiredView(source, R.id.cut_line, "field 'cutLine'");
  }

  public void unbind()
  {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.courseTv = null;
    target.courseIcon = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.cutLine = null;

    this.courseView.setOnClickListener(null);
    this.courseView = null;

    this.courseIconView.setOnClickListener(null);
    this.courseIconView = null;

    this.target = null;
  }
}
