package com.obdera.school.daysign;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.obdera.school.R;
import com.obdera.school.daysign.view.MonthDateView;

/**
 * Connects the activity's fields to its layout. Four views forward clicks to onClickView, and the
 * rest are bound only as fields.
 */
public class StudentSignActivity_ViewBinding<T extends StudentSignActivity> implements Unbinder {
    protected T target;

    /**
     * These views are kept so unbind can remove the click listeners it set.
     */
    private View leftBtnView;
    private View rightBtnView;
    private View dateTxtView;
    private View signBtnView;

    public StudentSignActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = b_2.a(source, R.id.iv_left_btn, "field 'leftBtnIv' and method 'onClickView'");
        target.leftBtnIv = b_2.b(view, R.id.iv_left_btn, "field 'leftBtnIv'", ImageView.class);
        leftBtnView = view;
        // Every forwarded click goes to the same onClickView, which tells the buttons apart by
        // view id.
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onClickView(v);
            }
        });
        view = b_2.a(source, R.id.iv_right_btn, "field 'rightBtnIv' and method 'onClickView'");
        target.rightBtnIv = b_2.b(view, R.id.iv_right_btn, "field 'rightBtnIv'", ImageView.class);
        rightBtnView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onClickView(v);
            }
        });
        view = b_2.a(source, R.id.tv_date_txt, "field 'dateTxtTv' and method 'onClickView'");
        target.dateTxtTv = b_2.b(view, R.id.tv_date_txt, "field 'dateTxtTv'", TextView.class);
        dateTxtView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onClickView(v);
            }
        });
        // These views get no click listener here.
        target.monthTxtMdv = b_2.a(source, R.id.mdv_month_txt, "field 'monthTxtMdv'", MonthDateView.class);
        target.signExpValueTv = b_2.a(source, R.id.tv_sign_exp_value, "field 'signExpValueTv'", TextView.class);
        target.signSignGradeIv = b_2.a(source, R.id.iv_sign_sign_grade, "field 'signSignGradeIv'", ImageView.class);
        target.signSumValueTv = b_2.a(source, R.id.tv_sign_sum_value, "field 'signSumValueTv'", TextView.class);
        target.signContinueTv = b_2.a(source, R.id.tv_sign_continue, "field 'signContinueTv'", TextView.class);
        view = b_2.a(source, R.id.tv_sign_btn, "field 'signBtnTv' and method 'onClickView'");
        target.signBtnTv = b_2.b(view, R.id.tv_sign_btn, "field 'signBtnTv'", TextView.class);
        signBtnView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onClickView(v);
            }
        });
        target.leftBtnTv = b_2.a(source, R.id.tv_left_btn, "field 'leftBtnTv'", TextView.class);
        target.rightBtnTv = b_2.a(source, R.id.tv_right_btn, "field 'rightBtnTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding is allowed only once. Because target is cleared at the end, a second call
        // always throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping the view references lets the activity release its layout after unbinding.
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

        // Each listener is removed before its stored view reference is dropped, so no view keeps
        // calling into the activity.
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
