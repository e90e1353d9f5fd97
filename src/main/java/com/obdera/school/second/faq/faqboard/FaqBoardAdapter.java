/*
 * Binds question-board rows from the held data list and forwards a tap as the tapped row's bean,
 * while long taps go straight to the given listener. It also holds the swipe callback set on it
 * and removes a row by question id after a deletion.
 */
package com.obdera.school.second.faq.faqboard;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdera.school.R;
import com.obdera.school.second.module.FaqListItemBean;

import java.util.List;

/** Rows of the question board: title, course board, time and whether it is answered. */
class FaqBoardAdapter extends BaseQuickAdapter<FaqListItemBean.FaqListBean, BaseViewHolder> {

    interface OnFaqClickListener {
        void onFaqClick(FaqListItemBean.FaqListBean data);
    }

    private FaqItemTouchCallback swipeHelper;

    FaqBoardAdapter(List<FaqListItemBean.FaqListBean> data, Context context,
                    final OnFaqClickListener clickListener, OnItemLongClickListener longClickListener) {
        super(R.layout.act_faq_board_item, data);
        mContext = context;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, so the bean passed on is the one
                // shown in that row.
                clickListener.onFaqClick(getData().get(position));
            }
        });
        setOnItemLongClickListener(longClickListener);
    }

    @Override
    protected void convert(BaseViewHolder helper, FaqListItemBean.FaqListBean item) {
        helper.setText(R.id.faq_title, item.getTitle())
                .setText(R.id.faq_board_name, item.getBoardName())
                .setText(R.id.faq_time, item.getCreateTime())
                .setText(R.id.faq_state, item.getIsAnswer() == 0 ? "未回答" : "已回答");
    }

    FaqItemTouchCallback getSwipeHelper() {
        return swipeHelper;
    }

    /**
     * Called by the FaqItemTouchCallback constructor, so getSwipeHelper returns null until one is
     * built for this adapter.
     */
    void setSwipeHelper(FaqItemTouchCallback swipeHelper) {
        this.swipeHelper = swipeHelper;
    }

    void removeItem(String faqId) {
        for (int i = 0; i < getData().size(); i++) {
            // The id is compared in string form, so a numeric 42 matches "42". Only the first
            // match is removed, and no match leaves the list untouched.
            if ((getData().get(i).getFaqID() + "").equals(faqId)) {
                remove(i);
                return;
            }
        }
    }
}
