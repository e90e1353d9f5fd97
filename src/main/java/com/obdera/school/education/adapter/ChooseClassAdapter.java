/*
 * Shows a list of classes, each row with the class name and a checkbox image chosen from the
 * class's select flag. The list passed to the constructor is also kept as the classes field and
 * handed out by getClasses. When that list was null, getClasses creates and keeps a new empty
 * list.
 */
package com.obdera.school.education.adapter;

import android.widget.ImageView;

import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.education.bean.EducationClassListInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassAdapter extends BaseQuickAdapter {

    private List<EducationClassListInfo.ClasstListInfo> classes;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a ClasstListInfo; any other type throws ClassCastException here.
        bindClass(helper, (EducationClassListInfo.ClasstListInfo) item);
    }

    public ChooseClassAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        // Keeping the same list reference means select flags read through getClasses are those of
        // the objects the rows are bound from.
        classes = data;
    }

    protected void bindClass(BaseViewHolder helper, EducationClassListInfo.ClasstListInfo classInfo) {

        helper.getAdapterPosition();
        helper.setText(R.id.tv_class_name, classInfo.getClassName());
        ImageView imageView = helper.getView(R.id.iv_check_img);
        LogUtil.log("--->" + classInfo.isSelect());

        if (classInfo.isSelect()) {
            imageView.setImageResource(R.drawable.list_btn_checkbox_unselected);
        } else {
            imageView.setImageResource(R.drawable.list_btn_checkbox_selected);
        }

    }

    public List<EducationClassListInfo.ClasstListInfo> getClasses() {
        // A null list from the constructor is replaced by an empty one here, and later calls
        // return that same list.
        if (classes == null) {
            classes = new ArrayList<>();
        }
        return classes;
    }
}
