/*
 * Shows a draggable list of groups in which each row has its name plus delete and add icons, and
 * taps on those icons are passed to the base adapter's item-child click listener.
 */
package com.obdera.school.education.adapter;

import android.widget.ImageView;

import com.obdera.school.R;
import com.obdera.school.education.bean.AddTaskInfo;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 【小组设置】界面小组列表的Adapter
 */
public class GroupSettingAdapter extends BaseItemDraggableAdapter<AddTaskInfo, BaseViewHolder> {

    //外部监听，说明点击的是哪个ImageView
    public ImageView deleteButton;
    /**
     * Both fields are reassigned on every bind, so they point at the icons of the row bound most
     * recently, not at the row that was tapped.
     */
    public ImageView addButton;

    public GroupSettingAdapter(List<AddTaskInfo> partiesData) {
        super(R.layout.item_group_setting_view, partiesData);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddTaskInfo item) {
        bindGroup(helper, item);
    }

    protected void bindGroup(BaseViewHolder helper, AddTaskInfo partInfo) {
        helper.setText(R.id.tv_group_name, partInfo.getActName());
        deleteButton = helper.getView(R.id.iv_delete_group);
        addButton = helper.getView(R.id.iv_group_add);
        // Registering these ids sends taps on the two icons to the adapter's child-click callback
        // together with the row position.
        helper.addOnClickListener(R.id.iv_delete_group);
        helper.addOnClickListener(R.id.iv_group_add);
    }
}
