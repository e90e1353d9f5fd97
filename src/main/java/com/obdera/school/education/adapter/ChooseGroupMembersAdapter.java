/*
 * Binds each student in a group-member picker to a row: a round portrait loaded with Picasso, the
 * student's name and class, and a check image driven by the item's selection flag. The base quick
 * adapter calls convert for each visible row, and convert hands the work to bindMember, which is
 * protected so a subclass can replace it.
 */
package com.obdera.school.education.adapter;

import android.widget.ImageView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.education.bean.AddGroupTempInfo;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 【选择小组成员】Adapter
 */
public class ChooseGroupMembersAdapter extends
        BaseQuickAdapter<AddGroupTempInfo.GroupListInfo.StudentListInfo, BaseViewHolder> {

    private List<AddGroupTempInfo.GroupListInfo.StudentListInfo> members;

    /**
     * The same list is passed to the base adapter, which draws rows from it, and is also kept in
     * members.
     */
    public ChooseGroupMembersAdapter(List<AddGroupTempInfo.GroupListInfo.StudentListInfo> members) {
        super(R.layout.item_choose_group_members, members);
        this.members = members;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddGroupTempInfo.GroupListInfo.StudentListInfo item) {
        bindMember(helper, item);
    }

    protected void bindMember(BaseViewHolder helper, AddGroupTempInfo.GroupListInfo.StudentListInfo member) {
        helper.getAdapterPosition();
        CircleImageView portraitView = helper.getView(R.id.iv_portrait_img);
        // When there is a URL, Picasso fits the image to the view and shows the error mipmap both
        // while loading and on failure.
        if (StringUtil.isNotEmpty(member.getStuImg())) {
            Picasso.with(this.mContext)
                    .load(member.getStuImg())
                    .fit()
                    .placeholder(R.mipmap.list_img_erro)
                    .error(R.mipmap.list_img_erro)
                    .into(portraitView);
        } else {
            // Cancelling first stops a load started for the member this reused view showed before,
            // which would otherwise later replace the default image.
            Picasso.with(this.mContext).cancelRequest(portraitView);
            portraitView.setImageResource(R.mipmap.list_img_erro);
        }
        helper.setText(R.id.tv_members_name, member.getFullname());
        helper.setText(R.id.tv_members_class, member.getClassName());
        ImageView chooseIv = helper.getView(R.id.iv_choose_img);
        // The check image is set from isSelect on every bind, so a reused row never keeps the
        // previous member's state.
        if (member.isSelect()) {
            chooseIv.setImageResource(R.drawable.list_btn_checkbox_unselected);
        } else {
            chooseIv.setImageResource(R.drawable.list_btn_checkbox_selected);
        }
    }
}
