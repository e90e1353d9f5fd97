/*
 * Shows one FaqItemBean in a RecyclerView. Caller-supplied header views come first, then one
 * item_faq_tea_detail row per entry of its faq list. Adapter positions map to list indexes by
 * subtracting the header count. Each row shows the question, the HTML reply and a collect toggle
 * that reports through the listener. The voice button plays through one MediaPlayer shared by all
 * rows.
 */
package com.obdera.school.faq.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.school.R;
import com.obdera.school.second.module.FaqItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One question thread for the teacher: header views (the exercise), then each question with the
 * reply; the star on a reply toggles 收藏 through onDeleteAnswer. The student's voice plays here.
 */
public class FaqTeaDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAnswerActionListener {
        void onDeleteAnswer(int faqId, int setId, int setItemId);
    }

    private final FaqItemBean item;
    private final LayoutInflater inflater;
    /**
     * Header views are kept exactly as the caller built them; they are never inflated or bound
     * here.
     */
    private final List<View> headers = new ArrayList<>();
    private OnAnswerActionListener listener;
    private MediaPlayer player;

    public FaqTeaDetailAdapter(FaqItemBean item, Context context) {
        this.item = item;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnAnswerActionListener(OnAnswerActionListener listener) {
        this.listener = listener;
    }

    /**
     * A new header goes after any already added and shifts every question row down by one, hence
     * the full refresh.
     */
    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /** Releases the player and forgets it, so no later call reaches a released one. */
    public void releasePlayer() {
        player.release();
        player = null;
    }

    @Override
    public int getItemViewType(int position) {
        // Each header gets its own view type equal to its index, so onCreateViewHolder can pick
        // that exact view; question rows share type -1. With two headers, position 1 gives type 1
        // and position 2 gives -1.
        return position < headers.size() ? position : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType >= 0 ? headers.get(viewType) : inflater.inflate(R.layout.item_faq_tea_detail, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headers.size()) return;
        // With two headers, position 5 reads faq list index 3.
        final FaqItemBean.FaqListBean faq = item.getFaqList().get(position - headers.size());
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.ask_title)).setText(faq.getTitle());
        ((TextView) v.findViewById(R.id.ask_desc)).setText(Html.fromHtml(faq.getContent() == null ? "" : faq.getContent()));
        ((TextView) v.findViewById(R.id.ask_time)).setText(faq.getCreateTime());
        ((TextView) v.findViewById(R.id.reply_content)).setText(Html.fromHtml(faq.getAnswer() == null ? "" : faq.getAnswer()));
        TextView collect = (TextView) v.findViewById(R.id.reply_collect);
        // The label shows the un-collect text only when isCollect is 1, and the collect text
        // otherwise.
        collect.setText(faq.getIsCollect() == 1 ? "取消收藏" : "收藏");
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes faqID, the current isCollect value and 0. The label itself does not
                // change until the row is bound again.
                if (listener != null) listener.onDeleteAnswer(faq.getFaqID(), faq.getIsCollect(), 0);
            }
        });
        // Visibility is reset on every bind because holders are recycled between rows.
        v.findViewById(R.id.ask_audio).setVisibility(faq.getArmPath() == null ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.ask_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any earlier clip is released first, so only one player exists at a time.
                    if (player != null) player.release();
                    player = new MediaPlayer();
                    player.setDataSource(faq.getArmPath());
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure, the partly set-up player is released and cleared, and a short
                    // toast reports it.
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    Toast.makeText(view.getContext(), "语音播放失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null faq list counts as no rows, leaving only the headers.
        return headers.size() + (item.getFaqList() == null ? 0 : item.getFaqList().size());
    }
}
