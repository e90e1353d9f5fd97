/*
 * Binds each entry of a FeedbackDetailBen's detail list to one inflated item_feedback_detail row,
 * showing the sender, the time and the text.
 */
package com.obdera.school.feedback.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.base.bean.FeedbackDetailBen;

/** The messages of one feedback thread, oldest first; a reply shows who answered. */
public class FeedbackDetailAdapter extends RecyclerView.Adapter<FeedbackDetailAdapter.Holder> {
    /**
     * Only the reference is kept, and the list is read again on every bind and count, so changes
     * to it show only after the adapter is notified.
     */
    private final FeedbackDetailBen data;
    private final Context context;

    public FeedbackDetailAdapter(FeedbackDetailBen data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_feedback_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FeedbackDetailBen.FeedbackDetail item = data.getFeedbackDetail().get(position);
        // An empty or null replyer gets the fixed label instead, so only replies carry a real
        // name.
        holder.name.setText(TextUtils.isEmpty(item.getReplyer()) ? "我" : item.getReplyer());
        holder.time.setText(item.getCreateTime());
        holder.content.setText(item.getContent());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which also keeps onBindViewHolder from ever indexing
        // into it.
        return data.getFeedbackDetail() == null ? 0 : data.getFeedbackDetail().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row, so rebinding a recycled row needs no view search.
         */
        final TextView name, time, content;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.feedback_name);
            time = (TextView) view.findViewById(R.id.feedback_time);
            content = (TextView) view.findViewById(R.id.feedback_content);
        }
    }
}
