/*
 * Fills the five views of an AwardAdapter.ChildViewHolder from a student row and releases them
 * again. Each view is looked up by id and type, and a missing or wrongly typed view fails with the
 * quoted field name. Unbind nulls every field and the target so the holder no longer keeps the
 * row's views.
 */
package com.obdera.school.education.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.CircleImageView;

public class AwardAdapter$ChildViewHolder_ViewBinding<T extends AwardAdapter.ChildViewHolder> implements Unbinder {
    protected T target;

    public AwardAdapter$ChildViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.portraitIconIv = Utils.findRequiredViewAsType(source, R.id.iv_portrait_icon, "field 'portraitIconIv'", CircleImageView.class);
        target.nameShowTv = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'nameShowTv'", TextView.class);
        target.classNameTv = Utils.findRequiredViewAsType(source, R.id.tv_student_class, "field 'classNameTv'", TextView.class);
        target.classLeaderTv = Utils.findRequiredViewAsType(source, R.id.tv_student_leader, "field 'classLeaderTv'", TextView.class);
        target.studentMoreIv = Utils.findRequiredViewAsType(source, R.id.iv_student_more, "field 'studentMoreIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice is harmless: the second call finds target null and returns.
        if (target == null) {
            return;
        }
        target.portraitIconIv = null;
        target.nameShowTv = null;
        target.classNameTv = null;
        target.classLeaderTv = null;
        target.studentMoreIv = null;
        this.target = null;
    }
}
