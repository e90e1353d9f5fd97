/*
 * Binds the sign activity's views. The constructor looks up each required view id in the inflated
 * source, casts it, and writes it into the activity's fields. The four clickable ids also get a
 * debounced listener that forwards to onClickView. unbind reverses this by nulling the fields and
 * detaching the listeners, and it may run only once.
 */
package com.obdera.school.daysign;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.daysign.view.MonthDateView;

/**
 * T lets the same binder serve the activity or any subclass of it.
 */
public class StudentSignActivity_ViewBinding<T extends StudentSignActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listeners that were set on these views.
     */
    private View leftBtnView;
    private View rightBtnView;
    private View dateTxtView;
    private View signBtnView;

    public StudentSignActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout. The message names both the
        // field and the method, to show which binding failed.
        view = Utils.findRequiredView(source, R.id.iv_left_btn, "field 'leftBtnIv' and method 'onClickView'");
        target.leftBtnIv = Utils.castView(view, R.id.iv_left_btn, "field 'leftBtnIv'", ImageView.class);
        leftBtnView = view;
        // Butter Knife's debouncing listener drops rapid repeat taps, so a double tap calls
        // onClickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_right_btn, "field 'rightBtnIv' and method 'onClickView'");
        target.rightBtnIv = Utils.castView(view, R.id.iv_right_btn, "field 'rightBtnIv'", ImageView.class);
        rightBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_date_txt, "field 'dateTxtTv' and method 'onClickView'");
        target.dateTxtTv = Utils.castView(view, R.id.tv_date_txt, "field 'dateTxtTv'", TextView.class);
        dateTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        // Views with no click handler are looked up and cast in one call.
        target.monthTxtMdv = Utils.findRequiredViewAsType(source, R.id.mdv_month_txt, "field 'monthTxtMdv'", MonthDateView.class);
        target.signExpValueTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_exp_value, "field 'signExpValueTv'", TextView.class);
        target.signSignGradeIv = Utils.findRequiredViewAsType(source, R.id.iv_sign_sign_grade, "field 'signSignGradeIv'", ImageView.class);
        target.signSumValueTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_sum_value, "field 'signSumValueTv'", TextView.class);
        target.signContinueTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_continue, "field 'signContinueTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_sign_btn, "field 'signBtnTv' and method 'onClickView'");
        target.signBtnTv = Utils.castView(view, R.id.tv_sign_btn, "field 'signBtnTv'", TextView.class);
        signBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.leftBtnTv = Utils.findRequiredViewAsType(source, R.id.tv_left_btn, "field 'leftBtnTv'", TextView.class);
        target.rightBtnTv = Utils.findRequiredViewAsType(source, R.id.tv_right_btn, "field 'rightBtnTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end, so a second call fails here instead of touching the cleared
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.leftBtnIv = null;
        target.rightBtnIv = null;
        target.dateTxtTv = null;
        target.monthTxtMdv = null;
        target.signExpValueTv = null;
        target.signSignGradeIv = null;
        target.signSumValueTv = null;
        target.signContinueTv = null;
        target.signBtnTv = null;
        target.leftBtnTv = null;
        target.rightBtnTv = null;

        // Listeners are removed so the views no longer hold references to the activity through the
        // anonymous classes.
        leftBtnView.setOnClickListener(null);
        leftBtnView = null;
        rightBtnView.setOnClickListener(null);
        rightBtnView = null;
        dateTxtView.setOnClickListener(null);
        dateTxtView = null;
        signBtnView.setOnClickListener(null);
        signBtnView = null;

        this.target = null;
    }
}
