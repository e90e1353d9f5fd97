/*
 * Binds ActivityEditActivity's name box, description widget, limit counter and class list by
 * resource id, and sends taps on the tv_right_btn view to the target's no-argument onClick. unbind
 * nulls those four fields, detaches the click listener, clears target, and throws if it is called
 * again.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.faq.widget.ScrollEditTextWidget;

public class ActivityEditActivity_ViewBinding<T extends ActivityEditActivity> implements Unbinder {
    protected T target;
    /**
     * Kept because the title button has no field on the target, and unbind still needs it to
     * remove the listener.
     */
    private View rightBtnView;

    public ActivityEditActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.activityNameEt = Utils.findRequiredViewAsType(source, R.id.et_activity_name, "field 'activityNameEt'", EditText.class);
        target.activityDescribeEt = Utils.findRequiredViewAsType(source, R.id.et_activity_describe, "field 'activityDescribeEt'", ScrollEditTextWidget.class);
        target.activityDescribeLimitTv = Utils.findRequiredViewAsType(source, R.id.tv_activity_describe_limit, "field 'activityDescribeLimitTv'", TextView.class);
        target.classListLv = Utils.findRequiredViewAsType(source, R.id.lv_class_list, "field 'classListLv'", ListView.class);
        // Only looked up for its click; findRequiredView still throws if the layout lacks this id.
        View view = Utils.findRequiredView(source, R.id.tv_right_btn, "method 'onClick'");
        this.rightBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The handler takes no view because this is the only view wired to it.
                target.onClick();
            }
        });
    }

    public void unbind() {
        ActivityEditActivity activityEditActivity = (ActivityEditActivity) this.target;
        if (activityEditActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            activityEditActivity.activityNameEt = null;
            activityEditActivity.activityDescribeEt = null;
            activityEditActivity.activityDescribeLimitTv = null;
            activityEditActivity.classListLv = null;
            this.rightBtnView.setOnClickListener(null);
            this.rightBtnView = null;
            // Cleared last, so a second unbind finds null and throws.
            this.target = null;
        }
    }
}
