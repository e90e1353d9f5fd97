/*
 * Connects WebCastListFragment's annotated fields and its onClick method to the views in an
 * inflated layout. The constructor looks up each required view by id, assigns it to the target's
 * field, and, for the four clickable views, installs a DebouncingOnClickListener that forwards to
 * target.onClick. It keeps its own references to those four views so unbind can detach their
 * listeners later. unbind then clears every field and listener and drops the target.
 */
package com.obdera.school.webcast.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class WebCastListFragment_ViewBinding<T extends WebCastListFragment> implements Unbinder {
    protected T target;

    private View todayView;
    private View leftBtnView;
    private View rightBtnView;
    private View courseGridView;

    /**
     * Each lookup fails with an exception naming the field if the id is missing or the view is of
     * the wrong type. The quoted descriptions exist for that message.
     */
    public WebCastListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_banner, "field 'frameLayout'", FrameLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_tea_go_lesson, "field 'listView'", com.obdera.school.prepare.widget.NoScrollListView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);

        // The same view both fills backToday and triggers onClick, so it is fetched once and then
        // cast.
        View view = Utils.findRequiredView(source, R.id.tv_today, "field 'backToday' and method 'onClick'");
        target.backToday = Utils.castView(view, R.id.tv_today, "field 'backToday'", TextView.class);
        todayView = view;
        // The debouncing listener ignores a click that arrives too soon after another, so fast
        // repeated taps on the day buttons do not each reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view1 = Utils.findRequiredView(source, R.id.iv_left_btn, "field 'leftBtnIv' and method 'onClick'");
        target.leftBtnIv = Utils.castView(view1, R.id.iv_left_btn, "field 'leftBtnIv'", ImageView.class);
        leftBtnView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.iv_right_btn, "field 'rightBtnIv' and method 'onClick'");
        target.rightBtnIv = Utils.castView(view2, R.id.iv_right_btn, "field 'rightBtnIv'", ImageView.class);
        rightBtnView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View view3 = Utils.findRequiredView(source, R.id.image_course_grid, "field 'courseGrid' and method 'onClick'");
        target.courseGrid = Utils.castView(view3, R.id.image_course_grid, "field 'courseGrid'", ImageView.class);
        courseGridView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.dateTxtTv = Utils.findRequiredViewAsType(source, R.id.tv_date_txt, "field 'dateTxtTv'", TextView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran. The early return makes a second call a no-op
        // instead of failing on the cleared view references.
        if (target == null) {
            return;
        }

        target.frameLayout = null;
        target.listView = null;
        target.swipeRefreshLayout = null;
        target.backToday = null;
        target.leftBtnIv = null;
        target.rightBtnIv = null;
        target.courseGrid = null;
        target.dateTxtTv = null;
        target.emptyView = null;

        // Listeners are removed from the kept views because the target's fields are already null
        // by this point.
        todayView.setOnClickListener(null);
        todayView = null;
        leftBtnView.setOnClickListener(null);
        leftBtnView = null;
        rightBtnView.setOnClickListener(null);
        rightBtnView = null;
        courseGridView.setOnClickListener(null);
        courseGridView = null;

        target = null;
    }
}
