/*
 * Feeds an ExpandableListView with groups of students: each group row shows its name with delete,
 * rename, add and expand-indicator icons, and each child row shows a student's portrait, name,
 * class and a leader badge. Clicks on those icons are forwarded, with the group position and where
 * relevant the child position, to listeners set through the setters; a null listener makes the
 * click do nothing. The indicator icon of every bound group row is remembered by position so
 * updateIndicator can switch its drawable. The groups list is kept as given, so edits to it show
 * once the list is notified.
 */
package com.obdera.school.education.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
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
import com.obdera.school.education.bean.AddGroupTempInfo;
import com.obdera.school.education.callback.GroupExpandListener;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.StudentMorePopup;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AddGroupManagerAdapter extends BaseExpandableListAdapter {
    private List<AddGroupTempInfo.GroupListInfo> groups;
    private Context context;
    private GroupExpandListener groupExpandListener;

    /**
     * Maps group position to the indicator ImageView last bound for it; getGroupView refreshes the
     * entry on each bind, so a recycled view ends up under the position it now shows.
     */
    private SparseArray<ImageView> indicatorViews;

    public AddGroupManagerAdapter(Context context, List<AddGroupTempInfo.GroupListInfo> groups) {
        this.context = context;
        this.groups = groups;
        indicatorViews = new SparseArray<>();
    }

    // 分组展开时回调
    public void setGroupExpandListener(GroupExpandListener groupExpandListener) {
        this.groupExpandListener = groupExpandListener;
    }


    /**
     * Only valid for a position whose group row has been bound at least once; otherwise the
     * SparseArray lookup yields null and this throws NullPointerException. Expanded shows
     * list_btn_shouqi_n, collapsed shows list_btn_zhankai_n.
     */
    public void updateIndicator(int groupPosition, boolean isExpanded) {
        if (isExpanded) {
            indicatorViews.get(groupPosition).setImageResource(R.drawable.list_btn_shouqi_n);
        } else {
            indicatorViews.get(groupPosition).setImageResource(R.drawable.list_btn_zhankai_n);
        }
    }

    @Override
    public int getGroupCount() {
        // A null or empty list both give zero groups, so no row methods are called for groups.
        return (groups == null || groups.size() == 0) ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getGroupCount this does not check the groups list for null; a group whose student
        // list is null reports zero children.
        return (groups.get(groupPosition).getStudentList() == null || groups.get(groupPosition).getStudentList().size() == 0)
                ? 0
                : groups.get(groupPosition).getStudentList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getStudentList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so ids shift whenever groups or
        // students are inserted or removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // A new row is inflated and its children cached in a GroupViewHolder tag only when the
        // list passes no view to reuse.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_add_group_farther, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete_icon);
            groupViewHolder.nameText = (TextView) view.findViewById(R.id.tv_name_show);
            groupViewHolder.nameEditIcon = (ImageView) view.findViewById(R.id.iv_group_name_edit);
            groupViewHolder.addIcon = (ImageView) view.findViewById(R.id.iv_group_add);
            groupViewHolder.indicatorIcon = (ImageView) view.findViewById(R.id.iv_group_indicator);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }

        AddGroupTempInfo.GroupListInfo groupListInfo = groups.get(groupPosition);
        groupViewHolder.nameText.setText(groupListInfo.getGroupName());
        // Listeners are set again on every bind so a recycled row reports its current
        // groupPosition rather than the one it was first built for.
        groupViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(groupPosition);
                }
            }
        });
        groupViewHolder.nameEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nameEditListener != null) {
                    // The name is read from the list at click time, so a rename made after binding
                    // is the one passed on.
                    nameEditListener.onNameEdited(groups.get(groupPosition).getGroupName(), groupPosition);
                }
            }
        });
        groupViewHolder.addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addListener != null) {
                    addListener.onAddClick(groupPosition);
                }
            }
        });
        // The icon must be recorded before updateIndicator runs, since updateIndicator looks the
        // view up in this map.
        indicatorViews.put(groupPosition, groupViewHolder.indicatorIcon);
        updateIndicator(groupPosition, isExpanded);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Child rows are recycled too; the ChildViewHolder is bound through ButterKnife only when
        // a new row is inflated.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_add_group_child, parent, false);
            childViewHolder = new ChildViewHolder(view);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // A non-empty image path is loaded by Picasso with a placeholder and error image;
        // otherwise any pending Picasso request on this recycled view is cancelled first so a late
        // load cannot replace the default image set next.
        if (StringUtil.isNotEmpty(groups.get(groupPosition).getStudentList().get(childPosition).getStuImg())) {
            Picasso.with(context).load(groups.get(groupPosition).getStudentList().get(childPosition).getStuImg()).fit().placeholder(R.mipmap.list_img_erro)
                    .error(R.mipmap.list_img_erro).into(childViewHolder.portraitIconIv);
        } else {
            Picasso.with(context).cancelRequest(childViewHolder.portraitIconIv);
            childViewHolder.portraitIconIv.setImageResource(R.mipmap.list_img_erro);
        }
        childViewHolder.nameShowTv.setText(groups.get(groupPosition).getStudentList().get(childPosition).getFullname());

        // Only an isGrouper value of 1 shows the leader badge; every other value hides it, which
        // also clears a badge left from a recycled row.
        if (1 == groups.get(groupPosition).getStudentList().get(childPosition).getIsGrouper()) {
            childViewHolder.classLeaderTv.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.classLeaderTv.setVisibility(View.GONE);
        }
        childViewHolder.classNameTv.setText(groups.get(groupPosition).getStudentList().get(childPosition).getClassName());
        // A final copy is needed because the anonymous click listener below captures it.
        final ChildViewHolder finalHolder = childViewHolder;
        childViewHolder.studentMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (studentActionListener != null) {
                    // A new popup is built on each click; its set-leader action reports
                    // onStudentLeaderChange and its move action reports onStudentDelete, both with
                    // the positions bound for this row.
                    StudentMorePopup popup = new StudentMorePopup(context);
                    popup.setActionListener(new StudentMorePopup.PopupActionListener() {
                        @Override
                        public void onSetLeader() {
                            studentActionListener.onStudentLeaderChange(groupPosition, childPosition);
                        }

                        @Override
                        public void onMove() {
                            studentActionListener.onStudentDelete(groupPosition, childPosition);
                        }
                    });

                    // The popup is placed from the position computed for the more icon: x is moved
                    // left by the icon width less 20, y is moved up by the icon height and down by
                    // an eighth of the popup height. With an icon 60 by 60, a computed position of
                    // (500, 300) and a popup 160 high, it shows at (460, 260).
                    if (!popup.isShowing()) {
                        int[] lHeight = ResourceOpener.calculatePopupPosition(finalHolder.studentMoreIv, popup.getContentView());
                        popup.showAtLocation(finalHolder.studentMoreIv, Gravity.START | Gravity.TOP,
                                lHeight[0] - (finalHolder.studentMoreIv.getWidth() - 20), lHeight[1] - finalHolder.studentMoreIv.getHeight() + popup.getHeight() / 8);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child click events for every student row.
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        if (groupExpandListener != null) {
            groupExpandListener.onGroupExpand(groupPosition);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    /**
     * Cached in the group row's tag and filled with findViewById rather than ButterKnife.
     */
    private static class GroupViewHolder {
        TextView nameText;
        ImageView deleteIcon;
        ImageView nameEditIcon;
        ImageView addIcon;
        ImageView indicatorIcon;
    }

    /**
     * Fields are filled by ButterKnife through the generated ChildViewHolder_ViewBinding, so they
     * cannot be private.
     */
    static class ChildViewHolder {
        @BindView(R.id.iv_portrait_icon)
        CircleImageView portraitIconIv;
        @BindView(R.id.tv_student_name)
        TextView nameShowTv;
        @BindView(R.id.tv_student_class)
        TextView classNameTv;
        @BindView(R.id.tv_student_leader)
        TextView classLeaderTv;
        @BindView(R.id.iv_student_more)
        ImageView studentMoreIv;

        ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    // 接口部分
    // 删除组接口
    private GroupDeleteListener deleteListener;

    /**
     * Receives the position of the group whose delete icon was tapped.
     */
    public interface GroupDeleteListener {
        void onDeleteClick(int position);
    }

    public void setDeleteListener(GroupDeleteListener listener) {
        this.deleteListener = listener;
    }

    // 组名修改接口
    private GroupNameEditListener nameEditListener;

    /**
     * Receives the group's name as read at click time together with its position.
     */
    public interface GroupNameEditListener {
        void onNameEdited(String name, int position);
    }

    public void setNameEditListener(GroupNameEditListener listener) {
        this.nameEditListener = listener;
    }

    // 组新增学生接口
    private GroupAddListener addListener;

    /**
     * Receives the position of the group whose add icon was tapped.
     */
    public interface GroupAddListener {
        void onAddClick(int groupPosition);
    }

    public void setAddListener(GroupAddListener listener) {
        this.addListener = listener;
    }

    // 学生操作接口，删除和设置班干部
    private StudentActionListener studentActionListener;

    /**
     * Both positions index into the groups list and that group's student list as they were when
     * the row was bound.
     */
    public interface StudentActionListener {
        void onStudentDelete(int groupPosition, int childPosition);

        void onStudentLeaderChange(int groupPosition, int childPosition);
    }

    public void setStudentActionListener(StudentActionListener listener) {
        this.studentActionListener = listener;
    }
}
