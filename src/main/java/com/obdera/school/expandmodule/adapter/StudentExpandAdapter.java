/*
 * Binds each material item to a list row, showing its name and a 1-based position number.
 */
package com.obdera.school.expandmodule.adapter;

import com.obdera.school.R;
import com.obdera.school.expandmodule.bean.ExpandInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StudentExpandAdapter extends BaseQuickAdapter<ExpandInfo.ChapterListBean.DatumListBean,BaseViewHolder>{


    @Override
    protected void convert(BaseViewHolder helper, ExpandInfo.ChapterListBean.DatumListBean item) {
        bindItem(helper, item);
    }

    public StudentExpandAdapter(int layoutResId, List<ExpandInfo.ChapterListBean.DatumListBean> data) {
        super(layoutResId, data);
    }

    /**
     * Protected so a subclass can change the row binding while convert keeps delegating here.
     */
    protected void bindItem(BaseViewHolder helper, ExpandInfo.ChapterListBean.DatumListBean item) {
        helper.setText(R.id.tv_txt_show, item.getDatumName());
        // Layout position is zero-based, so the first row shows "1、" and the fifth "5、".
        helper.setText(R.id.tv_index, (helper.getLayoutPosition()+1) + "、");
    }
}
