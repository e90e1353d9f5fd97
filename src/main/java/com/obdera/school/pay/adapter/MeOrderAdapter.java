/*
 * Binds each datum entry to a numbered list row, putting its name in one text view and its
 * one-based position in another.
 */
package com.obdera.school.pay.adapter;

import com.obdera.school.R;
import com.obdera.school.expandmodule.bean.ExpandInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MeOrderAdapter extends BaseQuickAdapter<ExpandInfo.ChapterListBean.DatumListBean, BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder helper, ExpandInfo.ChapterListBean.DatumListBean item) {
        bindDatum(helper, item);
    }

    protected void bindDatum(BaseViewHolder holder, ExpandInfo.ChapterListBean.DatumListBean item) {
        holder.setText(R.id.tv_txt_show, item.getDatumName());
        // Addition runs left to right, so the position is incremented before string concatenation:
        // layout position 0 shows "1、", not "01、".
        holder.setText(R.id.tv_index, holder.getLayoutPosition() + 1 + "、");
    }

    protected MeOrderAdapter() {
        super(0);
    }

}
