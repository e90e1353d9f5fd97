/*
 * Binds TeacherDataStatisticsActivity's WebView field to wv_rule_txt and fails if the layout lacks
 * it. unbind clears the field and throws if it is called a second time.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class TeacherDataStatisticsActivity_ViewBinding<T extends TeacherDataStatisticsActivity> implements Unbinder {
    protected T target;

    public TeacherDataStatisticsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.ruleTxtWv = Utils.findRequiredViewAsType(source, R.id.wv_rule_txt, "field 'ruleTxtWv'", WebView.class);
    }

    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ruleTxtWv = null;

        this.target = null;
    }
}
