/*
 * Assigns nine view fields of a DownloadVideoFragment by looking up ids in a given root view, and
 * sets them back to null on unbind. Each ButterKnife lookup throws if the id is missing or the
 * view has the wrong type, naming the quoted field in its message.
 */
package com.obdera.school.course.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.course.data.LoadErrLayout;

public class DownloadVideoFragment_ViewBinding<T extends DownloadVideoFragment> implements Unbinder {
    protected T target;

    public DownloadVideoFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.popMore = Utils.findRequiredViewAsType(source, R.id.image_more_pop, "field 'popMore'", ImageView.class);
        target.real_root = Utils.findRequiredViewAsType(source, R.id.real_root, "field 'real_root'", RelativeLayout.class);
        target.rela_btnlist = Utils.findRequiredViewAsType(source, R.id.rela_btnlist, "field 'rela_btnlist'", RelativeLayout.class);
        target.lv_btnlist = Utils.findRequiredViewAsType(source, R.id.lv_btnlist, "field 'lv_btnlist'", ListView.class);
        target.tvNameTeacher = Utils.findRequiredViewAsType(source, R.id.tv_name_teacher, "field 'tvNameTeacher'", TextView.class);
        // Bound as an ImageView, so the field's declared type must accept one.
        target.tvStartStudy = Utils.findRequiredViewAsType(source, R.id.tv_start_study, "field 'tvStartStudy'", ImageView.class);
        target.download_vedio_listview = Utils.findRequiredViewAsType(source, R.id.videoListView, "field 'download_vedio_listview'", XListView.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
        target.errLayout = Utils.findRequiredViewAsType(source, R.id.load_err, "field 'errLayout'", LoadErrLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.popMore = null;
        target.real_root = null;
        target.rela_btnlist = null;
        target.lv_btnlist = null;
        target.tvNameTeacher = null;
        target.tvStartStudy = null;
        target.download_vedio_listview = null;
        target.tvProgress = null;
        target.errLayout = null;
        this.target = null;
    }
}
