/*
 * Fills the fragment's view fields from its root view and clears them again, as ButterKnife's
 * Unbinder. The constructor finds each id with Utils.findRequiredViewAsType, which throws when a
 * view is missing or has another type; the quoted field text is used in that error. unbind nulls
 * the same fields and then the target, so calling it a second time throws IllegalStateException.
 */
package com.obdera.school.ts.tealesson;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.school.R;

public class TeaGoLessonFragment_ViewBinding<T extends TeaGoLessonFragment> implements Unbinder {
    protected T target;

    public TeaGoLessonFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.lin_sence = Utils.findRequiredViewAsType(source, R.id.linear_banner, "field 'lin_sence'", LinearLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_tea_go_lesson, "field 'listView'", XListView.class);
        target.backToday = Utils.findRequiredViewAsType(source, R.id.tv_today, "field 'backToday'", TextView.class);
        target.leftBtnIv = Utils.findRequiredViewAsType(source, R.id.iv_left_btn, "field 'leftBtnIv'", ImageView.class);
        target.rightBtnIv = Utils.findRequiredViewAsType(source, R.id.iv_right_btn, "field 'rightBtnIv'", ImageView.class);
        target.courseGrid = Utils.findRequiredViewAsType(source, R.id.image_course_grid, "field 'courseGrid'", ImageView.class);
        target.iv_base_right1 = Utils.findRequiredViewAsType(source, R.id.iv_base_right1, "field 'iv_base_right1'", ImageView.class);
        target.dateTxtTv = Utils.findRequiredViewAsType(source, R.id.tv_date_txt, "field 'dateTxtTv'", TextView.class);

        target.barTitle = Utils.findRequiredViewAsType(source, R.id.bar_title, "field 'barTitle'", TextView.class);
        target.realTitle = Utils.findRequiredViewAsType(source, R.id.navigation_bar, "field 'realTitle'", RelativeLayout.class);

        target.tvBack = Utils.findRequiredViewAsType(source, R.id.bar_left, "field 'tvBack'", TextView.class);
        target.bar_right = Utils.findRequiredViewAsType(source, R.id.bar_right, "field 'bar_right'", TextView.class);

        target.tv_empty_desc = Utils.findRequiredViewAsType(source, R.id.tv_empty_desc, "field 'tv_empty_desc'", TextView.class);
        target.tv_empty_study_student = Utils.findRequiredViewAsType(source, R.id.tv_empty_study_student, "field 'tv_empty_study_student'", TextView.class);

        target.linearBottom = Utils.findRequiredViewAsType(source, R.id.linear_bottom, "field 'linearBottom'", LinearLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);

    }


    @Override
    public void unbind() {
        // The target is read into a local before checking, so the fields are nulled on the same
        // fragment that was bound.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.lin_sence = null;
        target.listView = null;
        target.backToday = null;
        target.leftBtnIv = null;
        target.rightBtnIv = null;
        target.courseGrid = null;
        target.iv_base_right1 = null;
        target.dateTxtTv = null;

        target.barTitle = null;
        target.realTitle = null;
        target.tvBack = null;
        target.bar_right = null;
        target.tv_empty_desc = null;
        target.tv_empty_study_student = null;
        target.linearBottom = null;
        target.emptyView = null;


        // Clearing the target last is what makes a repeated unbind call fail instead of silently
        // doing nothing.
        this.target = null;
    }
}
