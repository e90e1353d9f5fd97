/*
 * Butter Knife binding for StuMarkInfoFragment: the constructor looks up its four @BindView fields
 * in the inflated layout, and unbind clears them along with the stored target.
 */
package com.obdera.school.ts.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;

import com.obdera.school.R;
import com.shizhefei.view.viewpager.SViewPager;

public class StuMarkInfoFragment_ViewBinding<T extends StuMarkInfoFragment> implements Unbinder {
    protected T target;

    public StuMarkInfoFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, naming
        // the field from the text passed here.
        target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tabmain_viewPager, "field 'viewPager'", SViewPager.class);
        target.indicator = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tabmain_indicator, "field 'indicator'",
                com.shizhefei.view.indicator.Indicator.class);
        target.lv_list = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", ListView.class);
        target.ll_null = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_null, "field 'll_null'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // A second unbind returns here, since the first one set target to null.
        if (target == null) {
            return;
        }
        target.viewPager = null;
        target.indicator = null;
        target.lv_list = null;
        target.ll_null = null;
        target = null;
    }

}
