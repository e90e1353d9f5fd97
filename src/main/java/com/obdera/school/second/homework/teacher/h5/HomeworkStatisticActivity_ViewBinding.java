/*
 * Binds the activity's title and WebView fields and its back handler to views under the given
 * root, and clears them on unbind.
 */
package com.obdera.school.second.homework.teacher.h5;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class HomeworkStatisticActivity_ViewBinding<T extends HomeworkStatisticActivity>
        implements  Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener it installed.
     */
    private View barLeft;

    public HomeworkStatisticActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.barTitle = Utils.findRequiredViewAsType(source, R.id.bar_title, "field 'barTitle'",
                TextView.class);
        // A missing or wrongly typed view makes the lookup fail with the quoted field name.
        target.wv_check = Utils.findRequiredViewAsType(source, R.id.wv_check, "field 'wv_check'",
                WebView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.bar_left, "method 'onBack'");
        barLeft = view;
        // DebouncingOnClickListener drops taps that follow too closely, so onBack runs once per
        // press.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
    }




    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a repeated call lands here and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.barTitle = null;
        target.wv_check = null;



        barLeft.setOnClickListener(null);
        barLeft = null;

        this.target = null;
    }
}
