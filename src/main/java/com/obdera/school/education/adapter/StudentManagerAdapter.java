/*
 * Backs an expandable list of student groups. A group row shows the group name and an arrow; a
 * child row shows a student's portrait, name, leader mark and class. Group rows cache their views
 * in a plain holder, and child rows use ChildViewHolder, bound by ButterKnife. getGroupView
 * records each group's arrow ImageView in iconViews by position, and updateGroupIcon then reads it
 * to switch the arrow between the expanded and collapsed images. Expanding a group is reported to
 * an optional GroupExpandListener.
 */
package com.obdera.school.education.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.education.bean.StudentManagerInfo;
import com.obdera.school.education.callback.GroupExpandListener;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StudentManagerAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<StudentManagerInfo.GroupListInfo> groups;
    private GroupExpandListener expandListener;
    //expandablelistView的每项条目的箭头图标
    private SparseArray<ImageView> iconViews;

    public StudentManagerAdapter(Context context, List<StudentManagerInfo.GroupListInfo> groups) {
        this.context = context;
        this.groups = groups;

        iconViews = new SparseArray<>();
    }

    public void setExpandListener(GroupExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Precondition: getGroupView must already have run for groupPosition, because iconViews.get
     * returns null for a position never drawn. Example: once group 2 is bound, updateGroupIcon(2,
     * true) shows list_btn_shouqi_n.
     */
    public void updateGroupIcon(int groupPosition, boolean isExpanded) {
        if (isExpanded) {
            iconViews.get(groupPosition).setImageResource(R.drawable.list_btn_shouqi_n);
        } else {
            iconViews.get(groupPosition).setImageResource(R.drawable.list_btn_zhankai_n);
        }

    }

    /**
     * 获取有几个父视图
     *
     * @return 父视图数量
     */
    @Override
    public int getGroupCount() {
        // A null or empty group list reports zero groups.
        return (groups != null && groups.size() != 0) ? groups.size() : 0;
    }

    /**
     * 每个父视图有多少个子视图
     *
     * @param groupPosition 组列表位置
     * @return size得到该List列表中的数据条数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose student list is null or empty counts as having no children.
        if (groups.get(groupPosition).getStudentList() != null && groups.get(groupPosition).getStudentList().size() != 0) {
            return (groups.get(groupPosition).getStudentList().size());
        } else {
            return 0;
        }

    }

    /**
     * 获取父项
     *
     * @param groupPosition 组列表位置
     * @return 父项数据
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * 获取子项
     *
     * @param groupPosition 组列表位置
     * @param childPosition 子组列表位置
     * @return 子项数据
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the group has a non-null student list with an element at childPosition, as
        // getChildrenCount reports.
        return groups.get(groupPosition).getStudentList().get(childPosition);
    }

    /**
     * 返回父项Id，不能为负数
     *
     * @param groupPosition 父项位置
     * @return 父项位置
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return groupPosition;
    }

    /**
     * 获取子项ID
     *
     * @param groupPosition 父项位置
     * @param childPosition 子项位置
     * @return 子项位置
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 在调用了notifyDataSetChanged()后，group和child的id是否保持不变
     *
     * @return false，不保持不变
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * @param groupPosition 组列表位置
     * @param isExpanded    是否展开
     * @param convertView   可复用的视图
     * @param parent        父视图
     * @return 返回view 图像
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_student_manager_farther, parent, false);
            holder = new GroupViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_farther_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_farther_icon);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Group number -1 marks the bucket of students without a group, which shows the fixed
        // label 未分组 instead of a group name.
        if (-1 == groups.get(groupPosition).getGroupNo()) {
            holder.nameView.setText("未分组");
        } else {
            holder.nameView.setText(groups.get(groupPosition).getGroupName());
        }
        // The arrow must be recorded before updateGroupIcon runs, because that method reads it
        // back from iconViews.
        iconViews.put(groupPosition, holder.iconView);
        updateGroupIcon(groupPosition, isExpanded);

        return convertView;
    }

    /**
     * @param groupPosition 组位置
     * @param childPosition 某组中的子项位置
     * @param isLastChild   是否为最后一个子项
     * @param convertView   可复用的视图
     * @param parent        父视图
     * @return view
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //子视图
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_student_manager_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // With an image URL, Picasso loads it fitted into the portrait, showing list_img_erro
        // while loading and on error. Otherwise any pending load is cancelled before the default
        // is set, so a recycled row cannot get a late image.
        if (StringUtil.isNotEmpty(groups.get(groupPosition).getStudentList().get(childPosition).getStuImg())) {
            Picasso.with(context).load(groups.get(groupPosition).getStudentList().get(childPosition).getStuImg()).fit().placeholder(R.mipmap.list_img_erro).error(R.mipmap.list_img_erro).into(holder.portraitIconIv);
        } else {
            Picasso.with(context).cancelRequest(holder.portraitIconIv);
            holder.portraitIconIv.setImageResource(R.mipmap.list_img_erro);
        }

        holder.nameShowTv.setText(groups.get(groupPosition).getStudentList().get(childPosition).getFullname());
        // An isGrouper value of 1 shows the leader mark; any other value hides it, so a recycled
        // row never keeps the mark from its previous student.
        if (1 == groups.get(groupPosition).getStudentList().get(childPosition).getIsGrouper()) {
            holder.classLeaderTv.setVisibility(View.VISIBLE);
        } else {
            holder.classLeaderTv.setVisibility(View.GONE);
        }

        holder.classClassTv.setText(groups.get(groupPosition).getStudentList().get(childPosition).getClassName());

        return convertView;
    }

    /**
     * @param groupPosition 组位置
     * @param childPosition 某组中的子项位置
     * @return 返回true为可选
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * group被展开时触发.
     *
     * @param groupPosition 组位置
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        // The listener is optional; without one, expanding a group does nothing extra here.
        if (expandListener != null) {
            expandListener.onGroupExpand(groupPosition);
        }
    }

    /**
     * group被收缩时触发.
     *
     * @param groupPosition 组位置
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    /**
     * Fields are package-private so the generated ViewBinding class can assign and clear them
     * directly.
     */
    static class ChildViewHolder {
        @BindView(R.id.iv_portrait_icon)
        CircleImageView portraitIconIv;
        @BindView(R.id.tv_name_show)
        TextView nameShowTv;
        @BindView(R.id.tv_class_leader)
        TextView classLeaderTv;
        @BindView(R.id.tv_class_class)
        TextView classClassTv;

        ChildViewHolder(View view) {
            // Fills the four annotated fields from the row view through
            // StudentManagerAdapter$ChildViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }

    private static class GroupViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}
