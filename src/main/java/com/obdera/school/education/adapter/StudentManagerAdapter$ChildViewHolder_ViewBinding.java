/*
 * Binds the four views of a StudentManagerAdapter.ChildViewHolder from a row view by id, and
 * clears them on unbind. Construction looks up each id with findRequiredViewAsType, which throws
 * when a view is missing or has another type.
 */
package com.obdera.school.education.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.CircleImageView;

public class StudentManagerAdapter$ChildViewHolder_ViewBinding<T extends StudentManagerAdapter.ChildViewHolder> implements Unbinder {
    protected T target;

    public StudentManagerAdapter$ChildViewHolder_ViewBinding(T target, View source) {
        // The target is kept so unbind can later clear the same holder's fields.
        this.target = target;

        target.portraitIconIv = Utils.findRequiredViewAsType(source, R.id.iv_portrait_icon, "field 'portraitIconIv'", CircleImageView.class);
        target.nameShowTv = Utils.findRequiredViewAsType(source, R.id.tv_name_show, "field 'nameShowTv'", TextView.class);
        target.classLeaderTv = Utils.findRequiredViewAsType(source, R.id.tv_class_leader, "field 'classLeaderTv'", TextView.class);
        target.classClassTv = Utils.findRequiredViewAsType(source, R.id.tv_class_class, "field 'classClassTv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Only one unbind is allowed: the first call clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.portraitIconIv = null;
        target.nameShowTv = null;
        target.classLeaderTv = null;
        target.classClassTv = null;
    }
}
