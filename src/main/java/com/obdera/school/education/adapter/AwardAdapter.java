/*
 * Lists groups of students for scoring: each group row has a score box and each child row shows a
 * student's portrait, name, class and leader badge. Text in a group's score box is reported
 * through ScoreChangeListener with that group's position. A group with a saved score shows it
 * read-only, while others show any temporary score. The group row's indicator icon is kept by
 * position so updateIndicator can switch its drawable, and the more icon of every student row is
 * hidden.
 */
package com.obdera.school.education.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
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

/**
 * 功能：评分
 */
public class AwardAdapter extends BaseExpandableListAdapter {
    private List<StudentManagerInfo.GroupListInfo> groups;
    private Context context;

    private GroupExpandListener groupExpandListener;

    /**
     * Maps group position to the indicator ImageView of the row most recently built for it.
     */
    private SparseArray<ImageView> indicatorViews;

    public AwardAdapter(Context context, List<StudentManagerInfo.GroupListInfo> groups) {
        this.context = context;
        this.groups = groups;
        indicatorViews = new SparseArray<>();
    }

    /**
     * Only valid for a position whose group row has been built; otherwise the lookup yields null
     * and this throws NullPointerException.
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
        // A null or empty list both give zero groups.
        return (groups == null || groups.size() == 0) ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose student list is null reports zero children instead of failing.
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

        // A new row is inflated on every call and the passed view is ignored, so each EditText
        // gets exactly one TextWatcher and watchers never pile up on a reused box.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_award_farther, parent, false);
        TextView nameText = (TextView) view.findViewById(R.id.tv_farther_name);
        TextView classNum = (TextView) view.findViewById(R.id.tv_location_one);
        TextView classMax = (TextView) view.findViewById(R.id.tv_location_two);
        EditText editText = (EditText) view.findViewById(R.id.et_input_score);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_farther_icon);

        // Group number -1 marks the ungrouped students: the row is titled 未分组 and its score box
        // and both labels are hidden.
        if (-1 == groups.get(groupPosition).getGroupNo()) {
            nameText.setText("未分组");
            classNum.setVisibility(android.view.View.GONE);
            editText.setVisibility(android.view.View.GONE);
            classMax.setVisibility(android.view.View.GONE);
        } else {
            nameText.setText(groups.get(groupPosition).getGroupName());
        }

        // Touching the row itself blocks focus from reaching its children and asks the parent not
        // to intercept the touch; returning false lets normal handling go on.
        view.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                ((android.view.ViewGroup) view).setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                return false;
            }
        });

        // Touching the score box lets the row's children take focus after the row, so the EditText
        // can gain focus and take typing.
        editText.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                ((android.view.ViewGroup) view.getParent()).setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);
                return false;
            }
        });
        // The watcher is added before the text is set below, so showing a saved or temporary score
        // also calls onScoreChanged for this group.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (scoreListener != null) {
                    scoreListener.onScoreChanged(editable.toString().trim(), groupPosition);
                }
            }
        });
        // A non-empty saved score is shown and locks the box; otherwise the box stays editable and
        // shows the temporary score, or is cleared so a recycled value cannot linger.
        if (StringUtil.isNotEmpty(groups.get(groupPosition).getScore())) {
            editText.setText(groups.get(groupPosition).getScore());
            editText.setEnabled(false);
        } else {
            editText.setEnabled(true);
            if (StringUtil.isNotEmpty(groups.get(groupPosition).getTempScore())) {
                editText.setText(groups.get(groupPosition).getTempScore());
            } else {
                editText.setText("");
            }
        }
        // The icon must be stored before updateIndicator runs, since updateIndicator reads it from
        // this map.
        indicatorViews.put(groupPosition, imageView);
        updateIndicator(groupPosition, isExpanded);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Student rows are recycled; a ChildViewHolder is bound through ButterKnife only for a
        // newly inflated row.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_add_group_child, parent, false);
            childViewHolder = new ChildViewHolder(view);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // A non-empty image path loads through Picasso with placeholder and error images;
        // otherwise a pending request on this recycled view is cancelled so a late load cannot
        // overwrite the default image.
        if (StringUtil.isNotEmpty(groups.get(groupPosition).getStudentList().get(childPosition).getStuImg())) {
            Picasso.with(context).load(groups.get(groupPosition).getStudentList().get(childPosition).getStuImg()).fit().placeholder(R.mipmap.list_img_erro)
                    .error(R.mipmap.list_img_erro).into(childViewHolder.portraitIconIv);
        } else {
            Picasso.with(context).cancelRequest(childViewHolder.portraitIconIv);
            childViewHolder.portraitIconIv.setImageResource(R.mipmap.list_img_erro);
        }
        childViewHolder.nameShowTv.setText(groups.get(groupPosition).getStudentList().get(childPosition).getFullname());

        // Only an isGrouper value of 1 shows the leader badge; any other value hides it.
        if (1 == groups.get(groupPosition).getStudentList().get(childPosition).getIsGrouper()) {
            childViewHolder.classLeaderTv.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.classLeaderTv.setVisibility(View.GONE);
        }
        // The more icon is hidden on every student row, so no per-student actions are offered
        // here.
        childViewHolder.studentMoreIv.setVisibility(View.GONE);
        childViewHolder.classNameTv.setText(groups.get(groupPosition).getStudentList().get(childPosition).getClassName());

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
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

    // 分组展开时回调
    public void setGroupExpandListener(GroupExpandListener groupExpandListener) {
        this.groupExpandListener = groupExpandListener;
    }

    // 输入分数监听
    private ScoreChangeListener scoreListener;

    // 输入分数监听接口
    public interface ScoreChangeListener {
        /**
         * score is the trimmed text of the box and may be empty.
         */
        void onScoreChanged(String score, int groupPosition);
    }

    public void setScoreListener(ScoreChangeListener scoreListener) {
        this.scoreListener = scoreListener;
    }

}
