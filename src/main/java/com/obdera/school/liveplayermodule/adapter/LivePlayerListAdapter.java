/*
 * Binds each course entry to an item_liveplayer_list row through BaseQuickAdapter, whose convert
 * hook forwards to bindItem. Each row gets a cover image loaded by Picasso, a state label shown
 * only when useful is 2, and the course name and teacher text.
 */
package com.obdera.school.liveplayermodule.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.liveplayermodule.bean.LivePlayerListInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LivePlayerListAdapter extends BaseQuickAdapter<LivePlayerListInfo.CourseListBean, BaseViewHolder> {

    public LivePlayerListAdapter( List data) {
        super( R.layout.item_liveplayer_list, data);
    }

    @Override
    protected void convert( BaseViewHolder helper,  LivePlayerListInfo.CourseListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem( BaseViewHolder holder,  LivePlayerListInfo.CourseListBean livePlayerInfo) {
        ImageView ivImage = holder.getView(R.id.iv_player_img);
        // With no image URL the fallback image is set directly. With a URL, that same image serves
        // as placeholder and error image, so the row shows it while loading or after a failure.
        if (StringUtil.isNotNull(livePlayerInfo.getCwImg()) ){
            Picasso.with(mContext).load(livePlayerInfo.getCwImg()).fit().placeholder(R.mipmap.list_img_erro).error(R.mipmap.list_img_erro).into(ivImage);
        }else {
            ivImage.setImageResource(R.mipmap.list_img_erro);
        }
        TextView tvState = holder.getView(R.id.tv_player_state);
        // Both branches set visibility because rows are recycled; otherwise a row reused from a
        // useful-2 item would keep the label.
        if (2 == livePlayerInfo.getUseful()){
            tvState.setVisibility(View.VISIBLE);
        }else {
            tvState.setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_course_name, livePlayerInfo.getCwShowName());
        holder.setText(R.id.tv_course_teacher, livePlayerInfo.getTeacherName());
    }
}
