/*
 * Binds FaqQuestion items to recycled item_faq_tea_detail rows, showing the title, the
 * HTML-rendered content and the time. Rows whose question has a voice path get a visible audio
 * view. Tapping it plays that path through one MediaPlayer shared by the whole adapter, so
 * starting a new clip releases the one before. The current player is exposed so the owning screen
 * can reach it.
 */
package com.obdera.school.faq.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.school.R;
import com.obdera.school.faq.entity.FaqQuestion;

import java.util.List;

/** Questions others asked about an exercise: title, text and time; a voice question plays on tap. */
public class FaqQuestionAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<FaqQuestion> questions;
    /**
     * Null until the first tap, and reset to null after a playback failure.
     */
    private MediaPlayer player;

    public FaqQuestionAdapter(Context context, List<FaqQuestion> questions) {
        this.inflater = LayoutInflater.from(context);
        this.questions = questions;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every view below is set on each bind, including the audio visibility
        // and its listener.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_faq_tea_detail, parent, false);
        final FaqQuestion q = questions.get(position);
        ((TextView) convertView.findViewById(R.id.ask_title)).setText(q.getTitle());
        ((TextView) convertView.findViewById(R.id.ask_desc)).setText(Html.fromHtml(q.getContent() == null ? "" : q.getContent()));
        ((TextView) convertView.findViewById(R.id.ask_time)).setText(q.getTime());
        View audio = convertView.findViewById(R.id.ask_audio);
        audio.setVisibility(q.getArmPath() == null ? View.GONE : View.VISIBLE);
        // The listener captures this row's question, replacing whatever question the recycled view
        // held before.
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (player != null) player.release();
                    player = new MediaPlayer();
                    player.setDataSource(q.getArmPath());
                    // prepare runs synchronously on the calling thread, so playback starts only
                    // once the source is ready.
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure, the partly set-up player is released and forgotten so the next
                    // tap builds a fresh one.
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    Toast.makeText(v.getContext(), "语音播放失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }
}
